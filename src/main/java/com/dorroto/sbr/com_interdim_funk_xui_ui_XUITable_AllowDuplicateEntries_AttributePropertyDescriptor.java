/*
 * Ties a boolean-typed DOM attribute to whether the XUITable held by the bridge allows duplicate
 * entries. The table's current setting is read with isAllowDuplicateEntries and passed through
 * doGet. An incoming value goes through doSet before setAllowDuplicateEntries receives it. Fresh
 * descriptors for another bridge and attribute come from newPropertyDescriptor or from the static
 * FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUITable;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUITable_AllowDuplicateEntries_AttributePropertyDescriptor extends BooleanDOMAttrPropertyDescriptor {

  com_interdim_funk_xui_ui_XUITable_AllowDuplicateEntries_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }

  private XUITable getBridgeObject() {
    // The cast throws ClassCastException when the bridge object is not an XUITable.
    return (XUITable) getBridge().getObject();
  }

  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().isAllowDuplicateEntries());
  }

  public void setObjectProperty(Object property) {
    getBridgeObject().setAllowDuplicateEntries(doSet(property));
  }

  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
    return new com_interdim_funk_xui_ui_XUITable_AllowDuplicateEntries_AttributePropertyDescriptor(bridge, attr);
  }

  static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
      return new com_interdim_funk_xui_ui_XUITable_AllowDuplicateEntries_AttributePropertyDescriptor(bridge, attr);
    }
  };

}
