package com.dorroto.sbr;

import com.dorroto.logging.Level;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ChangeCardForEditAttributeDialog extends ChangeCardListener {

  private String cardItemsXPath; // XPath of the card items, before the card name
  private Element listenerData;
  private Element listProperties;

  /** creates a new ChangeCardForEditAttributeDialog with the specified listener
   * data, the target card layout panel element and the list
   * @param listenerData the listener data element
   * @param cardLayoutPanelXid the target card layout panel element
   * @param list the list element
  */  

  public ChangeCardForEditAttributeDialog(Element listenerData, Element cardLayoutPanelXid, Element list) {
    super(listenerData,cardLayoutPanelXid);
    cardItemsXPath=listenerData.getAttribute("cardItems");
    this.listenerData=listenerData;    
		listProperties = XUI.getChildElement(list,"properties");
  }

  public void changeCard(String card) {
    super.changeCard(card);
    // Read after super.changeCard, which fills the map entry for this card.
    String cardToChangeTo=(String)SBRUtils.attributesTypeCards.get(card);
    // cardItemsXPath must end with an open "('". Example: "card('" and "integer" give
    // "card('integer')/item".
    String cardItemXpath=cardItemsXPath +cardToChangeTo+"')/item";    
    try {
      NodeList cardItems = XUIPath.getNodes(getTarget(),cardItemXpath);
      if(cardItems!=null) {
        int size=cardItems.getLength();
        for(int i=0;i<size;i++) {
         initItem((Element)cardItems.item(i),cardToChangeTo);
        }
      }
    } catch(Exception e) {
            e.printStackTrace();
    }
  }
  
  /**
   * Reset rule: a source value is copied into value; an xpath item only logs SEVERE and keeps its
   * value; any other item gets an empty value.
   */
  private void initItem(Element item, String cardToChangeTo) {
    if(item.hasAttribute("source")) {
      item.setAttribute("value",item.getAttribute("source")); 
    }
    else
    if(item.hasAttribute("xpath")) {
        XUI xui = XUI.getXUI(listenerData);
        xui.logn(Level.SEVERE,"Unimplemented",null,null,"");
    }
      else
        item.setAttribute("value","");
  }
  
}
