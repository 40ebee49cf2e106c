package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.listeners.XUIRefreshListener;

import java.awt.Component;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 *  Listener called to refresh a data model from SBR.
 *
 *@.group   navigation
 */
public class SBRNetworkBrowserRefreshListener extends XUIRefreshListener {
    /**
     *  The XUI object.
     */
    private XUI xui;
    /**
     *  The XML data.
     */
    private Element listenerData;
    /**
     *  Network Browser parent component.
     */
    private Component parentComponent;


    /**
     *  Constructor for SBRNetworkBrowserRefreshListener.
     *
     *@param  listenerData  The element containing the data the listener needs.
     *@param  parent        The parent element to use for getting the bridge.
     */
    public SBRNetworkBrowserRefreshListener(Element listenerData, Element parent) {
        super(listenerData, parent);
        this.listenerData = listenerData;
        // The parent's component is resolved once, through its bridge, at construction.
        this.xui = XUI.getXUI(this.listenerData);
        Bridge bridge = Bridge.getOrCreateBridge(parent, xui);
        this.parentComponent = (Component)bridge.getObject();
    }


    /**
     *  Fetches the data of the refresh model and passes the event to the
     *  superclass to handle.
     *
     *@param  evt  The event that called this method.
     */
    public void handleEvent(Event evt) {
        final String refreshModelName = listenerData.getAttribute("refreshModel");
        // The refresh model is looked up by name on every event.
        Element refreshModel = XUI.lookupModel(listenerData, refreshModelName);

        try {
            // This listener is passed in to receive the data. A failure is ignored so that the
            // superclass refresh below still runs.
            xui.getModelData(refreshModel, this, true);
        } catch(Exception e) {
            // ignore
        }

        // Runs after the fetch request, whatever its outcome.
        super.handleEvent(evt);
    }
}
