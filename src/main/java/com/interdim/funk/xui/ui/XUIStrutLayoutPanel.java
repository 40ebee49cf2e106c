package com.interdim.funk.xui.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * A panel stacking its children from top to bottom with struts (fixed gaps) between them. Each
 * child is placed by the {@link XUIConstraint} added just before it (XUI adds a
 * <code>class:XUIConstraint</code> element through {@link #add(XUIConstraint)}), by default
 * sticking to the west without stretching.
 */
public class XUIStrutLayoutPanel extends XUIBasePanel {

    /** The gap around each child, in pixels. */
    private static final int STRUT = 4;

    private XUIConstraint next;

    /** Creates an empty panel. */
    public XUIStrutLayoutPanel() {
        super(new GridBagLayout());
    }

    /** Sets the placement of the child added next. */
    public void add(XUIConstraint constraint) {
        next = constraint;
    }

    /** Places the child in the next row, by the pending constraint or a given XUIConstraint. */
    protected void addImpl(Component comp, Object constraints, int index) {
        XUIConstraint constraint = (constraints instanceof XUIConstraint) ? (XUIConstraint) constraints : next;
        next = null;
        if (constraint == null) {
            constraint = new XUIConstraint();
        }
        GridBagConstraints c = constraint.toGridBag(getComponentCount());
        c.insets = new Insets(STRUT, STRUT, STRUT, STRUT);
        super.addImpl(comp, c, index);
    }
}
