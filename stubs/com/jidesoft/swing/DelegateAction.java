/*
 * Stand-in for the outside library's DelegateAction, written from its callers in this project. Not
 * the library's code.
 */
package com.jidesoft.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * An action that runs in front of what a key was bound to. Where it is disabled, or returns false
 * from delegateActionPerformed, the earlier action runs.
 */
public abstract class DelegateAction extends AbstractAction {
    public abstract boolean delegateActionPerformed(ActionEvent e);

    public void actionPerformed(ActionEvent e) {
        delegateActionPerformed(e);
    }

    public static void replaceAction(JComponent component, int condition, KeyStroke keyStroke, DelegateAction delegateAction) {
        replaceAction(component, condition, keyStroke, delegateAction, true);
    }

    /**
     * Chains the delegate in front of the key's binding on this component. The chain lives in the
     * component's maps, so one delegate may serve many components. Callers only ask for the
     * delegate first, so first is not read.
     */
    public static void replaceAction(JComponent component, int condition, KeyStroke keyStroke, DelegateAction delegateAction, boolean first) {
        InputMap inputMap = component.getInputMap(condition);
        Object key = inputMap.get(keyStroke);
        for (Object link = key; link instanceof Link; link = ((Link) link)._nextKey) {
            if (((Link) link)._delegate == delegateAction) {
                return;
            }
        }
        Link link = new Link(delegateAction, key);
        inputMap.put(keyStroke, link);
        component.getActionMap().put(link, link);
    }

    public static void restoreAction(JComponent component, int condition, KeyStroke keyStroke, DelegateAction delegateAction) {
        InputMap inputMap = component.getInputMap(condition);
        Link previous = null;
        for (Object key = inputMap.get(keyStroke); key instanceof Link; key = ((Link) key)._nextKey) {
            Link link = (Link) key;
            if (link._delegate == delegateAction) {
                if (previous == null) {
                    inputMap.put(keyStroke, link._nextKey);
                }
                else {
                    previous._nextKey = link._nextKey;
                }
                component.getActionMap().remove(link);
                return;
            }
            previous = link;
        }
    }

    /**
     * One delegate in a component's chain; it is its own key in the maps.
     */
    private static class Link extends AbstractAction {
        private DelegateAction _delegate;
        private Object _nextKey;

        Link(DelegateAction delegate, Object nextKey) {
            _delegate = delegate;
            _nextKey = nextKey;
        }

        public void actionPerformed(ActionEvent e) {
            if (_delegate.isEnabled() && _delegate.delegateActionPerformed(e)) {
                return;
            }
            Action next = _nextKey == null ? null : ((JComponent) e.getSource()).getActionMap().get(_nextKey);
            if (next != null && next.isEnabled()) {
                next.actionPerformed(e);
            }
        }
    }
}
