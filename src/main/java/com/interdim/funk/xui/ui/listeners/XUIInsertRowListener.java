package com.interdim.funk.xui.ui.listeners;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * The OK button of an "add" dialog: adds the dialog's items (item name to value), with the lists
 * of the items' children model, as a new row of a table. The row is refused when <code>isInTable()</code> finds its primary attribute value in
 * the table already. This class does not close the dialog; subclasses close it when
 * <code>addRow()</code> succeeds. A refused row stops the event, so a close listener on the same
 * button leaves the dialog open.
 */
public class XUIInsertRowListener extends XUIDialogListener {
    /**
     * The table element.
     */
    private final Element table;

    /**
     * Constructor for the XUIInsertRowListener object.
     *
     * @param listenerData The listener element.
     * @param table The table element.
     */
    public XUIInsertRowListener(Element listenerData, Element table) {
        super(listenerData);
        this.table = table;
    }

    /**
     * Adds the row; a refused row stops the event.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        if (!checkTarget(evt) || isStopEvent()) {
            return;
        }
        if (applyListener() && !addRow()) {
            stopEvent(evt);
        }
    }

    /**
     * Adds the items as a new row unless <code>isInTable()</code>.
     *
     * @return True if the row was added.
     */
    public boolean addRow() {
        if (isInTable()) {
            return false;
        }
        return Tables.model(getBridge(table).getObject()).insertRow(itemsMap(), children()) >= 0;
    }

    /**
     * Tells whether the table already holds a row with the items' primary attribute value.
     *
     * @return True for a duplicate.
     */
    public boolean isInTable() {
        return Tables.contains(getBridge(table).getObject(), itemsMap());
    }
}
