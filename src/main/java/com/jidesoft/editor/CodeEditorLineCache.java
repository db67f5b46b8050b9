package com.jidesoft.editor;

import com.jidesoft.editor.folding.FoldingSpan;

import java.util.Arrays;

import javax.swing.text.Element;

/**
 * The model lines that folding leaves visible, in order, so that view line i shows model line
 * getModelLines()[i]. Dropped by reset() and built again on the next use.
 */
class CodeEditorLineCache {
    private CodeEditor _editor;
    private int[] _modelLines;

    CodeEditorLineCache(CodeEditor editor) {
        _editor = editor;
    }

    void reset() {
        _modelLines = null;
    }

    int[] getModelLines() {
        if (_modelLines == null) {
            Element root = _editor.getDocument().getDefaultRootElement();
            boolean[] hidden = new boolean[root.getElementCount()];
            for (FoldingSpan span : _editor.getFoldingModel().getFoldingSpans()) {
                if (!span.isExpanded()) {
                    // The first line of a collapsed span stays in sight.
                    int last = root.getElementIndex(span.getEndOffset());
                    for (int line = root.getElementIndex(span.getStartOffset()) + 1; line <= last; line++) {
                        hidden[line] = true;
                    }
                }
            }
            int[] lines = new int[hidden.length];
            int count = 0;
            for (int line = 0; line < hidden.length; line++) {
                if (!hidden[line]) {
                    lines[count++] = line;
                }
            }
            _modelLines = Arrays.copyOf(lines, count);
        }
        return _modelLines;
    }
}
