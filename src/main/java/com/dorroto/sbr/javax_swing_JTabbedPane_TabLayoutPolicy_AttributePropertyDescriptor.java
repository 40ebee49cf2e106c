/*
 * Binds a DOM attribute to the tab layout policy of the JTabbedPane behind a DOMBridge. Integer
 * conversion comes from the inherited doGet and doSet, and every call goes to the live pane.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;

import javax.swing.JTabbedPane;

import org.w3c.dom.Attr;

class javax_swing_JTabbedPane_TabLayoutPolicy_AttributePropertyDescriptor extends com.interdim.funk.xui.beandom.bridges.IntegerDOMAttrPropertyDescriptor {
  javax_swing_JTabbedPane_TabLayoutPolicy_AttributePropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }
  private JTabbedPane getBridgeObject() { return (JTabbedPane) getBridge().getObject(); }
  public Object getObjectProperty() throws Exception { return doGet(getBridgeObject().getTabLayoutPolicy()); }
  /**
   * JTabbedPane accepts only WRAP_TAB_LAYOUT (0) and SCROLL_TAB_LAYOUT (1). A value such as 2
   * makes the setter throw IllegalArgumentException.
   */
  public void setObjectProperty(Object property) { getBridgeObject().setTabLayoutPolicy(doSet(property)); }
  public DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) { return new javax_swing_JTabbedPane_TabLayoutPolicy_AttributePropertyDescriptor(bridge, attr); }
  
  static final com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory FACTORY = new com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory() {
      public com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
        return new javax_swing_JTabbedPane_TabLayoutPolicy_AttributePropertyDescriptor(bridge, attr);
      }
    };
}
