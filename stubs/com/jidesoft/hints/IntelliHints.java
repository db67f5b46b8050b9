/*
 * Stand-in for the outside library's IntelliHints interface, written from its callers in this
 * project. Not the library's code.
 */
package com.jidesoft.hints;

import javax.swing.JComponent;

public interface IntelliHints {
    JComponent createHintsComponent();

    /**
     * Fills the hints component for the context.
     *
     * @return false when there is nothing to show.
     */
    boolean updateHints(Object context);

    Object getSelectedHint();

    void acceptHint(Object hint);
}
