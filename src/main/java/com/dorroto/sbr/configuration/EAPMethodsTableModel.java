/*
 * Shows a list of EAP methods in which the rows bound in the XML are the active ones, listed
 * first, followed by other choices from a '|'-separated string, each with a Boolean active flag.
 * constructTable rebuilds the display list and active set from the bound rows and choices, and
 * runs from setName, setEAPMethodChoices and setActiveMethods. Checking a row inserts an XML row
 * and renumbers order attributes, while unchecking removes it. Display indexes in activeMethods
 * must stay aligned with positions in allMethods, so insertBefore moves both together.
 */
package com.dorroto.sbr.configuration;

import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUITableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

public class EAPMethodsTableModel extends XUITableModel {
  /**
   * Display list of method names; its size is the row count given to the table, covering active
   * and inactive methods.
   */
  private ArrayList allMethods;
  private Element   element;
  private int       activeColumn;
  /**
   * Count of active methods, kept in step by setValueAt as rows are added or removed.
   */
  private int       activeMethodsSize;
  private int       idColumn;
  /**
   * Display row indexes stored as strings, such as "0", marking which rows are active.
   */
  private Set       activeMethods;
  private String    eapMethodChoices;

  private String    eapMethodChoicesAttribute;
  private String    tlsActive;

  public void setBridge(Bridge bridge) {
      super.setBridge(bridge);
      element = bridge.getDOMElement();
      eapMethodChoicesAttribute
                  = element.getAttribute("eapMethodChoicesAttribute");
      tlsActive   = element.getAttribute("tlsActive");
      try {
        idColumn     = Integer.parseInt(element.getAttribute("idColumn"));
        activeColumn = Integer.parseInt(element.getAttribute("activeColumn"));
      }
      catch(Exception e) {
        // If either attribute is missing or not numeric, both fall back to 0; idColumn is tested
        // first in getValueAt, so the id then wins over the flag.
        idColumn           = 0;
        activeColumn       = 0;
      }
  }

  public Object getValueAt(int row, int column) {
      if(column == idColumn) {
          return allMethods.get(row);
      }
      else
      if(column == activeColumn) {
          if(activeMethods.contains(""+row)) {
              return new Boolean(true);
          }
          return new Boolean(false);
      }
      else {
          // Any column other than the id and active columns shows blank.
          return "";
      }
  }

  /**
   * The name is ignored; setting it only rebuilds the table.
   */
  public void setName(String name) {
      constructTable();
  }

  private void constructTable() {
      activeMethods = new HashSet();
      allMethods = new ArrayList();
      // super.getRowCount counts the bound XML rows, unlike getRowCount here, which returns the
      // display size.
      activeMethodsSize = super.getRowCount();
      String id;
      for(int i=0; i<activeMethodsSize; i++) {
          id = (String)super.getValueAt(i, idColumn);
          activeMethods.add(""+i);
          allMethods.add(id);
      }
      if(eapMethodChoices != null && ! "".equals(eapMethodChoices)) {
          // With choices "MD5|TLS|PEAP" and TLS already bound, MD5 and PEAP are appended after the
          // active rows.
          StringTokenizer st = new StringTokenizer(eapMethodChoices, "|");
          while(st.hasMoreTokens()) {
              id =st.nextToken();
              if(!isInTable(id))
                  allMethods.add(id);
          }
          // Only when choices are set are the active entries renamed to each row element's primary
          // attribute, which may differ from the idColumn value.
          for(int i=0; i<activeMethods.size(); i++) {
              allMethods.set(i,
                          getRowElement(i).getAttribute(getPrimaryAttribute()));
          }
      }
  }

  public void setEAPMethodChoices(String eapMethodChoices) {
      this.eapMethodChoices = eapMethodChoices;
      constructTable();
  }

  /**
   * The argument is ignored; the table is rebuilt from the bound rows.
   */
  public void setActiveMethods(String activeMethods) {
      constructTable();
  }

  public int getRowCount() {
      return allMethods.size();
  }

  /**
   * Searches only the bound XML rows, so a choice that is not active gives -1.
   */
  public int getRowOfValue(String val) {
    int rows = super.getRowCount();
    String key = getPrimaryAttribute();
    for(int i=0; i< rows; i++) {
        String name = getRowElement(i).getAttribute(key);
        if(name.equals(val))
            return i;
    }
    return -1;
  }

  public boolean isInTable(String val) {
    if(getRowOfValue(val) == -1)
        return false;
    else
        return true;
  }

  public Class getColumnClass(int c) {
      if(c == activeColumn) {
        // The Class objects are cached in static fields after the first load.
        return (booleanClass == null)
            ? (booleanClass = loadClass("java.lang.Boolean"))
            : booleanClass;
      }
      else {
        return (stringClass == null)
            ? (stringClass = loadClass("java.lang.String"))
            : stringClass;
      }
  }

  /**
   * Swaps two display positions; when only one is active, the active mark moves with its name to
   * the other index.
   */
  public boolean insertBefore(int first, int second) {
      Object temp = allMethods.get(first);
      allMethods.set(first,allMethods.get(second));
      allMethods.set(second,temp);
      if(activeMethods.contains(""+first)) {
          if(!activeMethods.contains(""+second)) {
              activeMethods.remove(""+first);
              activeMethods.add(""+second);
              return true;
          }
          else { // otherwise we swap the two rows in the real table too

              // Both rows active: display indexes are turned into XML row indexes by name, their
              // order attributes swapped, and the XML rows reordered through the superclass.
              first=getRowOfValue((String)getValueAt(first,idColumn));
              second=getRowOfValue((String)getValueAt(second,idColumn));
              String order = getRowElement(first).
                      getAttribute("order");
              getRowElement(first).setAttribute("order",
                      getRowElement(second).getAttribute("order"));
              getRowElement(second).setAttribute("order",order);
              return super.insertBefore(second, first);
          }
      }
      else if(activeMethods.contains(""+second)) {
          activeMethods.remove(""+second);
          activeMethods.add(""+first);
          return true;
      }
      // Neither row is active, so only the display list changes.
      return true;
  }

  public void setValueAt(Object value, int row, int column) {
      String id = (String)getValueAt(row, idColumn);
      // Any value whose text is not "false" activates the method, so Boolean.TRUE and "true" both
      // add a row.
      if(!"false".equals(value.toString())) {
          Map newRow = new HashMap();
          newRow.put("name", id);
          // The new row's order is the current active count, placing it last until the renumbering
          // below.
          newRow.put("order", ""+activeMethodsSize);
          insertRow(newRow);
          activeMethods.add(""+row);
          activeMethodsSize++;

          // Now we have inserted this item in the active methods, we have to
          // move it before the first active method after it, so we can
          // maintain the order in the xml
          int sizeOfTable = super.getRowCount();
          int sizeOfDisplayTable = getRowCount();

          // Moves the newly appended XML row before the XML row of the next active display row,
          // keeping XML order in step with display order.
          for(int i = row + 1; i < sizeOfDisplayTable; i++) {
              if(activeMethods.contains(""+i)) {
                  super.insertBefore(sizeOfTable - 1,
                              getRowOfValue((String)getValueAt(
                              i,idColumn)));
                  break;
              }
          }

          //  At this point, we may need to reset the order attributes.
          //
          Element rowElement;
          // Renumbers every XML row so its order equals its index; after a move, orders 0,2,1
          // become 0,1,2.
          for(int i=0; i< sizeOfTable; i++) {
              rowElement = getRowElement(i);
              if(! rowElement.getAttribute("order").equals(""+i)) {
                  rowElement.setAttribute("order",""+i);
              }
          }
      }
      else {
          // If no XML row has this name nothing is removed, yet the active count still drops.
          int realRow = getRowOfValue(id);

          if(realRow != -1) {
              removeRow(realRow);
          }
          activeMethodsSize--;
          activeMethods.remove(""+row);
      }
      // For TLS, when firstHandleViaAutoEAPChoices is "true", a value of "true" clears tlsActive
      // and sets firstHandleViaAutoEAP, and any other value sets tlsActive true; otherwise
      // tlsActive is cleared.
      if("TLS".equals(id)) {
          if("true".equals(element.
                  getAttribute("firstHandleViaAutoEAPChoices"))) {
              if("true".equals(value.toString())) {
                element.setAttribute("tlsActive", "false");
                //
                //  Mark TLS as handled first via auto EAP.
                //
                getRowElement(activeMethodsSize-1);
                element.setAttribute("firstHandleViaAutoEAP", "true");
              }
              else {
                element.setAttribute("tlsActive", "true");
              }
          }
          else {
              element.setAttribute("tlsActive", "false");
          }
      }
  }

  public int getActiveMethodsSize() {
      return activeMethodsSize;
  }

  public boolean isCellEditable(int row, int column) {
    if(column == activeColumn) {
        return true;
    }
    return super.isCellEditable(row,column);
  }

  /**
   * Class caches filled lazily by getColumnClass.
   */
  static Class booleanClass;
  static Class stringClass;
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      // A missing core class is rethrown as an Error, since getColumnClass cannot throw checked
      // exceptions.
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

}
