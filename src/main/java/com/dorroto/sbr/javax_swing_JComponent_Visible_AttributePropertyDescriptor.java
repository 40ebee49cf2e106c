/*
 * Binds a DOM attribute to the visible flag of the JComponent behind a DOMBridge, reading and
 * writing the live component on each call. The inherited doGet and doSet convert between the
 * boolean and the attribute side. FACTORY builds new descriptors without needing an existing
 * instance.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;

import javax.swing.JComponent;

import org.w3c.dom.Attr;

class javax_swing_JComponent_Visible_AttributePropertyDescriptor extends com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor {
  javax_swing_JComponent_Visible_AttributePropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }
  private JComponent getBridgeObject() { return (JComponent) getBridge().getObject(); }
  public Object getObjectProperty() throws Exception { return doGet(getBridgeObject().isVisible()); }
  /**
   * When the flag actually changes, JComponent repaints its area in the parent and revalidates, so
   * a set here can trigger layout work.
   */
  public void setObjectProperty(Object property) { getBridgeObject().setVisible(doSet(property)); }
  public DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) { return new javax_swing_JComponent_Visible_AttributePropertyDescriptor(bridge, attr); }
  
  static final com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory FACTORY = new com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory() {
      public com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
        return new javax_swing_JComponent_Visible_AttributePropertyDescriptor(bridge, attr);
      }
    };
}
