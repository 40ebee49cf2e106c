/*
 * Writes a string XML attribute into the card setting of an SBRTreeFrame held by a DOM bridge. The
 * incoming value passes through doSet and then into setCard. Each descriptor is tied to one bridge
 * and one attribute. New descriptors come from newPropertyDescriptor on an instance or from the
 * static FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.StringDOMAttrPropertyDescriptor;

import org.w3c.dom.Attr;

class com_dorroto_sbr_SBRTreeFrame_Card_AttributePropertyDescriptor
  extends StringDOMAttrPropertyDescriptor {
  com_dorroto_sbr_SBRTreeFrame_Card_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }
  
  /**
   * The bridge must wrap an SBRTreeFrame, or this cast throws ClassCastException.
   */
  private SBRTreeFrame getBridgeObject() { return (SBRTreeFrame)getBridge().getObject(); }
  
  public Object getObjectProperty() throws Exception {
    throw(new RuntimeException());
  }

  public void setObjectProperty(Object value) {
    // doSet converts the incoming value to the String that setCard takes.
    getBridgeObject().setCard(doSet(value));
  }
  
  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                         Attr attr) {
    return(new com_dorroto_sbr_SBRTreeFrame_Card_AttributePropertyDescriptor(bridge, attr));
  }
  
  /**
   * Creates descriptors from a bridge and attribute without an existing instance, matching
   * newPropertyDescriptor.
   */
  static final AttributePropertyDescriptorFactory FACTORY =
    new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                           Attr attr) {
      return(new com_dorroto_sbr_SBRTreeFrame_Card_AttributePropertyDescriptor(bridge, attr));
    }                                                   
  };
}
