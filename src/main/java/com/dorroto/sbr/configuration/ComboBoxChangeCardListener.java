/*
 * Switches a card layout panel to the card named by a combo box's selected item whenever an event
 * passes this listener's target check and applyListener. The constructor resolves a bridge to the
 * card panel once, and each event reads SelectedItem from the event target to pick the card.
 */
package com.dorroto.sbr.configuration;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUICardLayoutPanel;
import com.interdim.funk.xui.ui.listeners.XUIListener;

import java.awt.CardLayout;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class ComboBoxChangeCardListener extends XUIListener {

  private Element listenerData;
  private Bridge  bridgeToCardLayoutPanel;

  public ComboBoxChangeCardListener(Element listenerData, Element cardLayoutPanelXid) {
      super(listenerData);
      this.listenerData = listenerData;
      XUI xui = XUI.getXUI(cardLayoutPanelXid);
      // Resolved once here, so every event reuses this bridge instead of looking the panel up
      // again.
      bridgeToCardLayoutPanel = Bridge.getOrCreateBridge(cardLayoutPanelXid, xui);
  }

  public void handleEvent(Event evt) {
      super.handleEvent(evt);
      if(! checkTarget(evt)) {
        return;
      }

      if (applyListener()) {
          //  Change GUI
          try {
              Element target = (Element) evt.getTarget();
              //  this is the name of the selected card
              String selectedItem = target.getAttribute("SelectedItem");
              XUICardLayoutPanel clp = (XUICardLayoutPanel) bridgeToCardLayoutPanel.getObject();
              CardLayout cl = (CardLayout)(clp.getLayout());
              cl.show(clp, selectedItem);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
  }

}
