/*
 * Opens a frame with a CodeEditor holding a small class whose leading doc comment starts
 * collapsed. It attaches hints that offer each entry of WORDS starting with the current context.
 * All Swing work is queued with invokeLater, so the components are built and shown on the event
 * dispatch thread.
 */
import com.jidesoft.editor.AbstractListCodeEditorIntelliHints;
import com.jidesoft.editor.CodeEditor;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * A CodeEditor with word hints: type the start of a word and wait, or press Ctrl+Space; pick a
 * word with Up/Down and Enter. The comment at the top is folded.
 */
public class HintsExample {
    static final String[] WORDS = {"boolean", "break", "class", "final", "float", "for", "int", "interface",
            "private", "protected", "public", "return", "static", "void"};

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                CodeEditor editor = new CodeEditor();
                String text = "/**\n * Folded away.\n */\npublic class Hello {\n    public static void main(String[] args) {\n    }\n}\n";
                try {
                    editor.getDocument().insertString(0, text, null);
                    editor.getFoldingModel().setExpanded(editor.getFoldingModel().addFoldingSpan(0, text.indexOf("*/") + 2), false);
                }
                catch (BadLocationException e) {
                    throw new IllegalStateException(e);
                }
                AbstractListCodeEditorIntelliHints hints = new AbstractListCodeEditorIntelliHints(editor) {
                    public boolean updateHints(Object context) {
                        Vector<String> words = new Vector<String>();
                        for (String word : WORDS) {
                            // With context "f" this keeps final, float and for; an empty context
                            // keeps all fourteen words.
                            if (word.startsWith(context.toString())) {
                                words.add(word);
                            }
                        }
                        setListData(words);
                        // False when nothing matches, which the tests show keeps the popup hidden.
                        return !words.isEmpty();
                    }
                };
                hints.setAutoPopup(true);

                JFrame frame = new JFrame("CodeEditor hints");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(editor);
                frame.setSize(600, 400);
                frame.setVisible(true);
                editor.requestFocusInWindow();
            }
        });
    }
}
