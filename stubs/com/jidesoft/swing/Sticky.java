/*
 * Stand-in for the outside library's Sticky, written from its callers in this project: the list
 * row under the moving mouse becomes selected. Not the library's code.
 */
package com.jidesoft.swing;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JList;

public class Sticky {
    public Sticky(final JList list) {
        list.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                if (index != -1) {
                    list.setSelectedIndex(index);
                }
            }
        });
    }
}
