/*
 * Drives a focused CodeEditor through the event queue to check typing, caret keys, scrolling and
 * folding. Scrolled and folded views are checked by rendering the painter and comparing its pixels
 * with a reference editor that holds only the text that should show. Folding is also checked
 * through viewToModelLine, the caret's view line and the vertical bar's maximum, which counts view
 * lines.
 */
package com.jidesoft.editor;

import com.jidesoft.editor.caret.CaretPosition;
import com.jidesoft.editor.folding.FoldingModel;
import com.jidesoft.editor.folding.FoldingSpan;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CodeEditorTest extends EditorTestCase {

    /**
     * Compares "line:column" strings so a failure shows both numbers in one message.
     */
    private void assertCaret(int line, int column) {
        CaretPosition position = editor.getCaretModel().getModelPosition();
        assertEquals(line + ":" + column, position.line + ":" + position.column);
    }

    /**
     * Lines wider than the painter, with no line break after the last.
     */
    private static String lines(int from, int to) {
        StringBuilder text = new StringBuilder();
        for (int line = from; line < to; line++) {
            // The separator goes before each line but the first, so lines(0, 2) gives two lines
            // with no trailing break.
            text.append(line == from ? "" : "\n").append("line ").append(line).append(" ----------------------------------------------------------");
        }
        return text.toString();
    }

    /**
     * A second editor of the same size that holds the text, to compare paintings with.
     */
    private CodeEditor reference(String text) throws Exception {
        CodeEditor reference = new CodeEditor();
        reference.getDocument().insertString(0, text, null);
        // The reference is never shown, so only its painter is sized; equal sizes give pixel
        // arrays of equal length and the same ten visible rows.
        reference.getPainter().setSize(editor.getPainter().getSize());
        return reference;
    }

    @Test
    public void typingEditsAtTheCaret() throws Exception {
        type("foo ba\nx");
        assertEquals("foo ba\nx", text());
        // Enter inserted the break through its key binding, leaving the caret after "x" on the
        // second line.
        assertCaret(1, 1);
        int x = editor.getCaretLocation().x;
        // With nothing selected, Backspace moves the mark one left, so the replace removes the
        // "x".
        key(KeyEvent.VK_BACK_SPACE);
        assertEquals("foo ba\n", text());
        assertTrue(editor.getCaretLocation().x < x);

        // Selects "ba"; the first typed character replaces it, giving "foo bar\n" with the caret
        // at 0:7.
        editor.select(4, 6);
        type("bar");
        assertEquals("foo bar\n", text());
        assertCaret(0, 7);
    }

    @Test
    public void keysMoveTheCaretAndShortcutsTypeNothing() throws Exception {
        setText("abcd\nef");
        key(KeyEvent.VK_END);
        assertCaret(0, 4);
        // Down keeps column 4 only up to the length of "ef", so it lands at 1:2.
        key(KeyEvent.VK_DOWN);
        assertCaret(1, 2);
        key(KeyEvent.VK_HOME);
        assertCaret(1, 0);
        // Left from offset 5 reaches offset 4, the line break of the first line, which is column 4
        // there.
        key(KeyEvent.VK_LEFT);
        assertCaret(0, 4);
        key(KeyEvent.VK_RIGHT);
        key(KeyEvent.VK_UP);
        assertCaret(0, 0);
        // Their typed characters arrive with Ctrl down, which the key listener skips, so the text
        // is unchanged.
        key(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK, 'a');
        key(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK, ' ');
        assertEquals("abcd\nef", text());

        editor.select(1, 3);
        // A selection already exists, so Backspace removes "bc" without first moving the mark.
        key(KeyEvent.VK_BACK_SPACE);
        assertEquals("ad\nef", text());
        assertCaret(0, 1);
    }

    @Test
    public void scrollBarsScrollThePainter() throws Exception {
        setText(lines(0, 100));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                editor._verticalScrollBar.setValue(40);
            }
        });
        // The bars' listener defers applying the value with invokeLater, so the queue is flushed
        // before reading.
        flush();
        assertEquals(40, editor.getFirstLine());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                editor._horizontalScrollBar.setValue(120);
            }
        });
        flush();
        // The bar's value is the negated offset, so 120 means text shifted 120 pixels left; the
        // caret at column 0 sits at that same x.
        assertEquals(-120, editor._horizontalOffset);
        assertEquals(-120, editor.getCaretLocation().x);

        // With the caret on its top line, it paints as an editor that holds only lines 40 on.
        int offset = editor.modelPositionToOffset(new CaretPosition(40, 0));
        editor.select(offset, offset);
        // Resetting the offset brings the caret to 0,0, where the reference draws its own caret.
        editor.setHorizontalOffset(0);
        assertArrayEquals(pixels(reference(lines(40, 100))), pixels(editor));

        int maximum = editor._verticalScrollBar.getMaximum();
        type("\n\n");
        // Each new line adds one view line, and the document listener resets the line cache before
        // the bars are set.
        assertEquals(maximum + 2, editor._verticalScrollBar.getMaximum());
    }

    @Test
    public void collapsingHidesLines() throws Exception {
        setText(lines(0, 10));
        final FoldingModel model = editor.getFoldingModel();
        final FoldingSpan span = model.addFoldingSpan(editor.modelPositionToOffset(new CaretPosition(2, 0)),
                editor.modelPositionToOffset(new CaretPosition(5, 6)));
        int offset = editor.modelPositionToOffset(new CaretPosition(8, 0));
        editor.select(offset, offset);
        int[] unfolded = pixels(editor);

        // Nothing changes until the model stops adjusting.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                model.setAdjusting(true);
                model.setExpanded(span, false);
            }
        });
        assertEquals(3, editor.viewToModelLine(3));
        assertEquals(8, editor.getCaretModel().getViewPosition().line);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                model.setAdjusting(false);
            }
        });
        assertEquals(6, editor.viewToModelLine(3));
        assertEquals(5, editor.getCaretModel().getViewPosition().line);
        assertEquals(7, editor._verticalScrollBar.getMaximum());
        CodeEditor reference = reference(lines(0, 3) + "\n" + lines(6, 10));
        offset = reference.modelPositionToOffset(new CaretPosition(5, 0));
        reference.select(offset, offset);
        assertArrayEquals(pixels(reference), pixels(editor));

        // Up skips the hidden lines, and the span follows an edit above it.
        key(KeyEvent.VK_UP);
        key(KeyEvent.VK_UP);
        key(KeyEvent.VK_UP);
        // Up goes from view 5 to model 7, then 6, then skips to model 2.
        assertCaret(2, 0);
        key(KeyEvent.VK_HOME);
        type("\n");
        assertEquals(7, editor.viewToModelLine(4));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                model.setExpanded(span, true);
            }
        });
        assertEquals(4, editor.viewToModelLine(4));
        // Expanded, every line shows again: ten lines plus the inserted one give 11.
        assertEquals(11, editor._verticalScrollBar.getMaximum());
    }
}
