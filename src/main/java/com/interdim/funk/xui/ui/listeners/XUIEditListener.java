package com.interdim.funk.xui.ui.listeners;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Opens a dialog on an existing object and writes the accepted values back into it. The object
 * is <code>model('m')/</code> followed by the <code>to</code> of the listener data's
 * <code>mapping</code> (or the single element in the model's data). When the dialog is accepted
 * (close value "0"), each named item is written to the object's attribute of that name and the
 * model is marked <code>modified="true"</code>.
 */
public class XUIEditListener extends XUIOpenDialogListener {

    /**
     * Constructor for the XUIEditListener object.
     *
     * @param listenerData The listener element.
     */
    public XUIEditListener(Element listenerData) {
        super(listenerData);
    }

    /**
     * Opens the dialog and, when it is accepted, writes the items into the object.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        if (isAccepted()) {
            Element object = getCurrentObject();
            if (object != null && writeItems(object) && getModel() != null) {
                getModel().setAttribute("modified", "true");
            }
        }
    }

    /**
     * Resets the item, then lets <code>editSomeItems</code> fill it from the object.
     *
     * @param items The items element.
     * @param item The item.
     */
    public void initItem(Element items, Element item) {
        super.initItem(items, item);
        editSomeItems(item);
    }

    /**
     * Copies the object's attribute named by the item into the item's value, when the object
     * has it.
     *
     * @param item The item.
     */
    protected void editSomeItems(Element item) {
        Element object = getCurrentObject();
        String name = item.getAttribute("name");
        if (object != null && object.hasAttribute(name)) {
            item.setAttribute("value", object.getAttribute(name));
        }
    }
}
