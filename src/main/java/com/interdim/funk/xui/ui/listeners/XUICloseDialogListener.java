package com.interdim.funk.xui.ui.listeners;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Closes the dialog of the listener data, e.g. from its OK or Cancel button, after setting the
 * close value (<code>setDialogCloseValue()</code>: the listener data's or the target's
 * <code>closeValue</code>, default "0"; a Cancel button's listener says
 * <code>closeValue="1"</code>). A stopped event, e.g. a refused insert on the same button, leaves
 * the dialog open.
 */
public class XUICloseDialogListener extends XUIDialogListener {

    /**
     * Constructor for the XUICloseDialogListener object.
     *
     * @param listenerData The listener element.
     */
    public XUICloseDialogListener(Element listenerData) {
        super(listenerData);
    }

    /**
     * Sets the close value and closes the dialog.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        if (!checkTarget(evt) || isStopEvent()) {
            return;
        }
        if (applyListener()) {
            setDialogCloseValue();
            closeDialog();
        }
    }
}
