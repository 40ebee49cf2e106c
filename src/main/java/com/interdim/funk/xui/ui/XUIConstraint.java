package com.interdim.funk.xui.ui;

import java.awt.GridBagConstraints;

/**
 * How a child of an {@link XUIStrutLayoutPanel} is placed: <code>Attachment</code> is the side
 * or corner it sticks to ("north", "southwest", "center", ...; default "west"); <code>Springs</code>
 * the directions in which it stretches ({@link #HORIZONTAL} | {@link #VERTICAL}; default 0).
 */
public class XUIConstraint {

    /** Springs flag: stretches to the panel's width. */
    public static final int HORIZONTAL = 1;

    /** Springs flag: stretches to the panel's spare height. */
    public static final int VERTICAL = 2;

    private String attachment = "west";

    private int springs;

    /** The side or corner the component sticks to. */
    public String getAttachment() {
        return attachment;
    }

    /** Sets the side or corner the component sticks to. */
    public void setAttachment(String attachment) {
        this.attachment = (attachment == null) ? "west" : attachment.trim().toLowerCase();
    }

    /** The stretch directions (HORIZONTAL | VERTICAL). */
    public int getSprings() {
        return springs;
    }

    /** Sets the stretch directions from their number, e.g. "3" for both. */
    public void setSprings(String springs) {
        this.springs = Integer.parseInt(springs.trim());
    }

    /** The GridBag constraints of a component in a row of the strut layout. */
    GridBagConstraints toGridBag(int row) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.anchor = anchor(attachment);
        boolean h = (springs & HORIZONTAL) != 0;
        boolean v = (springs & VERTICAL) != 0;
        c.fill = h ? (v ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL)
            : (v ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE);
        c.weightx = 1.0;
        c.weighty = v ? 1.0 : 0.0;
        return c;
    }

    private static int anchor(String attachment) {
        String[] names = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest", "center"};
        int[] anchors = {GridBagConstraints.NORTH, GridBagConstraints.NORTHEAST, GridBagConstraints.EAST,
                         GridBagConstraints.SOUTHEAST, GridBagConstraints.SOUTH, GridBagConstraints.SOUTHWEST,
                         GridBagConstraints.WEST, GridBagConstraints.NORTHWEST, GridBagConstraints.CENTER};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(attachment)) {
                return anchors[i];
            }
        }
        return GridBagConstraints.WEST;
    }
}
