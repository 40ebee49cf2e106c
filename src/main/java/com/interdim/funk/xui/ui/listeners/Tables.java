package com.interdim.funk.xui.ui.listeners;

import com.interdim.funk.xui.ui.XUITable;
import com.interdim.funk.xui.ui.XUITableModel;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Row operations of the table listeners on a bridged XUITable.
 */
final class Tables {

    private Tables() {
    }

    /**
     * The table model of a table.
     *
     * @param table The XUITable.
     * @return Its model.
     */
    static XUITableModel model(Object table) {
        return (XUITableModel) ((XUITable) table).getModel();
    }

    /**
     * Tells whether a new row would repeat the primary attribute value of a row in the table.
     * Tables that allow duplicate entries, and rows without that attribute, never do.
     *
     * @param table The XUITable.
     * @param row Attribute name to value of the new row.
     * @return True if the table already holds the key.
     */
    static boolean contains(Object table, Map row) {
        if (((XUITable) table).isAllowDuplicateEntries()) {
            return false;
        }
        XUITableModel model = model(table);
        String primary = model.getPrimaryAttribute();
        Object key = primary == null ? null : row.get(primary);
        if (key == null) {
            return false;
        }
        for (int i = 0; i < model.getRowCount(); i++) {
            Element element = model.getRowElement(i);
            if (element != null && key.equals(element.getAttribute(primary))) {
                return true;
            }
        }
        return false;
    }
}
