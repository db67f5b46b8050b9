/*
 * Applies a scroll bar change to the editor: the vertical bar sets the first visible line, and any
 * other adjustable sets the horizontal offset to the negated bar value, for example 50 gives -50.
 */
package com.jidesoft.editor;

import java.awt.event.AdjustmentEvent;

class CodeEditorScrollRunnable implements Runnable {
    final AdjustmentEvent evt;
    final CodeEditor.j_ parent;

    CodeEditorScrollRunnable(final CodeEditor.j_ parent, final AdjustmentEvent evt) {
        this.parent = parent;
        this.evt = evt;
    }

    public void run() {
        if (evt.getAdjustable() == parent.editor._verticalScrollBar) {
            parent.editor.setFirstLine(parent.editor._verticalScrollBar.getValue());
        }
        else {
            parent.editor.setHorizontalOffset(-parent.editor._horizontalScrollBar.getValue());
        }
    }
}
