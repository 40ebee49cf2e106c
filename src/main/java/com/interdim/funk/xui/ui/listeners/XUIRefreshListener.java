package com.interdim.funk.xui.ui.listeners;

import java.awt.Component;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Refreshes a model: on its event it fetches the data of the listener data's <code>model</code>
 * again, through <code>getModelData()</code>, which subclasses may override.
 */
public class XUIRefreshListener extends XUIModelListener {
    /**
     * The frame or dialog element the refresh belongs to.
     */
    private final Element parent;

    /**
     * Constructor for the XUIRefreshListener object.
     *
     * @param listenerData The listener element.
     * @param parent The frame or dialog element.
     */
    public XUIRefreshListener(Element listenerData, Element parent) {
        super(listenerData);
        this.parent = parent;
    }

    /**
     * Fetches the model's data.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        if (!checkTarget(evt) || isStopEvent()) {
            return;
        }
        if (applyListener()) {
            getModelData();
        }
    }

    /**
     * The window of the parent element, else the window of the event's target.
     *
     * @return The window, or null.
     */
    public Component getParentComponent() {
        Component window = parent == null ? null : windowOf(parent);
        return window != null ? window : super.getParentComponent();
    }
}
