/*
 * When the listener applies, sets one property on another element's properties child to "true", or
 * to "false" when negate is set. The property written defaults to "Enabled" and can be replaced
 * through a targetProperty attribute or the setter. A separate "property" value is also kept, with
 * its own getter and setter.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.listeners.XUIListener;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class EnableOnEventListener extends XUIListener 
{
    private boolean negate = false;
    private Element elementProperties;
    //By default, set the Enabled property
    private String property = "Enabled";
    // The name of the property to set on the target
    private String targetProperty = "Enabled";

    /**
     * Without listener data, negate stays false and the written property stays "Enabled".
     */
    public EnableOnEventListener(Element elementToEnable) 
    {
        elementProperties = XUI.getChildElement(elementToEnable, "properties");
    }

    public EnableOnEventListener(Element listenerData, Element elementToEnable) 
    {
        super(listenerData);

        // getAttribute returns "" for a missing attribute, so negate is false unless the value is
        // exactly "true", and property becomes "", replacing its "Enabled" default.
        negate = listenerData.getAttribute("negate").equals("true");
        property = listenerData.getAttribute("property");
        
        String tp = listenerData.getAttribute("targetProperty");
        if (!tp.equals(""))
          targetProperty = tp;
        
        elementProperties = XUI.getChildElement(elementToEnable, "properties");
    }

    public void handleEvent(Event evt) 
    {
        super.handleEvent(evt);
        
        if (applyListener()) 
        {
          if (negate) 
          {
            elementProperties.setAttribute(targetProperty, "false");
          } 
          else 
          {
            elementProperties.setAttribute(targetProperty, "true");
          }
        }
    }    
    
    public void setTargetProperty(String targetProperty)
    {
      this.targetProperty = targetProperty;
    }
    
    public String getTargetProperty()
    {
      return targetProperty;
    }
    
    public void setProperty(String property)
    {
      this.property = property;
    }
    
    public String getProperty()
    {
      return property;
    }
    
    public Element getElementProperties()
    {
      return elementProperties;
    }
    
    public void setElementProperties(Element elementProperties)
    {
      this.elementProperties = elementProperties;
    }
}
