/*
 * Binds a boolean XML attribute to the empty-when-disabled flag of an XUIComboBox held by a DOM
 * bridge. Reads pass isEmptyWhenDisabled through doGet, and writes pass the value through doSet
 * into setEmptyWhenDisabled. Each descriptor serves one bridge and one attribute. New descriptors
 * are made either by newPropertyDescriptor on an instance or by the static FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUIComboBox;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUIComboBox_EmptyWhenDisabled_AttributePropertyDescriptor
  extends BooleanDOMAttrPropertyDescriptor {
  com_interdim_funk_xui_ui_XUIComboBox_EmptyWhenDisabled_AttributePropertyDescriptor(DOMBridge bridge,
                                                          Attr attr) {
    super(bridge, attr);
  }
  
  /**
   * The bridge must wrap an XUIComboBox, or this cast throws ClassCastException on every get or
   * set.
   */
  private XUIComboBox getBridgeObject() { return (XUIComboBox)getBridge().getObject(); }
  
  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().isEmptyWhenDisabled());
  }

  public void setObjectProperty(Object value) {
    // doSet converts the attribute value into the boolean that setEmptyWhenDisabled takes.
    getBridgeObject().setEmptyWhenDisabled(doSet(value));
  }
  
  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                         Attr attr) {
    return(new com_interdim_funk_xui_ui_XUIComboBox_EmptyWhenDisabled_AttributePropertyDescriptor(bridge, attr));
  }
  
  /**
   * Lets descriptors be created for any bridge and attribute without an existing instance.
   */
  static final AttributePropertyDescriptorFactory FACTORY =
    new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                           Attr attr) {
      return(new com_interdim_funk_xui_ui_XUIComboBox_EmptyWhenDisabled_AttributePropertyDescriptor(bridge, attr));
    }                                                   
  };
}
