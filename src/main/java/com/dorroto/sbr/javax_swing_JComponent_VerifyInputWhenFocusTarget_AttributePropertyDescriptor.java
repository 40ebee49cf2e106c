/*
 * Binds a DOM attribute to the verifyInputWhenFocusTarget flag of the JComponent behind a
 * DOMBridge. Each get or set goes straight to the live component through getBridgeObject, and the
 * inherited doGet and doSet convert between the boolean and the attribute side. FACTORY and
 * newPropertyDescriptor both build a fresh descriptor for a given bridge and attribute.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;

import javax.swing.JComponent;

import org.w3c.dom.Attr;

class javax_swing_JComponent_VerifyInputWhenFocusTarget_AttributePropertyDescriptor extends com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor {
  javax_swing_JComponent_VerifyInputWhenFocusTarget_AttributePropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }
  /**
   * Throws ClassCastException if the bridged object is not a JComponent. No field here holds the
   * component or its value, so every call reads the bridge again.
   */
  private JComponent getBridgeObject() { return (JComponent) getBridge().getObject(); }
  public Object getObjectProperty() throws Exception { return doGet(getBridgeObject().getVerifyInputWhenFocusTarget()); }
  public void setObjectProperty(Object property) { getBridgeObject().setVerifyInputWhenFocusTarget(doSet(property)); }
  public DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) { return new javax_swing_JComponent_VerifyInputWhenFocusTarget_AttributePropertyDescriptor(bridge, attr); }
  
  static final com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory FACTORY = new com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory() {
      public com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
        return new javax_swing_JComponent_VerifyInputWhenFocusTarget_AttributePropertyDescriptor(bridge, attr);
      }
    };
}
