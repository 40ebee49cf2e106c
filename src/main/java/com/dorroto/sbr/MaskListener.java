/*
 * Toggles masking of a password field from the event target's Selected attribute: "true" sets the
 * field's EchoChar property to the zero char, and any other value sets it to '*'.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public class MaskListener implements EventListener
{
    private Element properties;
    
    public MaskListener(Element passwordField)
    {
        // The properties child is looked up once; each event only rewrites its EchoChar attribute.
        properties = XUI.getChildElement(passwordField, "properties");
    }
    
    public void handleEvent(Event evt)
    {
        Element target = (Element)evt.getTarget();
        String selected = target.getAttribute("Selected");
        if (selected.equals("true"))
        {
            properties.setAttribute("EchoChar", (char)0 + "");
        }
        else
        {
            properties.setAttribute("EchoChar", "*");
        }
    }
}
