package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUITable;
import com.interdim.funk.xui.ui.listeners.XUIEnableListener;

import org.w3c.dom.Element;

/**
 * A selection listener that enables or disables the target attribute button
 * based on whether the selected attribute (row) in the table is up or down the
 * list and whether or not the select attribute is orderable.
 */
public class AttributeSelectListener extends XUIEnableListener {
  private XUITable table=null;
  private Element downButtonProperties;
  private String itemPath;

  /** creates a new AttributeSelectListener with the specified listener
   * data, the listener target and the downButton
   * @param listenerData the listener data element
   * @param upButton the up button element
   * @param downButton the down button element
  */  
  public AttributeSelectListener (
    Element listenerData,
    Element upButton,
    Element downButton) {

    super(listenerData, upButton);
    downButtonProperties = XUI.getChildElement(downButton,"properties");
    itemPath=listenerData.getAttribute("model");
    // Example: model "m" and itemPath "attrs/attr" give "model('m')/attrs/attr"; the selected
    // row's name is later added as an [@id='...'] predicate.
    itemPath= "model('"+itemPath+"')";
    itemPath += "/"+listenerData.getAttribute("itemPath");

  }
  
  /** A selection listener that enables or disables the target attribute button
  * based on whether the selected attribute (row) in the table is up or down the
  * list and whether or not the select attribute is orderable.
  * @return true if the selected attribute is orderable and the row above it
  * belongs to the same attribute.
   */  
  public boolean isTargetEnabled() {
		Element tableElement = getTarget();
		getTargetProperties();
    // The table object is looked up on the first call only and then reused.
    if(table==null) {
      XUI xui = XUI.getXUI(tableElement);
      Bridge bridgeToTable = Bridge.getOrCreateBridge(tableElement ,xui);
      table =  (XUITable)bridgeToTable.getObject();
    }   

		// A null row skips every check and falls through to disabling the down button.
		Element rowElement = table.getRow(table.getSelectedRow());
		if(rowElement!=null) {
  		String attributeName = rowElement.getAttribute("name");
      Element radiusAttributeAttribute = null;
      try {
        radiusAttributeAttribute = (Element)XUIPath.getNode(tableElement, itemPath + "[@id='"+attributeName+"']");
      }  
      catch(Exception e) {
        e.printStackTrace();
      }
      if(radiusAttributeAttribute!=null) {
        String orderable = radiusAttributeAttribute.getAttribute("orderable");
        String elementBelow = tableElement.getAttribute("ListElementsBelow");
        String elementAbove = tableElement.getAttribute("ListElementsAbove");
        // DOM getAttribute gives "" for a missing attribute, so only an explicit "true" counts
        // here and in the two flags below.
        if(orderable.equals("true")) {
          int selectedRow = table.getSelectedRow();
          // The down button is enabled only when the next row has the same attribute name as the
          // selected one.
          if(elementBelow.equals("true")) {
              Element nextRowElement =table.getRow(selectedRow+1);
            if(nextRowElement!=null && nextRowElement.getAttribute("name").equals(attributeName))
              downButtonProperties.setAttribute("Enabled","true");
            else
              downButtonProperties.setAttribute("Enabled","false");
          }
          else
            downButtonProperties.setAttribute("Enabled","false");

          // The return value enables the up button, which is the listener target, only when the
          // previous row has the same name.
          if(elementAbove.equals("true")) {
              Element prevRowElement =table.getRow(selectedRow-1);
            if(prevRowElement!=null && prevRowElement.getAttribute("name").equals(attributeName))
              return true;
            else
              return false;
          }
          else 
            return false;
        }
      }
    }
    // Reached when there is no row, no matching model node, or the attribute is not orderable.
    downButtonProperties.setAttribute("Enabled","false"); 
    return false;
  }  
}
