/*
 * Reloads configuration data on an event, but first asks the user to confirm when the Apply
 * button's properties show it enabled, since unapplied changes would be lost. Any answer other
 * than Yes stops the refresh.
 */
package com.dorroto.sbr.configuration;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.listeners.XUIRefreshListener;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class RefreshListener extends XUIRefreshListener {

  private Element applyProperties;

  public RefreshListener(Element listenerData, Element frame, Element applyButton) {
    super(listenerData, frame);
    // Holds the Apply button's properties child; its Enabled attribute is read on each event, so
    // the current state is used.
    applyProperties = XUI.getChildElement(applyButton, "properties");
  }

  public void handleEvent(Event evt) {
    // Compared exactly with "true"; any other value refreshes without asking.
    if(applyProperties.getAttribute("Enabled").equals("true")) {

      int returnVal = XUIDialogOptionPane.createDialog(
                "Changes will be lost. Are you sure you want to continue?",
                 JOptionPane.QUESTION_MESSAGE,
                 JOptionPane.YES_NO_CANCEL_OPTION,
                 "Refresh Configuration Data",
                 getParentComponent());

      if(returnVal != JOptionPane.YES_OPTION) {
        return;
      }
    }

    super.handleEvent(evt);
  }


}
