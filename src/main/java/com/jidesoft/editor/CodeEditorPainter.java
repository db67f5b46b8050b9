package com.jidesoft.editor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * Paints the view lines of a CodeEditor from its first line on, and its caret.
 */
public class CodeEditorPainter extends JComponent {
    private CodeEditor _editor;

    CodeEditorPainter(CodeEditor editor) {
        _editor = editor;
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
        setFocusable(false);
    }

    public int getLineHeight() {
        return getFontMetrics(getFont()).getHeight();
    }

    /**
     * Repaints the rows that show the model lines from firstModelLine to lastModelLine.
     */
    public void invalidateLineRange(int firstModelLine, int lastModelLine) {
        int first = _editor.modelToViewLine(firstModelLine) - _editor.getFirstLine();
        int last = _editor.modelToViewLine(lastModelLine) - _editor.getFirstLine();
        repaint(0, first * getLineHeight(), getWidth(), (last - first + 1) * getLineHeight());
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.BLACK);
        g.setFont(getFont());
        int lineHeight = getLineHeight();
        int ascent = g.getFontMetrics().getAscent();
        // One more row than fits, for the part of a line at the bottom.
        for (int row = 0; row <= _editor.getVisibleLines(); row++) {
            int line = _editor.viewToModelLine(_editor.getFirstLine() + row);
            if (line >= _editor.getLineCount()) {
                break;
            }
            g.drawString(_editor.getLineText(line), _editor._horizontalOffset, row * lineHeight + ascent);
        }
        Point caret = _editor.getCaretLocation();
        g.drawLine(caret.x, caret.y, caret.x, caret.y + lineHeight - 1);
    }
}
