/*
 * Keeps the none, prefix and suffix radio buttons in step with a text target. The constructor
 * indexes each button's properties element by its Name attribute, and each event selects the
 * button whose Name equals the target's Text.
 */
package com.dorroto.sbr.tunnels;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.listeners.XUIListener;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class SetNameParsingRadioButton extends XUIListener {
    /**
     * Keys are the Name attributes, so if two buttons share a Name only the last one added is
     * kept.
     */
    Map buttons = new HashMap(); // name --> element

    public SetNameParsingRadioButton(final Element listenerData,
                         final Element none,
                         final Element prefix,
                         final Element suffix) {
        super(listenerData);

        Element properties = XUI.getChildElement(none, "properties");
        buttons.put(properties.getAttribute("Name"), properties);

        properties = XUI.getChildElement(prefix, "properties");
        buttons.put(properties.getAttribute("Name"), properties);

        properties = XUI.getChildElement(suffix, "properties");
        buttons.put(properties.getAttribute("Name"), properties);
    }


    //  Selects the button whose name matches the target's text.
    public void handleEvent(final Event evt) {
        super.handleEvent(evt);

        String parseType = getTarget().getAttribute("Text");

        // The target's Text must exactly equal one of the three stored Names for a button to be
        // found.
        Element buttonToSelect = (Element)buttons.get(parseType);
        buttonToSelect.setAttribute("Selected", "true");
    }
}
