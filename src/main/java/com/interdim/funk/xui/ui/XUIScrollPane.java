package com.interdim.funk.xui.ui;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane of the UI document; XUI puts its child bean into the view.
 */
public class XUIScrollPane extends JScrollPane {

    /** Creates an empty scroll pane. */
    public XUIScrollPane() {
        super();
    }

    /** Creates a scroll pane showing a view. */
    public XUIScrollPane(Component view) {
        super(view);
    }

    /** Creates a scroll pane showing a view, with the given scroll bar policies. */
    public XUIScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
    }

    /** Creates an empty scroll pane with the given scroll bar policies. */
    public XUIScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
    }
}
