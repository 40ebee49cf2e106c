package com.dorroto.sbr.configuration;

import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUITable;
import com.interdim.funk.xui.ui.XUITableModel;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 * Table of authentication methods that, on each row selection, copies the row's EAP choice flags
 * onto its own DOM element as "eapOnlyChoices", "firstHandleViaAutoEAPChoices" and "tlsActive".
 */
public class AuthenticationMethodsTable extends        XUITable {

  private Element  element;
  private String   eapOnlyChoicesAttribute;
  private String   firstHandleViaAutoEAPChoiceAttribute;

  public AuthenticationMethodsTable(XUITableModel model) {
      super(model);
  }


  /**
   * Reads which row attributes hold the choice lists. Must run before changeSelection, which reads
   * both names.
   */
  public void setBridge(Bridge bridge) {
      super.setBridge(bridge);
      element = bridge.getDOMElement();
      eapOnlyChoicesAttribute
                  = element.getAttribute("eapOnlyChoiceAttribute");
      firstHandleViaAutoEAPChoiceAttribute
                  = element.getAttribute("firstHandleViaAutoEAPChoiceAttribute");
  }


  /**
   * Called whenever the selection changes; updates the EAP choice
   * attributes for the newly selected row.
   * @param rowIndex the index of the row with the new selection
   * @param columnIndex the index of the column with the new selection
   * @param toggle passed on to the superclass
   * @param extend passed on to the superclass
   */
  public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
      super.changeSelection(rowIndex, columnIndex, toggle, extend);
      //
      //  Mark whether the selected authentication method offers a
      //  list of EAP choices.
      //
      Element row = getRow(rowIndex);
      if(row == null) {
        return;
      }
      String eapOnlyChoicesAttributes
                  = row.getAttribute(eapOnlyChoicesAttribute);
      // A "|" marks a list with more than one entry, e.g. "TLS|PEAP" gives "true" and "TLS" gives
      // "false".
      if(eapOnlyChoicesAttributes.indexOf("|") == -1) {
          element.setAttribute("eapOnlyChoices", "false");
      }
      else {
          element.setAttribute("eapOnlyChoices", "true");
      }

      String firstHandleViaAutoEAPChoiceAttributes
                  = row.getAttribute(firstHandleViaAutoEAPChoiceAttribute);
      // Without a choice list TLS is never offered, so "tlsActive" is cleared along with the flag.
      if(firstHandleViaAutoEAPChoiceAttributes.indexOf("|") == -1) {
          element.setAttribute("firstHandleViaAutoEAPChoices", "false");
          element.setAttribute("tlsActive", "false");
      }
      else {
          // If the path lookup throws, tls stays null and is handled like a row with no TLS entry.
          Element tls = null;
          try {
            tls = (Element) XUIPath.getNode(((XUITableModel) getModel()).getRowElement(rowIndex), "eapMethods/eapMethod[@name='TLS']");
          }
          catch(Exception e) {
          }
          element.setAttribute("firstHandleViaAutoEAPChoices", "true");
          // "tlsActive" becomes "true" only when the row lists no eapMethod named TLS.
          if(tls == null) {
              element.setAttribute("tlsActive", "true");
          }
          else {
              element.setAttribute("tlsActive", "false");
          }
      }
  }

  /**
   * Sets the value in the cell at <code>column</code> and
   * <code>row</code> to <code>newValue</code>, refusing to deactivate
   * the last active authentication method.
   *
   * @param		newValue		 the new value
   * @param		row			 the row whose value is to be changed
   * @param 		column 			 the column whose value is to be changed
   */
  public void setValueAt(Object newValue, int row, int column) {
      // The row is selected before the check, so a refused change still moves the selection.
      if(newValue instanceof Boolean) {
        setSelectedRow(row);
        if(! ((Boolean) newValue).booleanValue()) {
            //
            //  Count how many authentication methods are inactive;
            //
            int numFalse = 0;
            int numRows = getRowCount();
            for(int i=0; i<numRows; i++) {
              // Each value in this column must be a Boolean, or the cast throws.
              if(! ((Boolean)getValueAt(i, column)).booleanValue()) {
                numFalse++;
              }
            }
            // The edited row is still active here, so every other row being inactive means this
            // change would leave none. The dialog is shown and the value is not stored.
            if(numFalse == (numRows-1)) {
               XUIDialogOptionPane.createDialog("You must leave at least one Authentication Method active.",
                                       JOptionPane.ERROR_MESSAGE,
                                       JOptionPane.DEFAULT_OPTION,
                                       "No Method for Authentication",
                                       getParent());
              return;
            }
        }
      }
      super.setValueAt(newValue, row, column);
  }

}
