package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.listeners.XUIEnableListener;

import javax.swing.JTable;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.MutationEvent;

/**
 * Disables the add button while the selected dictionary attribute is single-valued and its id
 * already appears in the user attribute table's name column.
 */
public class    AddAttributeDialogAddButtonEnableListener 
  extends       XUIEnableListener {
  
private Element listenerData, userAttributeTableElement;  
private Element mappingElement;
private JTable userAttributeTable = null;

private String modelString;
private int nameCol = -1;
  
  public AddAttributeDialogAddButtonEnableListener(
      Element listenerData,
      Element elementToEnable,
      Element userAttributeTableElement) {
    super(listenerData,elementToEnable);
    this.listenerData = listenerData;
    this.userAttributeTableElement = userAttributeTableElement;
    // For example, dictionaryModelName "dict" gives "model('dict')/", and the mapping's "to" path
    // is appended to it.
    modelString =
      new StringBuffer().
        append("model('").
        append(listenerData.getAttribute("dictionaryModelName")).
        append("')/").
        toString();
    if (listenerData.hasAttribute("nameColumn")) {
      // A non-integer nameColumn throws NumberFormatException here, so the listener is never
      // built.
      nameCol = Integer.parseInt(listenerData.getAttribute("nameColumn"));
    }
  }

  public void handleEvent(Event evt) {
    // Ignores mutation events other than SelectedIndex changes, so only selection changes
    // re-evaluate enablement. Other event types always pass through.
    if ((evt instanceof MutationEvent)&&
        (!"SelectedIndex".equals(((MutationEvent)evt).getAttrName()))) {
      return;
    }
    super.handleEvent(evt);
  }
  
  /**
   * Enabled unless the selected attribute is single-valued and already
   * present in the user attribute table.
   */
  public boolean isTargetEnabled() {
    try {
      Element targetElement = getTarget();
      if (mappingElement==null) {
        XUI xui = XUI.getXUI(targetElement);
        mappingElement = xui.lookupMapping(
            targetElement,
            listenerData.getAttribute("mapping"));
      }
      // Now the mapping element will supply its "to" attribute pointing to
      // a node in the datamodel we must now attempt to match in the attribute
      // list. this is done by combining the modelString and attribute "to" and
      // running a getNode. If no node is found, this means that the value is
      // empty and the target is not enabled.
      String query =
        new StringBuffer().
          append(modelString).
          append(mappingElement.getAttribute("to")).
          toString();
      Element attribute =
          (Element)XUIPath.getNode(
              targetElement,
              query);
      // No selected attribute means the button is disabled.
      if (attribute==null) {
        return false;
      }
      String selectedItemName = attribute.getAttribute("id");
      // Now let's see if this attribute is multivalued. If it is, then no
      // action will be taken.
      // Only the exact value "false" counts as single-valued. A missing attribute reads as "" and
      // leaves the button enabled.
      if (attribute.getAttribute("multivalued").equals("false")) {
        // Get the JTable once so we can iterate it to find out if the
        // selected attribute is currently in the table. If not then this
        // condition should pass true.
        if (userAttributeTable==null) {
          XUI xui = XUI.getXUI(userAttributeTableElement);
          Bridge bridge = 
            Bridge.getOrCreateBridge(userAttributeTableElement, xui);
          userAttributeTable = (JTable)bridge.getObject(); 
        }
        // cycle through the JTable rows
        int n = userAttributeTable.getRowCount();
        String currName;
        for (int row=0; row<n; row++) {
          // The row's name is in the configured name column.
          currName = (String)userAttributeTable.getValueAt(row,nameCol);
          // A null cell throws here, and the catch below then leaves the button enabled.
          if (currName.equals(selectedItemName)) {
            // The item was found in the table, show not enabled.
            return false;
          }
        }
        // The item was not found in the table. Normal enablement.
        return true;
      }
      else {
        return true;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Any exception, including a failed lookup, leaves the button enabled.
    return true;
  }
  
}
