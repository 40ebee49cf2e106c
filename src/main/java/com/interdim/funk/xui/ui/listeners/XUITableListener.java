package com.interdim.funk.xui.ui.listeners;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUITableOperations;

import org.w3c.dom.Element;

/**
 * A model listener tied to a table. Its <code>handleEvent</code> only records the event;
 * subclasses act on the table's selection.
 */
public class XUITableListener extends XUIModelListener {
    /**
     * The table element.
     */
    private final Element table;

    /**
     * Constructor for the XUITableListener object.
     *
     * @param listenerData The listener element.
     * @param table The table element.
     */
    public XUITableListener(Element listenerData, Element table) {
        super(listenerData);
        this.table = table;
    }

    /**
     * The table's bean, an XUITable.
     *
     * @return The table object.
     */
    public Object getTableObject() {
        return getBridge(table).getObject();
    }

    /**
     * The properties child of the table element.
     *
     * @return The properties element.
     */
    public Element getTableProperties() {
        return XUI.getChildElement(table, "properties");
    }

    /**
     * The selected row.
     *
     * @return The row element, or null when none is selected.
     */
    public Element getRow() {
        return ((XUITableOperations) getTableObject()).getRow();
    }
}
