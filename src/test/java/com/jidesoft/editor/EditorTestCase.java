/*
 * Base for editor tests: each test gets a new CodeEditor, and a text field below it, in a shown
 * frame, built on the event dispatch thread. Setup waits until the editor has the focus, so
 * bindings registered WHEN_FOCUSED respond. Key helpers post raw pressed, typed and released
 * events to the system queue, as a keyboard would, then flush, so each call returns once its
 * events have been handled. pixels renders a painter offscreen for comparing what two editors
 * show.
 */
package com.jidesoft.editor;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

import static org.junit.Assert.assertTrue;

/**
 * A focused CodeEditor, 10 lines high, in a real frame; keys go through the event queue as a
 * user's do.
 */
public abstract class EditorTestCase {
    protected JFrame frame;
    protected CodeEditor editor;
    protected JTextField field;

    @Before
    public void setUp() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                editor = new CodeEditor();
                // Ten whole line heights, so getVisibleLines gives exactly 10; 400 pixels is
                // narrower than the long test lines.
                editor.getPainter().setPreferredSize(new Dimension(400, 10 * editor.getPainter().getLineHeight()));
                // Runs before the editor joins the frame, so subclass hints are attached before it
                // is shown or focused.
                createHints();
                field = new JTextField();
                frame = new JFrame();
                frame.add(editor);
                // Gives the focus somewhere to go when a test moves it away from the editor.
                frame.add(field, "South");
                frame.pack();
                frame.setVisible(true);
                editor.requestFocusInWindow();
            }
        });
        // Focus arrives asynchronously; this polls for up to 250 × 20 ms = 5 seconds.
        for (int i = 0; i < 250 && !editor.hasFocus(); i++) {
            Thread.sleep(20);
        }
        assertTrue(editor.hasFocus());
    }

    protected void createHints() {
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    protected void flush() throws Exception {
        // An empty task returns only after every event queued before it, including runnables
        // queued with invokeLater, has run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    protected void key(int keyCode, int modifiers, char keyChar) throws Exception {
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        long when = System.currentTimeMillis();
        queue.postEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, when, modifiers, keyCode, keyChar));
        // Only keys that produce a character get a typed event, as on a real keyboard.
        if (keyChar != KeyEvent.CHAR_UNDEFINED) {
            queue.postEvent(new KeyEvent(editor, KeyEvent.KEY_TYPED, when, modifiers, KeyEvent.VK_UNDEFINED, keyChar));
        }
        queue.postEvent(new KeyEvent(editor, KeyEvent.KEY_RELEASED, when, modifiers, keyCode, keyChar));
        flush();
    }

    protected void key(int keyCode) throws Exception {
        // Enter, Backspace and Escape type control characters too.
        key(keyCode, 0, keyCode == KeyEvent.VK_ENTER ? '\n' : keyCode == KeyEvent.VK_BACK_SPACE ? '\b'
                : keyCode == KeyEvent.VK_ESCAPE ? (char) 27 : KeyEvent.CHAR_UNDEFINED);
    }

    protected void type(String text) throws Exception {
        for (char c : text.toCharArray()) {
            // '\n' maps to Enter, whose binding inserts the break; its typed '\n' is a control
            // character and is skipped by the key listener.
            key(c == '\n' ? KeyEvent.VK_ENTER : KeyEvent.getExtendedKeyCodeForChar(c), 0, c);
        }
    }

    protected void setText(final String text) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // Inserted at 0 on the event thread, where the document listener updates the
                    // bars and repaints.
                    editor.getDocument().insertString(0, text, null);
                }
                catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    protected String text() throws Exception {
        return editor.getDocument().getText(0, editor.getDocument().getLength());
    }

    /**
     * The painter's pixels, to compare what two editors show.
     */
    protected static int[] pixels(CodeEditor editor) {
        CodeEditorPainter painter = editor.getPainter();
        // An RGB image of the painter's current size; it must be laid out with a nonzero size
        // first.
        BufferedImage image = new BufferedImage(painter.getWidth(), painter.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        painter.paint(g);
        g.dispose();
        // Row-major pixels, so two arrays are equal only when sizes and every pixel match.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }
}
