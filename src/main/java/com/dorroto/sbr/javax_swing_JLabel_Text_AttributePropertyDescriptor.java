/*
 * Binds a DOM attribute to the text of the JLabel behind a DOMBridge, reading and writing the live
 * label on each call. The inherited string descriptor's doGet and doSet convert between the
 * label's String and the attribute side.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;

import javax.swing.JLabel;

import org.w3c.dom.Attr;

class javax_swing_JLabel_Text_AttributePropertyDescriptor extends com.interdim.funk.xui.beandom.bridges.StringDOMAttrPropertyDescriptor {
  javax_swing_JLabel_Text_AttributePropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }
  private JLabel getBridgeObject() { return (JLabel) getBridge().getObject(); }
  public Object getObjectProperty() throws Exception { return doGet(getBridgeObject().getText()); }
  public void setObjectProperty(Object property) { getBridgeObject().setText(doSet(property)); }
  /**
   * Builds a fresh descriptor for another bridge and attribute. The FACTORY below does the same
   * without needing an existing instance.
   */
  public DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) { return new javax_swing_JLabel_Text_AttributePropertyDescriptor(bridge, attr); }
  
  static final com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory FACTORY = new com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory() {
      public com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
        return new javax_swing_JLabel_Text_AttributePropertyDescriptor(bridge, attr);
      }
    };
}
