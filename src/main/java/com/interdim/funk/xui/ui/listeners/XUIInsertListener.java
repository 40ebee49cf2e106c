package com.interdim.funk.xui.ui.listeners;

import com.interdim.funk.xui.ui.XUIDialogOptionPane;

import java.awt.Component;
import java.util.Map;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Inserts the dialog's items as a new row of a table, e.g. from the dialog's OK button. The row
 * is a map of item name to value, inserted through the table's XUITableModel. A row whose
 * primary attribute value is already in the table is refused (unless the table allows duplicate
 * entries) with "An item with that name already exists.", a message that subclasses showing
 * their own pass <code>false</code> to switch off. A refused insert stops the event, so a close
 * listener on the same button leaves the dialog open.
 */
public class XUIInsertListener extends XUIDialogListener {
    /**
     * The table element.
     */
    private final Element table;
    /**
     * Whether a duplicate is reported here.
     */
    private final boolean showDuplicateMessage;

    /**
     * Constructor for the XUIInsertListener object.
     *
     * @param listenerData The listener element.
     * @param table The table element.
     */
    public XUIInsertListener(Element listenerData, Element table) {
        this(listenerData, table, true);
    }

    /**
     * Constructor for the XUIInsertListener object.
     *
     * @param listenerData The listener element.
     * @param table The table element.
     * @param showDuplicateMessage False when the subclass reports a refused insert itself.
     */
    public XUIInsertListener(Element listenerData, Element table, boolean showDuplicateMessage) {
        super(listenerData);
        this.table = table;
        this.showDuplicateMessage = showDuplicateMessage;
    }

    /**
     * Inserts the row; a refused insert stops the event.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        if (!checkTarget(evt) || isStopEvent()) {
            return;
        }
        if (applyListener() && insert() < 0) {
            stopEvent(evt);
        }
    }

    /**
     * Gathers the items into a row and inserts it.
     *
     * @return The new row's index, or -1 when nothing was inserted.
     */
    public int insert() {
        Map row = itemsMap();
        if (Tables.contains(getBridge(table).getObject(), row)) {
            if (showDuplicateMessage) {
                Object dialog = getDialogObject();
                XUIDialogOptionPane.createDialog("An item with that name already exists.", JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Error",
                    dialog instanceof Component ? (Component) dialog : getParentComponent());
            }
            return -1;
        }
        return insertRow(row);
    }

    /**
     * Inserts a row into the table's model.
     *
     * @param newRow A java.util.Map of attribute name to value.
     * @return The new row's index, or -1 when nothing was inserted.
     */
    public int insertRow(Object newRow) {
        return Tables.model(getBridge(table).getObject()).insertRow((Map) newRow);
    }
}
