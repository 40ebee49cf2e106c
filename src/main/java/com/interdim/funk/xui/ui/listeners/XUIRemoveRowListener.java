package com.interdim.funk.xui.ui.listeners;

import com.interdim.funk.xui.ui.XUITable;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Deletes the selected rows of a table, e.g. from a Delete button: the table's
 * <code>removeRow()</code>.
 */
public class XUIRemoveRowListener extends XUITableListener {

    /**
     * Constructor for the XUIRemoveRowListener object.
     *
     * @param listenerData The listener element.
     * @param table The table element.
     */
    public XUIRemoveRowListener(Element listenerData, Element table) {
        super(listenerData, table);
    }

    /**
     * Removes the selected rows.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        if (!checkTarget(evt) || isStopEvent() || !applyListener()) {
            return;
        }
        ((XUITable) getTableObject()).removeRow();
    }
}
