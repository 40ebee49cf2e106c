package com.interdim.funk.xui.ui;

import java.awt.Component;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node standing for a panel: it shows the panel's text and keeps the panel.
 */
public class XUITreeNode extends DefaultMutableTreeNode {

    private final Component component;

    /**
     * @param component the panel the node stands for
     * @param text the text shown (the user object)
     */
    public XUITreeNode(Component component, String text) {
        super(text);
        this.component = component;
    }

    /** The panel the node stands for. */
    public Component getComponent() {
        return component;
    }
}
