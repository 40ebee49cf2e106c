/*
 * Binds a DOM attribute to the auto-resize mode of the JTable behind a DOMBridge. It converts the
 * int through the inherited doGet and doSet and reads or writes the live table on each call.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;

import javax.swing.JTable;

import org.w3c.dom.Attr;

class javax_swing_JTable_AutoResizeMode_AttributePropertyDescriptor extends com.interdim.funk.xui.beandom.bridges.IntegerDOMAttrPropertyDescriptor {
  javax_swing_JTable_AutoResizeMode_AttributePropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }
  private JTable getBridgeObject() { return (JTable) getBridge().getObject(); }
  public Object getObjectProperty() throws Exception { return doGet(getBridgeObject().getAutoResizeMode()); }
  /**
   * JTable silently ignores any mode outside AUTO_RESIZE_OFF (0) to AUTO_RESIZE_ALL_COLUMNS (4).
   * Setting 7 leaves the old mode in place, so a later get returns that old mode.
   */
  public void setObjectProperty(Object property) { getBridgeObject().setAutoResizeMode(doSet(property)); }
  public DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) { return new javax_swing_JTable_AutoResizeMode_AttributePropertyDescriptor(bridge, attr); }
  
  static final com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory FACTORY = new com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory() {
      public com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
        return new javax_swing_JTable_AutoResizeMode_AttributePropertyDescriptor(bridge, attr);
      }
    };
}
