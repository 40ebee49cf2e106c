package com.interdim.funk.xui.ui;

import java.awt.CardLayout;

/**
 * A panel showing one of its children at a time (a card layout); the cards are added under
 * their names.
 */
public class XUICardLayoutPanel extends XUIBasePanel {

    /** Creates an empty card panel. */
    public XUICardLayoutPanel() {
        super(new CardLayout());
    }
}
