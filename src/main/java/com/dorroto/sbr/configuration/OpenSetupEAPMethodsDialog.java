/*
 * Before a row-editing dialog opens, copies the selected table row's value from a configured
 * column into a dialog item's value attribute. This happens only for items that carry an
 * activeMethodsColumn attribute. The table object is looked up on first use and cached.
 */
package com.dorroto.sbr.configuration;

import com.dorroto.logging.Level;
import com.interdim.funk.xui.ui.XUITable;
import com.interdim.funk.xui.ui.listeners.XUIModifyRowListener;

import org.w3c.dom.Element;

public class OpenSetupEAPMethodsDialog extends XUIModifyRowListener {

  private XUITable table;

  public OpenSetupEAPMethodsDialog(Element listenerData, Element table) {
      super(listenerData, table);
  }

  public void initItem(Element items, Element item) {

      if(item.hasAttribute("activeMethodsColumn")) {
        int column = -1;
        try {
            column = Integer.parseInt(item.getAttribute("activeMethodsColumn"));
        }
        catch(Exception e) {
            // A non-numeric column is logged and leaves column at -1, so no value is copied but
            // the item is still initialised.
            getXUI().logn(Level.SEVERE, "Unexpected exception", e, null, "");
        }
        if(column >= 0) {
            if(table == null) {
              table = (XUITable)getTableObject();
            }
            item.setAttribute("value", (String)table.getValueAt(table.getSelectedRow(), column));
        }
      }

      super.initItem(items,item);
  }

}
