package com.interdim.funk.xui.ui;

import java.awt.FlowLayout;

/**
 * A panel laying its children out in one row, from the left.
 */
public class XUIRowPanel extends XUIBasePanel {

    /** Creates an empty row. */
    public XUIRowPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
    }
}
