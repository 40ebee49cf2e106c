package com.interdim.funk.xui.ui.listeners;

import java.awt.CardLayout;
import java.awt.Container;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Shows a card of a card layout panel when its event arrives. The card is named by the event
 * target's property that the listener data's <code>property</code> names (default
 * <code>SelectedItem</code>); subclasses may map it in <code>changeCard</code>.
 */
public class XUIChangeCardListener extends XUIListener {
    /**
     * The card layout panel element.
     */
    private final Element cardLayoutPanel;

    /**
     * Constructor for the XUIChangeCardListener object.
     *
     * @param listenerData The listener element.
     * @param cardLayoutPanel The card layout panel element.
     */
    public XUIChangeCardListener(Element listenerData, Element cardLayoutPanel) {
        super(listenerData);
        this.cardLayoutPanel = cardLayoutPanel;
    }

    /**
     * Shows the card the target names.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        if (!checkTarget(evt) || isStopEvent() || !applyListener()) {
            return;
        }
        String property = attribute("property");
        changeCard(targetPropertiesOrTarget().getAttribute("".equals(property) ? "SelectedItem" : property));
    }

    /**
     * Shows a card of the panel. An empty or null name does nothing.
     *
     * @param card The card name.
     */
    public void changeCard(String card) {
        if (card == null || "".equals(card)) {
            return;
        }
        Container panel = (Container) getBridge(cardLayoutPanel).getObject();
        ((CardLayout) panel.getLayout()).show(panel, card);
    }
}
