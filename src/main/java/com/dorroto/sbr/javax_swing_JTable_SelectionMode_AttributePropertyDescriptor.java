/*
 * Binds a DOM attribute to the selection mode of the JTable behind a DOMBridge as a write path.
 * setObjectProperty converts the attribute through the inherited doSet and applies it to the live
 * table, while getObjectProperty throws RuntimeException.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;

import javax.swing.JTable;

import org.w3c.dom.Attr;

class javax_swing_JTable_SelectionMode_AttributePropertyDescriptor extends com.interdim.funk.xui.beandom.bridges.IntegerDOMAttrPropertyDescriptor {
  javax_swing_JTable_SelectionMode_AttributePropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }
  private JTable getBridgeObject() { return (JTable) getBridge().getObject(); }
  // JTable has no getter for this property
  public Object getObjectProperty() throws Exception { throw new RuntimeException(); }
  /**
   * JTable first clears its current selection, then applies the mode to both its row and its
   * column selection models. The accepted values are SINGLE_SELECTION (0),
   * SINGLE_INTERVAL_SELECTION (1) and MULTIPLE_INTERVAL_SELECTION (2).
   */
  public void setObjectProperty(Object property) { getBridgeObject().setSelectionMode(doSet(property)); }
  public DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) { return new javax_swing_JTable_SelectionMode_AttributePropertyDescriptor(bridge, attr); }
  
  static final com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory FACTORY = new com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory() {
      public com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
        return new javax_swing_JTable_SelectionMode_AttributePropertyDescriptor(bridge, attr);
      }
    };
}
