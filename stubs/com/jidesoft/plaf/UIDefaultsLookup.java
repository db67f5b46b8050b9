/*
 * Stand-in for the outside library's UIDefaultsLookup, written from its callers in this project.
 * Not the library's code.
 */
package com.jidesoft.plaf;

import java.awt.Color;

import javax.swing.UIManager;

public class UIDefaultsLookup {
    public static Color getColor(Object key) {
        return UIManager.getColor(key);
    }
}
