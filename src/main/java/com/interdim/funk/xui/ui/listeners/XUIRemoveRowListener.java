package com.interdim.funk.xui.ui.listeners;

import com.interdim.funk.xui.ui.XUITable;
import com.interdim.funk.xui.ui.XUITableModel;

import java.util.Arrays;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Deletes the selected rows of a table, e.g. from a Delete button, through its table model's
 * <code>removeRow</code> (which deletes the server's objects where the model says so). A row the
 * model refuses to remove stays. The row that takes the place of the first one is selected.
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
     * Removes the selected rows, the last first.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        if (!checkTarget(evt) || isStopEvent() || !applyListener()) {
            return;
        }
        XUITable table = (XUITable) getTableObject();
        int[] rows = table.getSelectedRows();
        int[] modelRows = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            modelRows[i] = table.getSortedIndex(rows[i]);
        }
        Arrays.sort(modelRows);
        XUITableModel model = Tables.model(table);
        for (int i = modelRows.length - 1; i >= 0; i--) {
            model.removeRow(modelRows[i]);
        }
        table.setSelectedRowAfterRemoval(rows.length > 0 ? rows[0] : -1);
    }
}
