package com.interdim.funk.xui.ui.listeners;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Opens the dialog of the listener data when its event arrives. <code>handleEvent</code> returns
 * after the dialog has closed, so subclasses read the close value and the items right after
 * <code>super.handleEvent</code>.
 */
public class XUIOpenDialogListener extends XUIDialogListener {

    /**
     * Constructor for the XUIOpenDialogListener object.
     *
     * @param listenerData The listener element.
     */
    public XUIOpenDialogListener(Element listenerData) {
        super(listenerData);
    }

    /**
     * Opens the dialog modally.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        if (!checkTarget(evt) || isStopEvent()) {
            return;
        }
        if (applyListener()) {
            openDialog();
        }
    }
}
