package com.interdim.funk.xui.ui;

import java.awt.Component;

/**
 * Something that can name the component over which XUI shows its communication dialogs (delay
 * and error) for a model request it makes.
 */
public interface ParentComponentSource {

    /** The parent for dialogs, or null for none. */
    Component getParentComponent();
}
