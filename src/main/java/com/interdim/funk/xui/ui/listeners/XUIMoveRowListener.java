package com.interdim.funk.xui.ui.listeners;

import com.interdim.funk.xui.ui.XUITable;
import com.interdim.funk.xui.ui.XUITableModel;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Moves the selected row of a table one place up or down (a Move Up or Move Down button): the
 * listener data's <code>direction</code> is <code>up</code> or <code>down</code>. The moved row
 * stays selected.
 */
public class XUIMoveRowListener extends XUITableListener {

    /**
     * Constructor for the XUIMoveRowListener object.
     *
     * @param listenerData The listener element.
     * @param table The table element.
     */
    public XUIMoveRowListener(Element listenerData, Element table) {
        super(listenerData, table);
    }

    /**
     * Moves the selected row.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        if (!checkTarget(evt) || isStopEvent() || !applyListener()) {
            return;
        }
        XUITable table = (XUITable) getTableObject();
        int row = table.getSelectedRow();
        int other = "up".equals(attribute("direction")) ? row - 1 : row + 1;
        if (row < 0 || other < 0 || other >= table.getRowCount()) {
            return;
        }
        XUITableModel model = Tables.model(table);
        int first = table.getSortedIndex(Math.max(row, other));
        int second = table.getSortedIndex(Math.min(row, other));
        if (model.insertBefore(first, second)) {
            table.setSelectedRow(other);
        }
    }
}
