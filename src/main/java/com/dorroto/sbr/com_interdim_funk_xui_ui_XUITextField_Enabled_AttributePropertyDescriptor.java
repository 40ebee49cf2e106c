/*
 * Binds a boolean-typed DOM attribute to the enabled state of the XUITextField held by the bridge.
 * The state is read with isEnabled and passed through the inherited doGet. A written value is
 * converted by doSet and handed to setEnabled. Further instances for another bridge and attribute
 * come from newPropertyDescriptor or from the static FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUITextField;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUITextField_Enabled_AttributePropertyDescriptor extends BooleanDOMAttrPropertyDescriptor {

  com_interdim_funk_xui_ui_XUITextField_Enabled_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }

  /**
   * Throws ClassCastException if the bridge object is not an XUITextField.
   */
  private XUITextField getBridgeObject() {
    return (XUITextField) getBridge().getObject();
  }

  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().isEnabled());
  }

  public void setObjectProperty(Object property) {
    getBridgeObject().setEnabled(doSet(property));
  }

  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
    return new com_interdim_funk_xui_ui_XUITextField_Enabled_AttributePropertyDescriptor(bridge, attr);
  }

  static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
      return new com_interdim_funk_xui_ui_XUITextField_Enabled_AttributePropertyDescriptor(bridge, attr);
    }
  };

}
