/*
 * Stand-in for the outside library's JidePopupFactory, written from its callers in this project.
 * Not the library's code.
 */
package com.jidesoft.popup;

public class JidePopupFactory {
    private static JidePopupFactory _sharedInstance = new JidePopupFactory();

    public static JidePopupFactory getSharedInstance() {
        return _sharedInstance;
    }

    public JidePopup createPopup() {
        return new JidePopup();
    }
}
