package com.interdim.funk.xui.ui;

import org.w3c.dom.Element;

/**
 * Row access of a table.
 */
public interface XUITableOperations {

    /** The selected row element, or null when no row is selected. */
    Element getRow();
}
