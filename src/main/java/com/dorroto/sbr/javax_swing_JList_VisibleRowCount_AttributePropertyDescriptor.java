/*
 * Binds a DOM attribute to the visible row count of the JList behind a DOMBridge. Integer
 * conversion comes from the inherited doGet and doSet, and every call goes to the live list.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;

import javax.swing.JList;

import org.w3c.dom.Attr;

class javax_swing_JList_VisibleRowCount_AttributePropertyDescriptor extends com.interdim.funk.xui.beandom.bridges.IntegerDOMAttrPropertyDescriptor {
  javax_swing_JList_VisibleRowCount_AttributePropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }
  /**
   * Uses the raw JList type. A bridged object that is not a JList fails this cast.
   */
  private JList getBridgeObject() { return (JList) getBridge().getObject(); }
  public Object getObjectProperty() throws Exception { return doGet(getBridgeObject().getVisibleRowCount()); }
  /**
   * JList keeps the count at zero or above, so setting -3 stores 0 and a later get reads back 0
   * rather than -3.
   */
  public void setObjectProperty(Object property) { getBridgeObject().setVisibleRowCount(doSet(property)); }
  public DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) { return new javax_swing_JList_VisibleRowCount_AttributePropertyDescriptor(bridge, attr); }
  
  static final com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory FACTORY = new com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory() {
      public com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
        return new javax_swing_JList_VisibleRowCount_AttributePropertyDescriptor(bridge, attr);
      }
    };
}
