/*
 * Stand-in for the outside library's JideScrollPane, written from its callers in this project: a
 * plain JScrollPane. Not the library's code.
 */
package com.jidesoft.swing;

import java.awt.Component;

import javax.swing.JScrollPane;

public class JideScrollPane extends JScrollPane {
    public JideScrollPane(Component view) {
        super(view);
    }
}
