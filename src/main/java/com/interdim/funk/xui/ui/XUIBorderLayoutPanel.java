package com.interdim.funk.xui.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JToolBar;

/**
 * A panel with a border layout: the <code>North</code>, <code>Center</code> and
 * <code>South</code> properties are its parts. Its <code>ToolBar</code> is not placed in the
 * panel: the frame shows it above the panel (see {@link XUIDefaultFrame#show(String)}).
 */
public class XUIBorderLayoutPanel extends XUIBasePanel implements XUIToolBarContainer {

    private JToolBar toolBar;

    /** Creates an empty panel. */
    public XUIBorderLayoutPanel() {
        super(new BorderLayout());
    }

    /** Sets the component in the center (replacing the one there). */
    public void setCenter(Component c) {
        place(c, BorderLayout.CENTER);
    }

    /** Sets the component at the top (replacing the one there). */
    public void setNorth(Component c) {
        place(c, BorderLayout.NORTH);
    }

    /** Sets the component at the bottom (replacing the one there). */
    public void setSouth(Component c) {
        place(c, BorderLayout.SOUTH);
    }

    private void place(Component c, String position) {
        Component old = ((BorderLayout) getLayout()).getLayoutComponent(position);
        if (old != null) {
            remove(old);
        }
        if (c != null) {
            add(c, position);
        }
        revalidate();
        repaint();
    }

    /** The panel's tool bar, or null. */
    public JToolBar getToolBar() {
        return toolBar;
    }

    /** Sets the panel's tool bar. */
    public void setToolBar(JToolBar toolBar) {
        this.toolBar = toolBar;
    }
}
