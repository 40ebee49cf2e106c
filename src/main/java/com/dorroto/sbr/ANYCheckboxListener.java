package com.dorroto.sbr;

import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.listeners.XUIListener;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * When the target checkbox is selected, sets the name control's Text to stringWhenChecked in angle
 * brackets and disables it. When it is cleared, the control is re-enabled and its Text emptied.
 */
public class    ANYCheckboxListener 
  extends       XUIListener {
  
private Element listenerData;
private Element nameControlProperties = null;
  
  public ANYCheckboxListener(Element listenerData) {
    super(listenerData);
    this.listenerData = listenerData;
  }

/**
 * The event handler. Check for matching target, and apply the listener 
 * if there is a match.
 */  
  public void handleEvent(Event evt) {
    super.handleEvent(evt);
    // Check the target; if it doesn't match, return.
    if (!checkTarget(evt)) {
      return;
    }
    // apply the listener.
    if (applyListener()) {
      try {
        // get Name control properties if not already found.
        if (nameControlProperties==null) {
          // The path is nameControlXPath plus "/properties". A found node is cached, and a null
          // result is looked up again on the next event.
          nameControlProperties =
              (Element)XUIPath.getNode(listenerData,
                  new StringBuffer().
                      append(listenerData.getAttribute("nameControlXPath")).
                      append("/properties").
                      toString());
        }
        // Get target and whether or not it's selected.
        Element target = (Element)evt.getTarget();
        String selected = target.getAttribute("Selected");
        // If "true" modify the associated Namecontrol.
        if (selected.equals("true")) {
          // For example, stringWhenChecked "Any" gives Text "<Any>".
          nameControlProperties.setAttribute("Text",
              new StringBuffer().
                  append("<").
                  append(listenerData.getAttribute("stringWhenChecked")).
                  append(">").
                  toString());
          nameControlProperties.setAttribute("Enabled","false");
        }
        else { 
          nameControlProperties.setAttribute("Enabled","true");
          nameControlProperties.setAttribute("Text","");
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
}
