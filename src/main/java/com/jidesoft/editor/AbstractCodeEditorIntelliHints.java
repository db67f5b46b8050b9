package com.jidesoft.editor;

import com.jidesoft.editor.caret.CaretPosition;
import com.jidesoft.hints.IntelliHints;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.popup.JidePopup;
import com.jidesoft.popup.JidePopupFactory;
import com.jidesoft.swing.DelegateAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;

/**
 *
 * An abstract class to implement IntelliHints. IntelliHints will happen when the user types in something in a CodeEditor.
 * It could be used for auto completion of words.
 */
public abstract class AbstractCodeEditorIntelliHints implements IntelliHints {
    private JidePopup popup;
    private CodeEditor codeEditor;
    private DocumentListener documentListener;
    /**
     * Installed on Enter only while the popup is shown and removed again when it hides. Returning
     * false reports that the key was not handled here.
     */
    private DelegateAction enterAction = new DelegateAction() {
        @Override
        public boolean delegateActionPerformed(ActionEvent e) {
            // hide the popup and accept the selected hint
            AbstractCodeEditorIntelliHints intelliHints = getIntelliHints((JComponent) e.getSource());
            if (intelliHints == null) {
                return false;
            }
            // The popup is hidden before the hint is inserted, so it is not left open over the
            // edited text.
            intelliHints.hideHintsPopup();
            if (intelliHints.getSelectedHint() != null) {
                // The document listener is detached during insertion, so the inserted text does
                // not restart the timer and reopen the popup.
                intelliHints.setHintsEnabled(false);
                intelliHints.acceptHint(intelliHints.getSelectedHint());
                intelliHints.setHintsEnabled(true);
                return true;
            }

            // if no hint is selected, fall back to the default button
            JRootPane rootPane = getCodeEditor().getRootPane();
            if (rootPane == null) {
                return false;
            }

            JButton button = rootPane.getDefaultButton();
            if (button == null) {
                return false;
            }
            button.doClick();
            return true;
        }
    };

    /**
     * Shared by every instance, so it keeps no state of its own. It finds its instance through the
     * "INTELLI_HINTS" client property of the event source.
     */
    private static DelegateAction showHintsAction = new DelegateAction() {
        @Override
        public boolean delegateActionPerformed(ActionEvent e) {
            JComponent component = (JComponent) e.getSource();
            AbstractCodeEditorIntelliHints intelliHints = getIntelliHints(component);
            if (intelliHints != null && component.isEnabled()
                    && !intelliHints.isHintsPopupVisible()) {
                intelliHints.showHintsPopup();
                return true;
            }
            return false;
        }
    };

    private DelegateAction escapeAction = new DelegateAction() {
        @Override
        public boolean isEnabled() {
            // Escape is handled only while the editor is enabled and the popup is visible.
            if (!codeEditor.isEnabled())
                return false;
            if (!isHintsPopupVisible())
                return false;
            return true;
        }

        @Override
        public boolean delegateActionPerformed(ActionEvent e) {
            if (this.isEnabled()) {
                hideHintsPopup();
                return true;
            }
            return false;
        }
    };

    private String separator = " ";

    public AbstractCodeEditorIntelliHints(final CodeEditor codeEditor) {
        this.codeEditor = codeEditor;
        if (this.codeEditor == null) {
            throw new IllegalArgumentException("The constructor could not accept a null CodeEditor as its parameter.");
        }
        // This must be registered before any action is bound, because the static actions find this
        // instance through it.
        getCodeEditor().putClientProperty("INTELLI_HINTS", this);
        // createPopup calls createHintsComponent from this constructor, so an override runs before
        // the subclass's own field initializers.
        popup = createPopup();
        documentListener = new DocumentListener() {
            // One-shot 200 ms timer that restarts on every edit. The popup is updated only after
            // 200 ms without edits, and only if a key release marked a show as pending. A visible
            // popup is always refreshed. A hidden one opens only when autoPopup is on.
            private Timer timer = new Timer(200, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (isPendingShow()) {
                        if (isHintsPopupVisible()) {
                            showHintsPopup();
                        }
                        else if (isAutoPopup()) {
                            showHintsPopup();
                        }
                        // The pending flag is cleared even when nothing was shown, so every later
                        // show needs a new key release.
                        setPendingShow(false);
                    }
                }
            });

            public void insertUpdate(DocumentEvent e) {
                restartTimer();
            }

            public void removeUpdate(DocumentEvent e) {
                restartTimer();
            }

            public void changedUpdate(DocumentEvent e) {
            }

            void restartTimer() {
                if (timer.isRunning()) {
                    timer.restart();
                }
                else {
                    timer.setRepeats(false);
                    timer.start();
                }
            }
        };
        getCodeEditor().getDocument().addDocumentListener(documentListener);

        getCodeEditor().addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                // Escape and Enter close or accept the popup, so they must not schedule it to open
                // again.
                if (KeyEvent.VK_ESCAPE == e.getKeyCode()
                        || KeyEvent.VK_ENTER == e.getKeyCode()) {
                    return;
                }
                setPendingShow(true);
            }
        });

        getCodeEditor().addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }

            public void focusLost(FocusEvent e) {
                // The top-level ancestor is null while the popup has never been shown, and then
                // there is nothing to hide.
                Container popupRoot = popup.getTopLevelAncestor();
                if (popupRoot == null) {
                    return;
                }
                Component oppositeComponent = e.getOppositeComponent();
                if (popupRoot == oppositeComponent) {
                    return;
                }
                // Focus moving inside the popup keeps it open. A null opposite component is not an
                // ancestor, so focus leaving the window hides the popup.
                if (!popupRoot.isAncestorOf(oppositeComponent)) {
                    hideHintsPopup();
                }
            }
        });

        DelegateAction.replaceAction(getCodeEditor(),
                JComponent.WHEN_FOCUSED,
                getShowHintsKeyStroke(), showHintsAction);

        KeyStroke[] delegateKeyStrokes = getDelegateKeyStrokes();
        // Navigation keys on the editor are forwarded to the hints component; see
        // DelegateKeyAction.
        for (KeyStroke delegateKeyStroke : delegateKeyStrokes) {
            DelegateAction.replaceAction(getCodeEditor(), JComponent.WHEN_FOCUSED, delegateKeyStroke, new DelegateKeyAction(delegateKeyStroke));
        }

        // Clicking the hints component leaves focus in the editor, which showHintsPopup requires.
        getDelegateComponent().setRequestFocusEnabled(false);
        getDelegateComponent().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A click accepts the current selection. acceptHint ignores a null selection.
                hideHintsPopup();
                setHintsEnabled(false);
                acceptHint(getSelectedHint());
                setHintsEnabled(true);
            }
        });
    }

    protected JidePopup createPopup() {
        JidePopup popup = JidePopupFactory.getSharedInstance().createPopup();
        popup.setLayout(new BorderLayout());
        popup.setResizable(true);
        popup.setPopupBorder(BorderFactory.createLineBorder(UIDefaultsLookup.getColor("controlDkShadow"), 1));

        popup.setMovable(false);
        popup.add(createHintsComponent());
        popup.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            // Once the popup hides, Escape and Enter get their normal editor bindings back.
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                DelegateAction.restoreAction(getCodeEditor(),
                        JComponent.WHEN_FOCUSED,
                        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeAction);
                DelegateAction.restoreAction(getCodeEditor(),
                        JComponent.WHEN_FOCUSED,
                        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enterAction);
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        popup.setTransient(true);
        return popup;
    }

    public CodeEditor getCodeEditor() {
        return codeEditor;
    }

    public void acceptHint(Object hints) {
        if (hints == null) {
            return;
        }
        CaretPosition modelPosition = getCodeEditor().getCaretModel().getModelPosition();
        String s = getCodeEditor().getLineText(modelPosition.line);
        // Replaces the text from just after the last separator before the caret up to the caret.
        // Example: line "foo ba", caret column 6, separator " ": index is 3, so columns 4 to 6
        // ("ba") are replaced. With no separator, index is -1 and the replacement starts at column
        // 0.
        int index = s.lastIndexOf(separator, modelPosition.column - 1);
        getCodeEditor().select(getCodeEditor().modelPositionToOffset(new CaretPosition(modelPosition.line, index + 1)),
                getCodeEditor().modelPositionToOffset(new CaretPosition(modelPosition.line, modelPosition.column)));
        getCodeEditor().insertChar(hints.toString());
    }

    /**
     * This method will be called whenever the popup needs to be shown. It is different from {@link #isAutoPopup} which
     * controls whether the popup should show up after each key typed. This method is used when the popup is not showing
     * and you want to bring it up. For example, if you press CTRL+SPACE on some editor, you want this method to be called.
     */
    protected void showHintsPopup() {
        // When the editor is disabled, unfocused, or updateHints returns false, the popup is
        // hidden instead of shown.
        if (getCodeEditor().isEnabled() && getCodeEditor().hasFocus() && updateHints(getContext())) {
            DelegateAction.replaceAction(getCodeEditor(),
                    JComponent.WHEN_FOCUSED,
                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeAction);
            DelegateAction.replaceAction(getCodeEditor(),
                    JComponent.WHEN_FOCUSED,
                    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enterAction, true);

            // If the caret rectangle cannot be computed, the insets are built from zeros.
            int x = 0, y = 0, height = 0;
            try {
                Rectangle r = getCaretRectangleForPopup();
                y = r.y;
                x = r.x;
                height = r.height;
            }
            catch (BadLocationException e) {
                e.printStackTrace();
            }

            popup.setOwner(getCodeEditor().getPainter());
            // The bottom inset is the painter height below the caret rectangle. Example: painter
            // height 400, y 100, height 16 gives 284.
            popup.showPopup(new Insets(y, x, getCodeEditor().getPainter().getHeight() - height - y, 0));
        }
        else {
            popup.hidePopup();
        }
    }

    protected Rectangle getCaretRectangleForPopup() throws BadLocationException {
        // 4 pixels wide and one line high at the caret location, so the popup opens under the
        // caret's line. Its height feeds the bottom inset used in showHintsPopup.
        return new Rectangle(getCodeEditor().getCaretLocation(), new Dimension(4, getCodeEditor().getPainter().getLineHeight()));
    }

    protected Object getContext() {
        final CaretPosition modelPosition = getCodeEditor().getCaretModel().getModelPosition();
        String s = getCodeEditor().getLineText(modelPosition.line);
        // Context is the text between the last separator before the caret and the caret. Example:
        // "foo ba" at column 6 gives "ba". Column 0 gives the empty string.
        final int start = modelPosition.column == 0 ? -1 : s.lastIndexOf(separator, modelPosition.column - 1);
        return s.substring(start + 1, modelPosition.column);
    }

    /**
     * This method could hide the HintsPopup.
     */
    protected void hideHintsPopup() {
        if (popup != null) {
            popup.hidePopup();
        }
        // Hiding also cancels a show that is waiting on the timer.
        setPendingShow(false);
    }

    /**
     * This method could enable or disable the hint.
     */
    public void setHintsEnabled(boolean enabled) {
        // Calls must alternate. Each true call adds the listener again without checking whether it
        // is already present.
        if (!enabled) {
            getCodeEditor().getDocument().removeDocumentListener(documentListener);
        }
        else {
            getCodeEditor().getDocument().addDocumentListener(documentListener);
        }
    }

    /**
     * This method could determine if the hints popup is currently visible.
     *
     * @return true if the hints popup is visible.
     */
    public boolean isHintsPopupVisible() {
        return popup != null && popup.isPopupVisible();
    }

    /**
     * Off by default: typing then only refreshes a popup that is already open, and the show-hints
     * key is needed to open it.
     */
    private boolean autoPopup = false;

    public boolean isAutoPopup() {
        return autoPopup;
    }

    /**
     * This method could decide whether the IntelliHints will pop up after user typed in a char in a CodeEditor.
     *
     * @param autoPopup set to true to pop up after user typed in a char.
     */
    public void setAutoPopup(boolean autoPopup) {
        this.autoPopup = autoPopup;
    }

    /**
     * This method will determine which key strokes of current component will be transferred to another component--delegate component.
     *
     * @return the key strokes to be delegated.
     * @see #getDelegateComponent()
     */
    abstract public KeyStroke[] getDelegateKeyStrokes();

    /**
     * Get the component that provide hints.
     *
     * @return the hints component.
     */
    abstract public JComponent getDelegateComponent();

    /**
     * This method will decide which KeyStroke will invoke the {@link #showHintsPopup()} method.
     *
     * @return the KeyStroke.
     */
    protected KeyStroke getShowHintsKeyStroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK);
    }

    private boolean pendingShow = false;

    private boolean isPendingShow() {
        return pendingShow;
    }

    private void setPendingShow(boolean pendingShow) {
        this.pendingShow = pendingShow;
    }

    public static AbstractCodeEditorIntelliHints getIntelliHints(JComponent component) {
        Object property = component.getClientProperty("INTELLI_HINTS");
        // instanceof also rejects a missing property, so null is returned for components without
        // hints.
        if (!(property instanceof AbstractCodeEditorIntelliHints)) {
            return null;
        }
        return (AbstractCodeEditorIntelliHints) property;
    }

    private static class DelegateKeyAction extends DelegateAction {
        private KeyStroke keyStroke;

        public DelegateKeyAction(KeyStroke keyStroke) {
            this.keyStroke = keyStroke;
        }

        @Override
        public boolean delegateActionPerformed(ActionEvent e) {
            JComponent component = (JComponent) e.getSource();
            AbstractCodeEditorIntelliHints intelliHints = getIntelliHints(component);
            // Forwarding happens only while the popup is visible. Otherwise the keys keep their
            // editor behaviour.
            if (intelliHints == null || !component.isEnabled()
                    || !intelliHints.isHintsPopupVisible()) {
                return false;
            }

            // The command comes from the hints component's input map first, falling back to the
            // same component's ancestor map. The action always comes from the hints component's
            // action map.
            Object command = intelliHints.getDelegateComponent().getInputMap().get(keyStroke);
            if (command == null) {
                command = intelliHints.getDelegateComponent().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(keyStroke);
            }
            if (command != null) {
                Action action = intelliHints.getDelegateComponent().getActionMap().get(command);
                if (action != null) {
                    action.actionPerformed(new ActionEvent(intelliHints.getDelegateComponent(), 0, "" + command));
                    return true;
                }
            }
            return false;
        }
    }
}
