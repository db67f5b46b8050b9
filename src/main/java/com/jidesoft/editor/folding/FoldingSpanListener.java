/*
 * Callback a FoldingModel invokes for every span event it fires.
 */
package com.jidesoft.editor.folding;

import java.util.EventListener;

public interface FoldingSpanListener extends EventListener {
    void foldingSpanChanged(FoldingSpanEvent evt);
}
