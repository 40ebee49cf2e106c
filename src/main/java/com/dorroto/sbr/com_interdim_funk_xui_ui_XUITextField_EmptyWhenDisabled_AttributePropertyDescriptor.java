/*
 * Maps a boolean-typed DOM attribute to the empty-when-disabled flag of the XUITextField held by
 * the bridge. The flag is read through isEmptyWhenDisabled and wrapped with the inherited doGet.
 * Incoming values are converted with doSet and applied through setEmptyWhenDisabled. The static
 * FACTORY and newPropertyDescriptor both build fresh instances for a supplied bridge and
 * attribute.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUITextField;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUITextField_EmptyWhenDisabled_AttributePropertyDescriptor extends BooleanDOMAttrPropertyDescriptor {

  com_interdim_funk_xui_ui_XUITextField_EmptyWhenDisabled_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }

  /**
   * The cast throws ClassCastException when the bridge holds anything other than an XUITextField.
   */
  private XUITextField getBridgeObject() {
    return (XUITextField) getBridge().getObject();
  }

  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().isEmptyWhenDisabled());
  }

  public void setObjectProperty(Object property) {
    getBridgeObject().setEmptyWhenDisabled(doSet(property));
  }

  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
    return new com_interdim_funk_xui_ui_XUITextField_EmptyWhenDisabled_AttributePropertyDescriptor(bridge, attr);
  }

  static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
      return new com_interdim_funk_xui_ui_XUITextField_EmptyWhenDisabled_AttributePropertyDescriptor(bridge, attr);
    }
  };

}
