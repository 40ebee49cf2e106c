/*
 * Ties a Dimension-typed DOM attribute to the maximum size of the XUIToolBarSeparator held by the
 * bridge. Reading calls getMaximumSize and wraps the result with the inherited doGet. Writing
 * converts the property with doSet and applies it through setMaximumSize. New descriptors for
 * another bridge and attribute come from newPropertyDescriptor on an instance or from the static
 * FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.DimensionDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUIToolBarSeparator;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUIToolBarSeparator_MaximumSize_AttributePropertyDescriptor extends DimensionDOMAttrPropertyDescriptor {

  com_interdim_funk_xui_ui_XUIToolBarSeparator_MaximumSize_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }

  /**
   * The cast throws ClassCastException when the bridge object is not an XUIToolBarSeparator.
   */
  private XUIToolBarSeparator getBridgeObject() {
    return (XUIToolBarSeparator) getBridge().getObject();
  }

  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().getMaximumSize());
  }

  public void setObjectProperty(Object property) {
    getBridgeObject().setMaximumSize(doSet(property));
  }

  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
    return new com_interdim_funk_xui_ui_XUIToolBarSeparator_MaximumSize_AttributePropertyDescriptor(bridge, attr);
  }

  static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
      return new com_interdim_funk_xui_ui_XUIToolBarSeparator_MaximumSize_AttributePropertyDescriptor(bridge, attr);
    }
  };

}
