/*
 * After the base list loads, a sorter is built over it in ascending order, and each requested
 * index is mapped through the sorter, so items display sorted while the underlying list is never
 * reordered.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.ui.XUIListModel;
import com.interdim.funk.xui.ui.XUINodeListSorter;

public class AttributeListModel
  extends XUIListModel {
  
  private XUINodeListSorter sorter;
  
  public AttributeListModel() {
  }
  
  public void setList() {
    super.setList();
    sorter = new XUINodeListSorter(getList(),getItemTagName());
    sorter.setAscending(true);
    sorter.sort();
  }
  
  public Object getElementAt(int index) {
    return super.getElementAt(sorter.getSortedIndex(index));
  }
  
}
