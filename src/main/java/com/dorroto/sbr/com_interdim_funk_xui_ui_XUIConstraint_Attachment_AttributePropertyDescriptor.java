/*
 * Binds a string XML attribute to the attachment setting of an XUIConstraint held by a DOM bridge.
 * Reads pass getAttachment through doGet, and writes pass the value through doSet into
 * setAttachment. Each descriptor is tied to one bridge and one attribute. New descriptors come
 * from newPropertyDescriptor on an instance or from the static FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.StringDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUIConstraint;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUIConstraint_Attachment_AttributePropertyDescriptor
  extends StringDOMAttrPropertyDescriptor {
  com_interdim_funk_xui_ui_XUIConstraint_Attachment_AttributePropertyDescriptor(DOMBridge bridge,
                                                     Attr attr) {
    super(bridge, attr);
  }
  
  /**
   * The bridge must wrap an XUIConstraint, or the cast throws ClassCastException on every get or
   * set.
   */
  private XUIConstraint getBridgeObject() { return (XUIConstraint)getBridge().getObject(); }
  
  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().getAttachment());
  }

  public void setObjectProperty(Object value) {
    // doSet converts the incoming value to the String that setAttachment takes.
    getBridgeObject().setAttachment(doSet(value));
  }
  
  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                         Attr attr) {
    return(new com_interdim_funk_xui_ui_XUIConstraint_Attachment_AttributePropertyDescriptor(bridge, attr));
  }
  
  /**
   * Creates descriptors for a bridge and attribute without needing an existing instance.
   */
  static final AttributePropertyDescriptorFactory FACTORY =
    new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                           Attr attr) {
      return(new com_interdim_funk_xui_ui_XUIConstraint_Attachment_AttributePropertyDescriptor(bridge, attr));
    }                                                   
  };
}
