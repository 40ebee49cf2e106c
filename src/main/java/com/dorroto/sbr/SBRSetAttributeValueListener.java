package com.dorroto.sbr;

import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.listeners.XUIListener;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 *  Implementation of XUIListener to change the value of some attribute
 */
public class SBRSetAttributeValueListener extends XUIListener {

    private Element listenerData;
    private Element targetProperties = null;



    /**
     * Creates new instance of SBRSetAttributeValueListener
     * @param listenerData listener data
     */
    public SBRSetAttributeValueListener(Element listenerData) {
        super(listenerData);
        this.listenerData = listenerData;
    }



    /**
     * Changes the atribute value of some element.
     * The name of the attribute and a new valua are defined
     * in the <code>listenerData</code> element.
     * @param evt a DOM event
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);

        // The superclass handler has already run; nothing else happens unless checkTarget accepts
        // the event.
        if (!checkTarget(evt))
            return;

        if (applyListener()) {
            try {
                // The target element is resolved once and cached. A failed lookup caches nothing,
                // so the next event tries again.
                if (targetProperties == null) {
                    String pathSuffix = "";
                    // For example, targetXPath "/a/b" with hasProperties="true" is looked up as
                    // "/a/b/properties".
                    if ("true".equals(listenerData.getAttribute("hasProperties"))) {
                        pathSuffix = "/properties";
                    }
                    targetProperties =
                        (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("targetXPath") + pathSuffix);
                    if (targetProperties == null)
                        return;
                }

                String propertyName = listenerData.getAttribute("property");
                // Only an attribute that already exists is overwritten; a missing attribute is
                // never created.
                if (targetProperties.hasAttribute(propertyName))
                    targetProperties.setAttribute(propertyName, listenerData.getAttribute("value"));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

// end of SBRSetAttributeValueListener.java
