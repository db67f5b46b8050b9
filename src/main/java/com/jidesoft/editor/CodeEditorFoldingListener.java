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

        // The caret's view position is updated first, because folding changes how model lines map
        // to view lines.
        editor.getCaretModel().updateViewPosition();
        editor._painter.invalidateLineRange(editor.viewToModelLine(editor.getFirstLine()), editor.viewToModelLine(editor.getFirstLine() + editor.getVisibleLines()));
        editor.j.reset();
        editor.updateScrollBars();
    }
}
