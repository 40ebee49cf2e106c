/*
 * Moves data between the XML model and the UI on each event that passes the target check. A
 * listener whose put attribute is "true" writes with putModelData, and any other value reads with
 * getModelData. The parent component is the Swing object bridged to the event's target.
 */
package com.dorroto.sbr.configuration;

import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.listeners.XUIModelListener;

import java.awt.Component;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class PutOrGetModelData extends      XUIModelListener {

    private boolean put=false;

    public PutOrGetModelData(Element listenerData) {
        super(listenerData);
        if(listenerData.getAttribute("put").equals("true")) {
            put=true;
        }
    }

    public void handleEvent(Event evt) {
        // The target is checked before the superclass sees the event, so events for other targets
        // reach neither.
        if(! checkTarget(evt)) {
            return;
        }
        super.handleEvent(evt);
        if(put) {
            putModelData();
        }
        else {
            getModelData();
        }
    }

    public Component getParentComponent() {
        return (Component)Bridge.getOrCreateBridge(getTarget(), getXUI()).getObject();
    }
}
