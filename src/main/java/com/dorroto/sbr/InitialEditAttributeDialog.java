/*
 * Enables its target only while the checked element's "properties" child has the configured
 * property attribute set to "true".
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.listeners.XUIEnableListener;

import org.w3c.dom.Element;

public class InitialEditAttributeDialog extends XUIEnableListener
{
    private Element elementProperties;

    public InitialEditAttributeDialog(Element listenerData, Element targetElement, Element elementToCheck)
    {
        super(listenerData, targetElement);

        // The properties child is looked up once here, so each isTargetEnabled call reads that
        // same element.
        elementProperties = XUI.getChildElement(elementToCheck, "properties");
    }

    /**
     * Returns true if the checked property is "true", enabling the target.
     */
    public boolean
    isTargetEnabled()
    {
        return(elementProperties.getAttribute(getProperty()).equals("true"));
    }    
}
