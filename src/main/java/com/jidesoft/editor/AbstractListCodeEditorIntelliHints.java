/*
 * Supplies the hints popup with a list-based component: the superclass's popup creation calls
 * createHintsComponent, which wraps a custom JList in a borderless scroll pane. Subclasses fill
 * the list through setListData, and the list's selected value is the hint that gets accepted. The
 * navigation, Escape and Enter key strokes pressed in the editor are handed to the list's own
 * actions while the popup is visible, and the list itself never takes focus.
 */
package com.jidesoft.editor;

import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.Sticky;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * An implementation of AbstractCodeEditorIntelliHints which will show a list of hints.
 */
public abstract class AbstractListCodeEditorIntelliHints extends AbstractCodeEditorIntelliHints {

    private JideScrollPane scrollPane;
    private JList list;

    public AbstractListCodeEditorIntelliHints(CodeEditor editor) {
        super(editor);
    }

    public JComponent createHintsComponent() {
        JPanel panel = new JPanel(new BorderLayout());
        list = createList();
        new Sticky(list);

        scrollPane = new JideScrollPane(getList());
        // Focus must stay in the editor so typing keeps editing the document; the list only reacts
        // to key strokes forwarded by the delegate actions and to mouse clicks.
        getList().setFocusable(false);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getVerticalScrollBar().setFocusable(false);
        scrollPane.getHorizontalScrollBar().setFocusable(false);
        panel.add(scrollPane, BorderLayout.CENTER);
        return panel;
    }

    protected JList createList() {
        return new JList() {
            @Override
            public int getVisibleRowCount() {
                // Caps the visible rows at the item count, so the popup shrinks to fit short
                // lists: 3 hints with a default of 8 rows gives 3.
                int count = getModel().getSize();
                return count < super.getVisibleRowCount() ? count : super.getVisibleRowCount();
            }

            @Override
            public Dimension getPreferredScrollableViewportSize() {
                // An empty list asks for no viewport space, so the popup collapses instead of
                // showing blank rows.
                if (getModel().getSize() == 0) {
                    return new Dimension(0, 0);
                }
                return super.getPreferredScrollableViewportSize();
            }
        };
    }

    protected JList getList() {
        return list;
    }

    protected void setListData(Object[] hints) {
        clearListSelection();
        getList().setListData(hints);
        // The scroll pane is null until createHintsComponent has run; the data is still set on the
        // list.
        if (scrollPane == null) {
            return;
        }

        // make sure the list is in the viewport
        scrollPane.setViewportView(getList());
    }

    protected void setListData(Vector<?> hints) {
        clearListSelection();
        getList().setListData(hints);
        if (scrollPane == null) {
            return;
        }

        // make sure the list is in the viewport
        scrollPane.setViewportView(getList());
    }

    /**
     * Resetting anchor and lead as well as the selection leaves getSelectedHint returning null
     * after new data, so Enter falls back to the default button until the user picks a row.
     */
    private void clearListSelection() {
        // clear selection before change the list content
        getList().getSelectionModel().setAnchorSelectionIndex(-1);
        getList().getSelectionModel().setLeadSelectionIndex(-1);
        getList().getSelectionModel().clearSelection();
    }

    /**
     * Null when no row is selected, in which case acceptHint does nothing.
     */
    public Object getSelectedHint() {
        return getList().getSelectedValue();
    }

    @Override
    public JComponent getDelegateComponent() {
        return getList();
    }

    protected KeyStroke[] _keyStrokes;

    @Override
    public KeyStroke[] getDelegateKeyStrokes() {
        // Built on first call and then cached, so the same array instance is returned every time.
        if (_keyStrokes == null) {
            _keyStrokes = new KeyStroke[8];
            _keyStrokes[0] = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
            _keyStrokes[1] = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
            _keyStrokes[2] = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0);
            _keyStrokes[3] = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0);
            _keyStrokes[4] = KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0);
            _keyStrokes[5] = KeyStroke.getKeyStroke(KeyEvent.VK_END, 0);
            // Escape and Enter also go to the list, but only while the popup is visible and only
            // if the list binds an action to them.
            _keyStrokes[6] = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            _keyStrokes[7] = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        }
        return _keyStrokes;
    }
}
