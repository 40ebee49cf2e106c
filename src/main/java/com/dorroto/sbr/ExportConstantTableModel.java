/*
 * Filters a constant table so it shows only the rows whose access control URI SBRTreeFrame allows
 * reading. Setting a bridge records each row's accessControlURI attribute and builds a map from
 * visible row indexes to underlying rows. The listener registered in the constructor rebuilds that
 * map and fires a data-changed event whenever access controls change.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.ConstantTableModel;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class ExportConstantTableModel extends ConstantTableModel {

  public ExportConstantTableModel (SBRTreeFrame parent) {
    // The listener calls back into this model, so the visible-row map follows later access control
    // changes on the frame.
    parent.addAccessControlListener (new AccessControlListener());
  }

  private boolean initialized = false;
  private ArrayList accessControlURIs;
  private int showRow[];
  private int hiddenRows;

  public void setBridge (Bridge bridge) {
    super.setBridge (bridge);
    /*
     * Collect the access control URI of every row, then map
     * the indexes from the table to the indexes into the list.
     * If any URIs are hidden, then set hiddenRows.
     */
    bridge.getDOMElement();
    accessControlURIs = new ArrayList();
    for (int i = 0, n = getRowCount(); i < n; i++) {
      Element rowElement = getRowElement (i, 0);
      String accessURI = rowElement.getAttribute ("accessControlURI");
      accessControlURIs.add (accessURI);
    }
    // The array is sized for every row, but only its first getRowCount() entries hold valid
    // indexes after checkAccessControls.
    showRow = new int[accessControlURIs.size()];
    checkAccessControls();
  }

  /**
   * Visible rows are packed to the front in their original order. For example, with four rows
   * where only row 1 is unreadable, showRow starts 0, 2, 3 and hiddenRows becomes 1.
   */
  private void checkAccessControls () {
    hiddenRows = 0;
    int index = 0;
    int n = accessControlURIs.size();
    for (int i = 0; i < n; i++) {
      String uri = (String)accessControlURIs.get (i);
      if (SBRTreeFrame.isAccessControlReadAllowed (uri)) {
        showRow[index++] = i;
      }
      else {
        hiddenRows++;
      }
    }
  }

  public int getRowCount() {
    return super.getRowCount() - hiddenRows;
  }

  public Object getValueAt (int rowIndex, int columnIndex) {
    // Indexes at or past the visible count return null instead of reading unused showRow slots.
    if (rowIndex >= getRowCount()) {
      return null;
    }
    return super.getValueAt (showRow[rowIndex], columnIndex);
  }

  public class AccessControlListener implements SBRAccessControlListener {
    public void accessControlChanged () {
      checkAccessControls();
      fireTableDataChanged();
    }
  }

}
