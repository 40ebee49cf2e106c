/*
 * Binds a DOM attribute to the echo character of the JPasswordField behind a DOMBridge. The
 * inherited character descriptor's doGet and doSet convert the char, and each call reaches the
 * live field.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;

import javax.swing.JPasswordField;

import org.w3c.dom.Attr;

class javax_swing_JPasswordField_EchoChar_AttributePropertyDescriptor extends com.interdim.funk.xui.beandom.bridges.CharacterDOMAttrPropertyDescriptor {
  javax_swing_JPasswordField_EchoChar_AttributePropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }
  private JPasswordField getBridgeObject() { return (JPasswordField) getBridge().getObject(); }
  public Object getObjectProperty() throws Exception { return doGet(getBridgeObject().getEchoChar()); }
  /**
   * Setting character 0 makes JPasswordField show typed text as it is instead of masking it. Any
   * other char is drawn in place of each typed character.
   */
  public void setObjectProperty(Object property) { getBridgeObject().setEchoChar(doSet(property)); }
  public DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) { return new javax_swing_JPasswordField_EchoChar_AttributePropertyDescriptor(bridge, attr); }
  
  static final com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory FACTORY = new com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory() {
      public com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
        return new javax_swing_JPasswordField_EchoChar_AttributePropertyDescriptor(bridge, attr);
      }
    };
}
