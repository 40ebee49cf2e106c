/*
 * Table model that returns an icon resource path for one configurable column, chosen by the row
 * element's "type" attribute, and defers every other cell to SBRTableModel. The column index
 * defaults to 0, and it and both icon paths can be overridden by attributes read when the bridge
 * is set.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.Bridge;

import org.w3c.dom.Element;

public class DomainItemsTableModel extends SBRTableModel
{
  private int iconCol = 0;
  private String userIconPath = "com/dorroto/sbr/attribOKIcon.gif";
  private String groupIconPath = "com/dorroto/sbr/attribOKIcon.gif";
  
  public DomainItemsTableModel() { }
  
  public void setBridge (Bridge newValue)
  {
    super.setBridge (newValue);
    // A non-numeric iconColumn attribute throws NumberFormatException out of setBridge.
    if (getElement().hasAttribute("iconColumn"))
      iconCol = Integer.parseInt(getElement().getAttribute("iconColumn"));
    if (getElement().hasAttribute("userIconPath"))
      userIconPath = getElement().getAttribute("userIconPath");
    if (getElement().hasAttribute("groupIconPath"))
      groupIconPath = getElement().getAttribute("groupIconPath");
  }

  public Object getValueAt (int row, int column)
  {
    try
    {
      if (column == iconCol)
      {
        Element rowElement = getRowElement(row);
        if (rowElement == null)
          return super.getValueAt (row, column);
        String type = rowElement.getAttribute("type");
        if ("user".equals(type))
          return userIconPath;
        else if ("group".equals(type))
          return groupIconPath;
        else
          return "com/dorroto/sbr/attribOKIcon.gif";
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Reached for non-icon columns, and also when the icon lookup threw, after the stack trace is
    // printed.
    return super.getValueAt (row, column);
  }
}
