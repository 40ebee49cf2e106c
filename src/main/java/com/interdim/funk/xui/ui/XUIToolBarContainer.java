package com.interdim.funk.xui.ui;

import javax.swing.JToolBar;

/**
 * A panel that comes with a tool bar (shown by the frame above the panel).
 */
public interface XUIToolBarContainer {

    /** The panel's tool bar, or null. */
    JToolBar getToolBar();
}
