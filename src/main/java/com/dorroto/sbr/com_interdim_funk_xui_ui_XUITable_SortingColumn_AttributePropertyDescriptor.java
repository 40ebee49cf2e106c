/*
 * Binds an integer-typed DOM attribute to the sorting column of the XUITable held by the bridge.
 * The column is read with getSortingColumn and wrapped by the inherited doGet. A new value is
 * converted by doSet and passed to setSortingColumn. New descriptors come either from
 * newPropertyDescriptor on an instance or from the static FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.IntegerDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUITable;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUITable_SortingColumn_AttributePropertyDescriptor extends IntegerDOMAttrPropertyDescriptor {

  com_interdim_funk_xui_ui_XUITable_SortingColumn_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }

  private XUITable getBridgeObject() {
    return (XUITable) getBridge().getObject();
  }

  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().getSortingColumn());
  }

  public void setObjectProperty(Object property) {
    // The value from doSet reaches setSortingColumn unchanged, so this class does not check the
    // column number against the table.
    getBridgeObject().setSortingColumn(doSet(property));
  }

  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
    return new com_interdim_funk_xui_ui_XUITable_SortingColumn_AttributePropertyDescriptor(bridge, attr);
  }

  static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
      return new com_interdim_funk_xui_ui_XUITable_SortingColumn_AttributePropertyDescriptor(bridge, attr);
    }
  };

}
