/*
 * Binds a boolean XML attribute to the enabled state of an XUIComboBox held by a DOM bridge. Reads
 * pass isEnabled through doGet, and writes pass the value through doSet into setEnabled. Each
 * descriptor is tied to one bridge and one attribute. New descriptors come from
 * newPropertyDescriptor on an instance or from the static FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUIComboBox;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUIComboBox_Enabled_AttributePropertyDescriptor
  extends BooleanDOMAttrPropertyDescriptor {
  com_interdim_funk_xui_ui_XUIComboBox_Enabled_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }
  
  /**
   * The bridge must wrap an XUIComboBox, or the cast throws ClassCastException.
   */
  private XUIComboBox getBridgeObject() { return (XUIComboBox)getBridge().getObject(); }
  
  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().isEnabled());
  }

  public void setObjectProperty(Object value) {
    // doSet turns the incoming value into the boolean that setEnabled expects.
    getBridgeObject().setEnabled(doSet(value));
  }
  
  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                         Attr attr) {
    return(new com_interdim_funk_xui_ui_XUIComboBox_Enabled_AttributePropertyDescriptor(bridge, attr));
  }
  
  /**
   * Creates descriptors from a bridge and attribute, doing the same as newPropertyDescriptor,
   * without needing an instance.
   */
  static final AttributePropertyDescriptorFactory FACTORY =
    new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                           Attr attr) {
      return(new com_interdim_funk_xui_ui_XUIComboBox_Enabled_AttributePropertyDescriptor(bridge, attr));
    }                                                   
  };
}
