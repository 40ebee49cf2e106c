package com.interdim.funk.xui.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;

/**
 * A frame drawn around one component: its <code>Border</code> property is drawn around its
 * child, which fills the rest.
 */
public class XUIBorder extends JComponent {

    /** Creates an empty border component. */
    public XUIBorder() {
        super();
        setLayout(new BorderLayout());
    }

    /** Places a child in the middle, whatever constraint was given. */
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, BorderLayout.CENTER, index);
    }
}
