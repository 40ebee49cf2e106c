package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialog;

import javax.swing.JButton;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ChangeCardForAddAttributeDialog extends ChangeCardListener {
  private String beginningXPath; // XPath of the default button, before the card name
  private String endXPath; // XPath of the default button, after the card name
  private Element dialogElement;
  private XUIDialog dialog;
  private Element listProperties;

  /** creates a new ChangeCardForAddAttributeDialog with the specified listener
   * data, the target card layout panel element and the dialog
   * @param listenerData the listener data element
   * @param cardLayoutPanelXid the target card layout panel element
   * @param dialog the target dialog
  */  

  public ChangeCardForAddAttributeDialog(Element listenerData, Element cardLayoutPanelXid, Element dialog) {
    super(listenerData,cardLayoutPanelXid);
    dialogElement=dialog;
    beginningXPath=listenerData.getAttribute("beginningXPath");
    endXPath =listenerData.getAttribute("endXPath");
  }

  /** Changes the card and then sets the default enter 
   * button.
   * @param card the card name.
   */
    public void changeCard(String card) {
      // Must run first: super.changeCard stores the card's entry in SBRUtils.attributesTypeCards,
      // which the lookup below reads.
      super.changeCard(card);

    String cardToChangeTo=(String)SBRUtils.attributesTypeCards.get(card);
    Node buttonElement = null;
    try {
      // Example: a mapped card "integer" gives beginningXPath + "integer" + endXPath. If no button
      // is found, the default button stays as it is.
      buttonElement = XUIPath.getNode(dialogElement,beginningXPath+cardToChangeTo+endXPath);
      if(buttonElement==null) return;
    } catch(Exception e) {
            e.printStackTrace();
            return;
    }
    XUI xui = XUI.getXUI(dialogElement);
    // The dialog object is resolved on the first call and then reused.
    if(dialog==null)
      dialog =(XUIDialog)Bridge.getOrCreateBridge(dialogElement, xui).getObject();

    JButton button =(JButton)Bridge.getOrCreateBridge((Element)buttonElement, xui).getObject();
    // Pressing Enter in the dialog now triggers this card's button.
    dialog.getRootPane().setDefaultButton(button);

    }
}
