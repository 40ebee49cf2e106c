package com.interdim.funk.xui.ui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.SwingUtilities;

/**
 * A panel laying its children out in a grid of <code>Columns</code> columns, filled row by row
 * (with two columns: a label and its field on each row). The last column takes the spare width.
 * <code>FocusOn</code> is the child that gets the focus when the panel is shown.
 */
public class XUIRowColumnPanel extends XUIBasePanel {

    private int columns = 2;

    private Component focusOn;

    /** Creates an empty panel of two columns. */
    public XUIRowColumnPanel() {
        super(new GridBagLayout());
        addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing() && focusOn != null) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            focusOn.requestFocusInWindow();
                        }
                    });
                }
            }
        });
    }

    /** The number of columns. */
    public int getColumns() {
        return columns;
    }

    /** Sets the number of columns (at least 1) and lays the children out again. */
    public void setColumns(int columns) {
        this.columns = Math.max(1, columns);
        GridBagLayout layout = (GridBagLayout) getLayout();
        Component[] children = getComponents();
        for (int i = 0; i < children.length; i++) {
            layout.setConstraints(children[i], constraintsAt(i));
        }
        revalidate();
    }

    /** The child that gets the focus when the panel is shown. */
    public Component getFocusOn() {
        return focusOn;
    }

    /** Sets the child that gets the focus when the panel is shown. */
    public void setFocusOn(Component focusOn) {
        this.focusOn = focusOn;
    }

    /** Places each child in the next cell, whatever constraint was given. */
    protected void addImpl(Component comp, Object constraints, int index) {
        int position = (index < 0) ? getComponentCount() : index;
        super.addImpl(comp, constraintsAt(position), index);
        if (index >= 0) {
            setColumns(columns);
        }
    }

    private GridBagConstraints constraintsAt(int position) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = position % columns;
        c.gridy = position / columns;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = (c.gridx == columns - 1) ? 1.0 : 0.0;
        c.insets = new Insets(2, 2, 2, 2);
        return c;
    }
}
