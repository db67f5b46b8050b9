package com.jidesoft.editor.folding;

import java.util.EventObject;

/**
 * Sent by a FoldingModel when a span is collapsed or expanded, and when it stops adjusting.
 */
public class FoldingSpanEvent extends EventObject {
    private boolean _adjusting;

    public FoldingSpanEvent(FoldingModel source, boolean adjusting) {
        super(source);
        _adjusting = adjusting;
    }

    public boolean isAdjusting() {
        return _adjusting;
    }
}
