package com.jidesoft.editor;

import com.jidesoft.editor.folding.FoldingSpanEvent;
import com.jidesoft.editor.folding.FoldingSpanListener;

class CodeEditorFoldingListener implements FoldingSpanListener {
    final CodeEditor editor;

    CodeEditorFoldingListener(final CodeEditor editor) {
        this.editor = editor;
    }

    public void foldingSpanChanged(FoldingSpanEvent evt) {
        // Intermediate adjusting events are skipped. The update runs once the fold change is
        // final.
        if (evt.isAdjusting()) {
            return;
        }

        // The line cache is dropped first, because folding changes how model lines map to view
        // lines, and the caret's view position and the repainted rows are worked out from it.
        editor.j.reset();
        editor.getCaretModel().updateViewPosition();
        editor._painter.invalidateLineRange(editor.viewToModelLine(editor.getFirstLine()), editor.viewToModelLine(editor.getFirstLine() + editor.getVisibleLines()));
        editor.updateScrollBars();
    }
}
