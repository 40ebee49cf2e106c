package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUICardLayoutPanel;
import com.interdim.funk.xui.ui.listeners.XUIListener;

import java.awt.CardLayout;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
  * Listener added to a checkbox to show one of two cards
  * of a CardLayout panel, optionally clearing the controls of the hidden card.
  * The card names are taken from the "onPanelName" and "offPanelName"
  * attributes of the listener data.
  */  
public class CheckboxChangeCardListener extends XUIListener {
	private Element  listenerData;
  private Bridge bridgeToCardLayoutPanel;
  /**
   * Controls not passed to the constructor stay null; clearControl ignores null.
   */
  private Element control1Properties, control2Properties,control3Properties;
  
  /**
   * Constructor creates a CheckboxChangeCardListener.
   * @param listenerData element containing the properties.
   * @param cardLayoutPanelXid The element target.
   */
  public CheckboxChangeCardListener(Element listenerData, Element cardLayoutPanelXid) {
		super(listenerData);
		this.listenerData=listenerData;
		XUI xui = XUI.getXUI(cardLayoutPanelXid);
		bridgeToCardLayoutPanel = Bridge.getOrCreateBridge(cardLayoutPanelXid, xui);
		// With no controls, clearing the hidden panel has no effect.
		control3Properties=null;
		control2Properties=null;
		control1Properties=null;
	}

  /**
   * Constructor creates a CheckboxChangeCardListener.
   * @param listenerData element containing the properties.
   * @param cardLayoutPanelXid The element target.
	 * @param control1 a control element
   */
  public CheckboxChangeCardListener(Element listenerData, Element cardLayoutPanelXid, Element control1) {
		super(listenerData);
		this.listenerData=listenerData;
		XUI xui = XUI.getXUI(cardLayoutPanelXid);
		bridgeToCardLayoutPanel = Bridge.getOrCreateBridge(cardLayoutPanelXid, xui);
    control1Properties = XUI.getChildElement(control1,"properties");
    control3Properties=null;
    control2Properties=null;
	}

  /**
   * Constructor creates a CheckboxChangeCardListener.
   * @param listenerData element containing the properties.
   * @param cardLayoutPanelXid The element target.
	 * @param control1 a control element
	 * @param control2 a control element
   */
  public CheckboxChangeCardListener(Element listenerData, Element cardLayoutPanelXid, Element control1,Element control2) {
		super(listenerData);
		this.listenerData=listenerData;
		XUI xui = XUI.getXUI(cardLayoutPanelXid);
		bridgeToCardLayoutPanel = Bridge.getOrCreateBridge(cardLayoutPanelXid, xui);
    control1Properties = XUI.getChildElement(control1,"properties");
    control2Properties = XUI.getChildElement(control2,"properties");
    control3Properties=null;
	}
  
  /**
   * Constructor creates a CheckboxChangeCardListener.
   * @param listenerData element containing the properties.
   * @param cardLayoutPanelXid The element target.
	 * @param control1 a control element
	 * @param control2 a control element
	 * @param control3 a control element
   */
  public CheckboxChangeCardListener(Element listenerData, Element cardLayoutPanelXid, Element control1, Element control2, Element control3) {
		super(listenerData);
		this.listenerData=listenerData;
		XUI xui = XUI.getXUI(cardLayoutPanelXid);
		bridgeToCardLayoutPanel = Bridge.getOrCreateBridge(cardLayoutPanelXid, xui);
    control1Properties = XUI.getChildElement(control1,"properties");
    control2Properties = XUI.getChildElement(control2,"properties");
    control3Properties = XUI.getChildElement(control3,"properties");
  }  

  /**
   * Text takes precedence over SelectedItem; a control with neither is left untouched.
   */
  private void clearControl(Element controlProperties) {
    if(controlProperties !=null) {
      if(controlProperties.hasAttribute("Text"))
        controlProperties.setAttribute("Text","");
      else  if(controlProperties.hasAttribute("SelectedItem"))
          controlProperties.setAttribute("SelectedItem","");
    }
  }

  /**
   * Only "1", "2" and "3" select a control; any other value is ignored.
   */
  private void clearControlByNumber(String controlNumber) {
    if(controlNumber.equals("1")) 
      clearControl(control1Properties);
    else  if(controlNumber.equals("2")) 
      clearControl(control2Properties);
        else if(controlNumber.equals("3")) 
          clearControl(control3Properties);
  }

 	/** called upon a xui event.
	*/
	public void handleEvent(Event evt) {
    XUICardLayoutPanel clp;
    CardLayout cl;
    Element target;
    String selected, cardName;
    super.handleEvent(evt);
    // Events for other targets are skipped; applyListener decides whether this event acts.
    if(!checkTarget(evt)) return;
    if(applyListener()) {
		try {
      target = (Element)evt.getTarget();
      // The checkbox reports "true" in Selected when it is checked.
      selected= target.getAttribute("Selected");
      clp = (XUICardLayoutPanel)bridgeToCardLayoutPanel.getObject();
      cl = (CardLayout)clp.getLayout();
      // Clearing happens only when this is exactly "true"; a missing attribute reads as "".
      String clearHiddenPanel=listenerData.getAttribute("clearHiddenPanel");      
      // When checked, the on panel is shown and up to two controls of the now hidden off panel are
      // cleared; when unchecked, the reverse.
      if(selected.equals("true")) {
        cardName=listenerData.getAttribute("onPanelName");
        if(clearHiddenPanel!=null && clearHiddenPanel.equals("true")) {
          if(listenerData.hasAttribute("offPanelFirstControl"))
            clearControlByNumber(listenerData.getAttribute("offPanelFirstControl"));
          if(listenerData.hasAttribute("offPanelSecondControl"))
            clearControlByNumber(listenerData.getAttribute("offPanelSecondControl"));
        }
      } else {
      cardName=listenerData.getAttribute("offPanelName");
        if(clearHiddenPanel!=null && clearHiddenPanel.equals("true")) {
          if(listenerData.hasAttribute("onPanelFirstControl"))
            clearControlByNumber(listenerData.getAttribute("onPanelFirstControl"));
          if(listenerData.hasAttribute("onPanelSecondControl"))
            clearControlByNumber(listenerData.getAttribute("onPanelSecondControl"));
        }
      }
     // CardLayout.show does nothing when no card has that name.
     cl.show(clp,cardName);
      } catch (Exception e) {
        e.printStackTrace();
      }   
    }
	}
}
