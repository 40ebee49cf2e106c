/*
 * Binds a boolean XML attribute to the refreshable flag of an XUIBasePanel held by a DOM bridge.
 * Reads pass isRefreshable through doGet, and writes pass the value through doSet into
 * setRefreshable. Each descriptor serves one bridge and one attribute. New descriptors are made
 * either by newPropertyDescriptor on an instance or by the static FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUIBasePanel;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUIBasePanel_Refreshable_AttributePropertyDescriptor
  extends BooleanDOMAttrPropertyDescriptor {
  com_interdim_funk_xui_ui_XUIBasePanel_Refreshable_AttributePropertyDescriptor(DOMBridge bridge,
                                                     Attr attr) {
    super(bridge, attr);
  }
  
  /**
   * The bridge must wrap an XUIBasePanel or a subclass of it, or the cast throws
   * ClassCastException on every access.
   */
  private XUIBasePanel getBridgeObject() { return (XUIBasePanel)getBridge().getObject(); }
  
  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().isRefreshable());
  }

  public void setObjectProperty(Object value) {
    // doSet converts the attribute value into the boolean that setRefreshable takes.
    getBridgeObject().setRefreshable(doSet(value));
  }
  
  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                         Attr attr) {
    return(new com_interdim_funk_xui_ui_XUIBasePanel_Refreshable_AttributePropertyDescriptor(bridge, attr));
  }
  
  /**
   * Shared factory so that descriptors can be built for a bridge and attribute before any instance
   * exists.
   */
  static final AttributePropertyDescriptorFactory FACTORY =
    new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                           Attr attr) {
      return(new com_interdim_funk_xui_ui_XUIBasePanel_Refreshable_AttributePropertyDescriptor(bridge, attr));
    }                                                   
  };
}
