/*
 * Resolves a requested card name to the card to show. It looks up the matching attribute entry in
 * a model, takes that entry's type field, or an enum field name when the entry is enumerated, and
 * records the result in the shared SBRUtils.attributesTypeCards map. It also copies the entry's
 * type, id, multivalued and orderable values into the dialog's dictionaryValues element.
 * changeCard then passes the resolved name to the base card switch.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUIPathAPI;
import com.interdim.funk.xui.ui.listeners.XUIChangeCardListener;

import org.w3c.dom.Element;

/** 
 * ChangeCardListener changes the card in a card layout panel.
 */
public class ChangeCardListener extends XUIChangeCardListener {
  
  private Element listenerData;

  /**
   * Constructor creates a ChangeCardListener.
   * @param listenerData element containing the listener properties.
   * @param cardLayoutPanelXid The element target.
   */
    public ChangeCardListener(Element listenerData, Element cardLayoutPanelXid) {
        super(listenerData,cardLayoutPanelXid);
	this.listenerData=listenerData;	
    }
  
  public static String changeCardByRADIUSAttribute(Element listenerData, Element target, String card) {
    Element currentAttribute=null;
    // A cached mapping serves only as the fallback result, because the model lookup below still
    // runs. The flag only decides whether the result gets stored, so the first mapping recorded
    // for a name is never overwritten.
    String switchToCard = (String)SBRUtils.attributesTypeCards.get(card);
    boolean isInAttributeTypeCards=(switchToCard != null);
    try {
	// The lookup runs only when model, mappingStemStr and typeFieldName are all present and
	// non-empty. Otherwise currentAttribute stays null, dictionaryValues is left untouched, and
	// the cached value is returned, which may be null.
	if(listenerData.hasAttribute("model") 
	    && !listenerData.getAttribute("model").equals("") 
	    && listenerData.hasAttribute("mappingStemStr")
	    && !listenerData.getAttribute("mappingStemStr").equals("")
	    && listenerData.hasAttribute("typeFieldName")
	    && !listenerData.getAttribute("typeFieldName").equals("")
	) {
	    String modelName = listenerData.getAttribute("model");
	    String identAttribName="id";
	    // Models whose names begin with "temp" are keyed by name instead of id. For example, model
	    // "attrs", stem "attribute" and card "Foo" give model('attrs')/attribute[@id='Foo'].
	    if(modelName.startsWith("temp"))
		identAttribName="name"; 
	    String query = "model('" + modelName + "')/" + listenerData.getAttribute("mappingStemStr") + "[@"+ identAttribName+"='" + card +"']";
  	    currentAttribute = (Element)XUIPathAPI.selectNode(target, query);
	    // attribute not in the model: use the card name as it is, and map it to itself as below
	    if(currentAttribute == null) {
	        if(!isInAttributeTypeCards)
	          SBRUtils.attributesTypeCards.put(card,card);
	        return card;
	    }
	
	    switchToCard = currentAttribute.getAttribute(listenerData.getAttribute("typeFieldName"));
            String enumVal = currentAttribute.getAttribute(listenerData.getAttribute("enumFieldName"));
            boolean hasEnumVal = currentAttribute.hasAttribute(listenerData.getAttribute("enumFieldName"));
            // An enum value other than "0" or "false" overrides the type. For example, with
            // enumFieldName "hasValues" set to "1" and no dictionaryEnumFieldName, the card
            // becomes "hasValues".
            if (hasEnumVal && !enumVal.equals("0") && !enumVal.equals("false"))
                if(listenerData.hasAttribute("dictionaryEnumFieldName"))
                    switchToCard = listenerData.getAttribute("dictionaryEnumFieldName");
                else
                    switchToCard = listenerData.getAttribute("enumFieldName");

                 

	}
        String path = listenerData.getAttribute("dialog")+"/dictionaryValues";
        Element dictionaryValues= (Element)XUIPathAPI.selectNode(target, path);
        // Values are copied only when both the dictionaryValues element and the attribute entry
        // were found.
        if(dictionaryValues!=null && currentAttribute!=null) {
          dictionaryValues.setAttribute("type", currentAttribute.getAttribute("type"));
          dictionaryValues.setAttribute("name", currentAttribute.getAttribute("id"));
          dictionaryValues.setAttribute("multivalued", currentAttribute.getAttribute("multivalued"));
          dictionaryValues.setAttribute("orderable", currentAttribute.getAttribute("orderable"));
        }
    }
    catch(Exception e) {
            // After an exception, whatever switchToCard holds at that point is still cached and
            // returned.
            e.printStackTrace();
    }
    if(!isInAttributeTypeCards)
      SBRUtils.attributesTypeCards.put(card,switchToCard);
    return switchToCard;
  }  


    /**
     * Changes a Card in the target XUI.
     * @param card the Card name.
     */
    public void changeCard(String card) {
      try {
        // An empty card name is ignored. A null card throws inside the try, and that exception is
        // caught and printed.
        if(card.equals("")) return;
        super.changeCard(changeCardByRADIUSAttribute(listenerData,getTarget(),card));
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }

}
