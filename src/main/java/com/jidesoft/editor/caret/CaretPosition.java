package com.jidesoft.editor.caret;

/**
 * A line and a column, both counted from 0.
 */
public class CaretPosition {
    public int line;
    public int column;

    public CaretPosition(int line, int column) {
        this.line = line;
        this.column = column;
    }
}
