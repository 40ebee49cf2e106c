package com.interdim.funk.xui.ui;

import java.awt.Dimension;

import javax.swing.JToolBar;

/**
 * A gap between tool bar buttons; <code>MaximumSize</code> bounds how far it may grow.
 */
public class XUIToolBarSeparator extends JToolBar.Separator {

    private Dimension maximumSize;

    /** Creates a separator of the default size. */
    public XUIToolBarSeparator() {
        super();
    }

    /** The largest size: the one set, else the separator's own. */
    public Dimension getMaximumSize() {
        return (maximumSize != null) ? new Dimension(maximumSize) : super.getMaximumSize();
    }

    /** Sets the largest size. */
    public void setMaximumSize(Dimension size) {
        maximumSize = (size != null) ? new Dimension(size) : null;
        super.setMaximumSize(size);
        revalidate();
    }
}
