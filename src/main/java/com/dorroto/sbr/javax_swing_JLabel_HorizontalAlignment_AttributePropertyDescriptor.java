/*
 * Binds a DOM attribute to the horizontal alignment of the JLabel behind a DOMBridge. The
 * inherited integer descriptor's doGet and doSet convert the int, and each call reads or writes
 * the live label.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;

import javax.swing.JLabel;

import org.w3c.dom.Attr;

class javax_swing_JLabel_HorizontalAlignment_AttributePropertyDescriptor extends com.interdim.funk.xui.beandom.bridges.IntegerDOMAttrPropertyDescriptor {
  javax_swing_JLabel_HorizontalAlignment_AttributePropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }
  private JLabel getBridgeObject() { return (JLabel) getBridge().getObject(); }
  public Object getObjectProperty() throws Exception { return doGet(getBridgeObject().getHorizontalAlignment()); }
  /**
   * JLabel accepts only the SwingConstants LEFT (2), CENTER (0), RIGHT (4), LEADING (10) and
   * TRAILING (11). Any other int, such as 3, makes the setter throw IllegalArgumentException.
   */
  public void setObjectProperty(Object property) { getBridgeObject().setHorizontalAlignment(doSet(property)); }
  public DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) { return new javax_swing_JLabel_HorizontalAlignment_AttributePropertyDescriptor(bridge, attr); }
  
  static final com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory FACTORY = new com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory() {
      public com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
        return new javax_swing_JLabel_HorizontalAlignment_AttributePropertyDescriptor(bridge, attr);
      }
    };
}
