/*
 * Connects a string-typed DOM attribute to the text of the XUITextField held by the bridge.
 * getObjectProperty passes getText's result through the inherited doGet. setObjectProperty turns
 * the incoming object into a string with doSet before calling setText. Instances bound to a given
 * bridge and attribute are produced by newPropertyDescriptor or by the static FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.StringDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUITextField;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUITextField_Text_AttributePropertyDescriptor extends StringDOMAttrPropertyDescriptor {

  com_interdim_funk_xui_ui_XUITextField_Text_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }

  private XUITextField getBridgeObject() {
    return (XUITextField) getBridge().getObject();
  }

  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().getText());
  }

  public void setObjectProperty(Object property) {
    // Whatever doSet yields for the property is applied directly, so this class adds no further
    // conversion.
    getBridgeObject().setText(doSet(property));
  }

  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
    return new com_interdim_funk_xui_ui_XUITextField_Text_AttributePropertyDescriptor(bridge, attr);
  }

  static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
      return new com_interdim_funk_xui_ui_XUITextField_Text_AttributePropertyDescriptor(bridge, attr);
    }
  };

}
