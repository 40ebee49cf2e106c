package com.interdim.funk.xui.ui;

import javax.swing.JToolBar;

/**
 * A tool bar of the UI document (by default not floatable); XUI adds its buttons.
 */
public class XUIToolBar extends JToolBar {

    /** Creates an empty tool bar. */
    public XUIToolBar() {
        super();
        setFloatable(false);
    }
}
