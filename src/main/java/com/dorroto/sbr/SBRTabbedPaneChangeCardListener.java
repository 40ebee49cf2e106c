package com.dorroto.sbr;

import com.interdim.funk.xui.ui.listeners.XUIChangeCardListener;

import org.w3c.dom.Element;

/**
 *  Extended XUIChangeCardListener class to change cards in the corresponding tabs
 *
 */
public class SBRTabbedPaneChangeCardListener extends XUIChangeCardListener {

    /**
     * Creates new instance of SBRTabbedPaneChangeCardListener
     * @param listenerData listener data
     * @param cardLayout card layout
     */
    public SBRTabbedPaneChangeCardListener(Element listenerData, Element cardLayout) {
        super(listenerData, cardLayout);
    }



    /**
     * Changes the card layout for the corresponding indexes.
     * Uses properties of the tabbed pane.
     * @param card a card name
     */
    public void changeCard(String card) {
        // The card argument is not used. The card is the pane's SelectedIndex attribute, such as
        // "1", so cards must be named by tab index.
        Element properties = getTargetProperties();
        if (properties == null) {
            // Falls back to the target element when it has no properties element.
            properties = getTarget();
        }
        super.changeCard(properties.getAttribute("SelectedIndex"));
    }

}

// end of SBRTabbedPaneChangeCardListener.java
