/*
 * Binds a DOM attribute to the grid-line display of the JTable behind a DOMBridge as a write path.
 * setObjectProperty converts the attribute with the inherited boolean doSet and applies it to the
 * live table, while getObjectProperty throws RuntimeException.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;

import javax.swing.JTable;

import org.w3c.dom.Attr;

class javax_swing_JTable_ShowGrid_AttributePropertyDescriptor extends com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor {
  javax_swing_JTable_ShowGrid_AttributePropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }
  private JTable getBridgeObject() { return (JTable) getBridge().getObject(); }
  // JTable has no getter for this property
  public Object getObjectProperty() throws Exception { throw new RuntimeException(); }
  /**
   * setShowGrid gives showHorizontalLines and showVerticalLines the same value. True draws lines
   * in both directions, and false removes both.
   */
  public void setObjectProperty(Object property) { getBridgeObject().setShowGrid(doSet(property)); }
  public DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) { return new javax_swing_JTable_ShowGrid_AttributePropertyDescriptor(bridge, attr); }
  
  static final com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory FACTORY = new com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory() {
      public com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor newPropertyDescriptor(com.interdim.funk.xui.beandom.DOMBridge bridge, Attr attr) {
        return new javax_swing_JTable_ShowGrid_AttributePropertyDescriptor(bridge, attr);
      }
    };
}
