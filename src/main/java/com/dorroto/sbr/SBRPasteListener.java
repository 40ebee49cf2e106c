package com.dorroto.sbr;

import com.interdim.funk.xui.ui.listeners.XUIOpenDialogAndSetTempModel;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

/**
 *  Extended XUIOpenDialogAndSetTempModel class that checks for errors
 *  whenever the dialog becomes visible.
 */
public class SBRPasteListener extends XUIOpenDialogAndSetTempModel {

    private Element dialogProperties;
    private Element listenerData;



    /**
     * Creates new instance of SBRPasteListener
     * @param listenerData listener data
     */
    public SBRPasteListener(Element listenerData) {
        super(listenerData);
    }



    /**
     * Checks that dialog exist or not.
     * @return <code>true</code> if the dialog exist;<code>false</code> otherwise
     */
    public boolean isDialogExist() {
        boolean dialog = super.isDialogExist();
        // The listener is registered only once: it waits until the dialog exists, and after that
        // dialogProperties is no longer null, so later calls skip this block.
        if (dialog && dialogProperties == null) {
            dialogProperties = getDialogProperties();

            EventTarget target = (EventTarget)dialogProperties;

            target.addEventListener("DOMAttrModified", this, false);
        }
        return dialog;
    }



    /**
     * Schedules an error check when the dialog properties become visible.
     * @param evt a DOM event
     */
    public void handleEvent(Event evt) {
        // Only attribute changes on this dialog's own properties element are handled here; every
        // other event goes to the superclass handler.
        if (evt.getType().equals("DOMAttrModified") && evt.getTarget() == dialogProperties) {
            MutationEvent me = (MutationEvent)evt;
            if ("Visible".equals(me.getAttrName()) && "true".equals(me.getNewValue())) {
                // The check is queued on the Swing event thread, so it runs after this attribute
                // change has been dispatched rather than inside it.
                SwingUtilities.invokeLater(errorCheck);
            }
        }
        else {
            super.handleEvent(evt);
        }
    }



    /**
     * One shared Runnable; every "Visible" = "true" change queues this same instance again.
     */
    private Runnable errorCheck =
        new Runnable() {
            public void run() {
                checkForErrors();
            }
        };



    /**
     * Template method for checking errors; does nothing here.
     */
    public void checkForErrors() {
    }

}

// end of SBRPasteListener.java
