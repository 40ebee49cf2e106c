/*
 * Binds a DOM attribute to the enabled flag of the JMenuItem behind a DOMBridge. It calls
 * isEnabled and setEnabled on the live item each time, and the inherited boolean doGet and doSet
 * convert the values.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;

import javax.swing.JMenuItem;

import org.w3c.dom.Attr;

class javax_swing_JMenuItem_Enabled_AttributePropertyDescriptor extends com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor {
  javax_swing_JMenuItem_Enabled_AttributePropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }
  /**
   * The cast is repeated on every call, so if the bridge's object is not a JMenuItem, each get or
   * set fails with ClassCastException.
   */
  private JMenuItem getBridgeObject() { return (JMenuItem) getBridge().getObject(); }
  public Object getObjectProperty() throws Exception { return doGet(getBridgeObject().isEnabled()); }
  public void setObjectProperty(Object property) { getBridgeObject().setEnabled(doSet(property)); }
  public DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) { return new javax_swing_JMenuItem_Enabled_AttributePropertyDescriptor(bridge, attr); }
  
  static final com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory FACTORY = new com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory() {
      public com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
        return new javax_swing_JMenuItem_Enabled_AttributePropertyDescriptor(bridge, attr);
      }
    };
}
