/*
 * Binds one string XML attribute to the text of an SBRTextArea held by a DOM bridge. Reads take
 * getText and pass it through doGet, and writes pass the incoming value through doSet into
 * setText. Each descriptor serves one bridge and one attribute. New descriptors come from
 * newPropertyDescriptor on an instance or from the shared FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.StringDOMAttrPropertyDescriptor;

import org.w3c.dom.Attr;

class com_dorroto_sbr_SBRTextArea_Text_AttributePropertyDescriptor
  extends StringDOMAttrPropertyDescriptor {
  com_dorroto_sbr_SBRTextArea_Text_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }
  
  /**
   * The bridge must wrap an SBRTextArea, or this cast throws ClassCastException, so every read and
   * write depends on it.
   */
  private SBRTextArea getBridgeObject() { return (SBRTextArea)getBridge().getObject(); }
  
  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().getText());
  }

  public void setObjectProperty(Object value) {
    // doSet converts the incoming value to the String that setText takes.
    getBridgeObject().setText(doSet(value));
  }
  
  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                         Attr attr) {
    return(new com_dorroto_sbr_SBRTextArea_Text_AttributePropertyDescriptor(bridge, attr));
  }
  
  /**
   * Builds descriptors without needing an existing instance, doing the same as
   * newPropertyDescriptor.
   */
  static final AttributePropertyDescriptorFactory FACTORY =
    new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                           Attr attr) {
      return(new com_dorroto_sbr_SBRTextArea_Text_AttributePropertyDescriptor(bridge, attr));
    }                                                   
  };
}
