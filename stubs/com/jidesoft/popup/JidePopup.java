/*
 * Stand-in for the outside library's JidePopup, written from its callers in this project: a
 * component shown in its own window, which never takes the focus, under a strip of its owner. Not
 * the library's code.
 */
package com.jidesoft.popup;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class JidePopup extends JComponent {
    private Component _owner;
    private JWindow _window;

    public void setOwner(Component owner) {
        _owner = owner;
    }

    public void setPopupBorder(Border border) {
        setBorder(border);
    }

    // The stand-in's window is neither resized nor moved by the mouse, and hides only when told.
    public void setResizable(boolean resizable) {
    }

    public void setMovable(boolean movable) {
    }

    public void setTransient(boolean isTransient) {
    }

    public void addPopupMenuListener(PopupMenuListener listener) {
        listenerList.add(PopupMenuListener.class, listener);
    }

    public boolean isPopupVisible() {
        return _window != null && _window.isVisible();
    }

    /**
     * Shows the popup at the bottom left of the owner's bounds less the insets, sized to its
     * preferred size. Called again while showing, it is sized and placed again.
     */
    public void showPopup(Insets insets) {
        if (_window == null) {
            _window = new JWindow(SwingUtilities.getWindowAncestor(_owner));
            // The owner's window keeps the focus while the popup shows.
            _window.setFocusableWindowState(false);
            _window.getContentPane().add(this);
        }
        Point location = _owner.getLocationOnScreen();
        _window.pack();
        _window.setLocation(location.x + insets.left, location.y + _owner.getHeight() - insets.bottom);
        _window.setVisible(true);
    }

    public void hidePopup() {
        if (isPopupVisible()) {
            PopupMenuListener[] listeners = listenerList.getListeners(PopupMenuListener.class);
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].popupMenuWillBecomeInvisible(new PopupMenuEvent(this));
            }
            _window.setVisible(false);
        }
    }
}
