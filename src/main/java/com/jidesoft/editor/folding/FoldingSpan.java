package com.jidesoft.editor.folding;

import javax.swing.text.Position;

/**
 * A range of the document that can be collapsed. Its ends are document positions, so they follow
 * edits.
 */
public class FoldingSpan {
    private Position _start;
    private Position _end;
    boolean _expanded = true;

    FoldingSpan(Position start, Position end) {
        _start = start;
        _end = end;
    }

    public int getStartOffset() {
        return _start.getOffset();
    }

    public int getEndOffset() {
        return _end.getOffset();
    }

    public boolean isExpanded() {
        return _expanded;
    }
}
