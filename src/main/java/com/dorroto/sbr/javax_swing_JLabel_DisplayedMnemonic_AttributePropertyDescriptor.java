/*
 * Binds a DOM attribute to the displayed mnemonic of the JLabel behind a DOMBridge, reading and
 * writing the live label on each call. The inherited doGet and doSet of the character descriptor
 * convert values to and from the attribute side.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;

import javax.swing.JLabel;

import org.w3c.dom.Attr;

class javax_swing_JLabel_DisplayedMnemonic_AttributePropertyDescriptor extends com.interdim.funk.xui.beandom.bridges.CharacterDOMAttrPropertyDescriptor {
  javax_swing_JLabel_DisplayedMnemonic_AttributePropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }
  private JLabel getBridgeObject() { return (JLabel) getBridge().getObject(); }
  /**
   * JLabel reports the mnemonic as an int key code, which is 0 when none is set, so doGet receives
   * a number rather than a char.
   */
  public Object getObjectProperty() throws Exception { return doGet(getBridgeObject().getDisplayedMnemonic()); }
  public void setObjectProperty(Object property) { getBridgeObject().setDisplayedMnemonic(doSet(property)); }
  public DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) { return new javax_swing_JLabel_DisplayedMnemonic_AttributePropertyDescriptor(bridge, attr); }
  
  static final com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory FACTORY = new com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory() {
      public com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
        return new javax_swing_JLabel_DisplayedMnemonic_AttributePropertyDescriptor(bridge, attr);
      }
    };
}
