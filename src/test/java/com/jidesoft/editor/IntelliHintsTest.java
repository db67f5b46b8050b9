package com.jidesoft.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class IntelliHintsTest extends EditorTestCase {
    private AbstractListCodeEditorIntelliHints hints;
    /**
     * The last context passed to updateHints, to check which text the hints were asked about.
     */
    private Object context;

    @Override
    protected void createHints() {
        hints = new AbstractListCodeEditorIntelliHints(editor) {
            public boolean updateHints(Object context) {
                IntelliHintsTest.this.context = context;
                Vector<String> words = new Vector<String>();
                for (String word : new String[] {"bar", "bat", "baz", "foo"}) {
                    // The cast relies on the context being a String; "ba" keeps bar, bat and baz,
                    // "q" keeps nothing.
                    if (word.startsWith((String) context)) {
                        words.add(word);
                    }
                }
                setListData(words);
                // False for no matches, which the tests expect to hide the popup.
                return !words.isEmpty();
            }
        };
    }

    private void waitForPopup(boolean visible) throws Exception {
        // Polls up to 100 × 20 ms = 2 seconds, since the popup opens after a delay or closes on
        // focus loss.
        for (int i = 0; i < 100 && hints.isHintsPopupVisible() != visible; i++) {
            Thread.sleep(20);
        }
        assertEquals(visible, hints.isHintsPopupVisible());
    }

    private void showHints() throws Exception {
        // Ctrl+Space's typed space is ignored by the editor, and the popup is expected to show as
        // soon as the key has been handled.
        key(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK, ' ');
        assertTrue(hints.isHintsPopupVisible());
    }

    private void mouse(int id, int row) throws Exception {
        JList list = hints.getList();
        Point point = list.indexToLocation(row);
        // Moves send no button mask; the point sits 2 pixels inside the row so it falls within it.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(list, id, System.currentTimeMillis(),
                id == MouseEvent.MOUSE_MOVED ? 0 : InputEvent.BUTTON1_DOWN_MASK, point.x + 2, point.y + 2, 1, false, MouseEvent.BUTTON1));
        flush();
    }

    @Test
    public void ctrlSpaceShowsHintsUnderTheCaretLine() throws Exception {
        type("foo\nfoo ba");
        showHints();
        // Only the word before the caret is the context, not the whole line.
        assertEquals("ba", context);
        assertEquals(3, hints.getList().getModel().getSize());
        Point caret = editor.getCaretLocation();
        Point painter = editor.getPainter().getLocationOnScreen();
        // Directly below the caret's line: the painter's screen origin plus the caret location
        // plus one line height.
        Point under = new Point(painter.x + caret.x, painter.y + caret.y + editor.getPainter().getLineHeight());
        // The list's top-level ancestor is the popup window itself.
        Component popup = hints.getList().getTopLevelAncestor();
        // The X server may report a new window at 0,0 for a moment after it shows.
        for (int i = 0; i < 100 && !under.equals(popup.getLocationOnScreen()); i++) {
            Thread.sleep(20);
        }
        assertEquals(under, popup.getLocationOnScreen());

        // Typing refreshes the open popup, which hides where there are no hints.
        type("q");
        // "baq" matches nothing, so the refreshed popup closes; the context shows updateHints ran
        // again.
        waitForPopup(false);
        assertEquals("baq", context);
    }

    @Test
    public void autoPopupOpensAfterTypingStops() throws Exception {
        type("ba");
        Thread.sleep(400);
        // Auto popup starts off, so a pause after typing opens nothing.
        assertFalse(hints.isHintsPopupVisible());
        hints.setAutoPopup(true);
        type("r");
        // Not shown at once; the popup is expected only after typing pauses.
        assertFalse(hints.isHintsPopupVisible());
        waitForPopup(true);
        assertEquals("bar", context);
    }

    @Test
    public void keysAndMouseMoveTheSelectionWhileShown() throws Exception {
        type("foo ba");
        showHints();
        JList list = hints.getList();
        int[] keys = {KeyEvent.VK_DOWN, KeyEvent.VK_DOWN, KeyEvent.VK_END, KeyEvent.VK_UP, KeyEvent.VK_HOME, KeyEvent.VK_PAGE_DOWN};
        // The list starts with nothing selected: Down gives 0, Down 1, End the last of three, Up
        // 1, Home 0, Page Down 2, and the editor's caret stays put.
        int[] rows = {0, 1, 2, 1, 0, 2};
        for (int i = 0; i < keys.length; i++) {
            key(keys[i]);
            assertEquals(rows[i], list.getSelectedIndex());
        }
        mouse(MouseEvent.MOUSE_MOVED, 1);
        // Hovering selects a row without inserting it.
        assertEquals("bat", hints.getSelectedHint());
        assertEquals("foo ba", text());
        // A key the list binds only in its ancestor map is forwarded too.
        list.getInputMap().setParent(null);
        list.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "selectPreviousRow");
        key(KeyEvent.VK_UP);
        // Up moves from the hovered row 1 to 0.
        assertEquals(0, list.getSelectedIndex());

        key(KeyEvent.VK_ESCAPE);
        assertFalse(hints.isHintsPopupVisible());
        key(KeyEvent.VK_HOME);
        // With the popup closed, Home reaches the editor again and moves the caret from column 6
        // to 0.
        assertEquals(0, editor.getCaretModel().getModelPosition().column);
    }

    @Test
    public void enterAcceptsTheSelectedHint() throws Exception {
        hints.setAutoPopup(true);
        type("foo ba");
        showHints();
        key(KeyEvent.VK_DOWN);
        key(KeyEvent.VK_DOWN);
        // Two Downs select row 1, "bat", which replaces the context "ba".
        key(KeyEvent.VK_ENTER);
        assertEquals("foo bat", text());
        assertFalse(hints.isHintsPopupVisible());
        // Waits past the auto-popup delay: accepting a hint does not reopen the popup.
        Thread.sleep(400);
        assertFalse(hints.isHintsPopupVisible());
    }

    @Test
    public void clickAcceptsARowAndEnterWithoutSelectionFallsBack() throws Exception {
        type("ba");
        showHints();
        mouse(MouseEvent.MOUSE_PRESSED, 2);
        mouse(MouseEvent.MOUSE_RELEASED, 2);
        mouse(MouseEvent.MOUSE_CLICKED, 2);
        // A full press, release and click on row 2 replaces "ba" with "baz".
        assertEquals("baz", text());
        assertFalse(hints.isHintsPopupVisible());

        // Nothing selected: the line breaks where there is no default button, else the button is clicked.
        showHints();
        // No row is selected, so Enter falls through to the editor and breaks the line.
        key(KeyEvent.VK_ENTER);
        assertEquals("baz\n", text());
        assertFalse(hints.isHintsPopupVisible());
        JButton button = new JButton();
        frame.getRootPane().setDefaultButton(button);
        final int[] clicks = new int[1];
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clicks[0]++;
            }
        });
        showHints();
        // With a default button, Enter clicks it once and leaves the text as it was.
        key(KeyEvent.VK_ENTER);
        assertEquals(1, clicks[0]);
        assertEquals("baz\n", text());
        assertFalse(hints.isHintsPopupVisible());
    }

    @Test
    public void escapeAndFocusLossCloseThePopup() throws Exception {
        type("ba");
        showHints();
        key(KeyEvent.VK_ESCAPE);
        assertFalse(hints.isHintsPopupVisible());
        // Escape's typed character is a control character, so the text is unchanged.
        assertEquals("ba", text());

        showHints();
        field.requestFocusInWindow();
        // Losing the focus closes the popup after the focus event is handled.
        waitForPopup(false);
    }

    @Test
    public void disabledHintsLeaveTypingAlone() throws Exception {
        assertSame(hints, AbstractCodeEditorIntelliHints.getIntelliHints(editor));
        // A component with no hints attached gives null.
        assertNull(AbstractCodeEditorIntelliHints.getIntelliHints(field));
        hints.setAutoPopup(true);
        hints.setHintsEnabled(false);
        type("ba");
        Thread.sleep(400);
        // Disabled hints ignore typing even with auto popup on.
        assertFalse(hints.isHintsPopupVisible());
        hints.setHintsEnabled(true);
        type("r");
        // Re-enabled, the next typing pause opens the popup for "bar".
        waitForPopup(true);
    }

    @Test
    public void listDataClearsTheSelectionAndSizesTheList() {
        JList list = hints.getList();
        hints.setListData(new Object[] {"a", "b", "c"});
        list.setSelectedIndex(1);
        hints.setListData(new Object[] {"a", "b", "c"});
        // Setting data clears the selection even when the new data equals the old.
        assertNull(hints.getSelectedHint());
        // With three entries, all three rows show.
        assertEquals(3, list.getVisibleRowCount());

        list.setSelectedIndex(1);
        Vector<String> many = new Vector<String>();
        for (int i = 0; i < 12; i++) {
            many.add("word " + i);
        }
        hints.setListData(many);
        assertNull(hints.getSelectedHint());
        // Twelve entries give eight visible rows, so the list scrolls.
        assertEquals(8, list.getVisibleRowCount());

        hints.setListData(new Object[0]);
        // With no entries, the list asks for no space at all.
        assertEquals(new Dimension(0, 0), list.getPreferredScrollableViewportSize());
    }
}
