/*
 * Binds a boolean XML attribute to the browseable flag of an SBRTreeFrame held by a DOM bridge.
 * Reads pass isBrowseable through doGet, and writes pass the value through doSet into
 * setBrowseable. Each descriptor is tied to one bridge and one attribute. New descriptors come
 * from newPropertyDescriptor on an instance or from the static FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;

import org.w3c.dom.Attr;

class com_dorroto_sbr_SBRTreeFrame_Browseable_AttributePropertyDescriptor
  extends BooleanDOMAttrPropertyDescriptor {
  com_dorroto_sbr_SBRTreeFrame_Browseable_AttributePropertyDescriptor(DOMBridge bridge,
                                                    Attr attr) {
    super(bridge, attr);
  }
  
  /**
   * The bridge must wrap an SBRTreeFrame, or the cast throws ClassCastException on every get or
   * set.
   */
  private SBRTreeFrame getBridgeObject() { return (SBRTreeFrame)getBridge().getObject(); }
  
  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().isBrowseable());
  }

  public void setObjectProperty(Object value) {
    // doSet turns the incoming attribute value into the boolean that setBrowseable expects.
    getBridgeObject().setBrowseable(doSet(value));
  }
  
  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                         Attr attr) {
    return(new com_dorroto_sbr_SBRTreeFrame_Browseable_AttributePropertyDescriptor(bridge, attr));
  }
  
  /**
   * Lets callers create a descriptor for any bridge and attribute without holding an instance
   * first.
   */
  static final AttributePropertyDescriptorFactory FACTORY =
    new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                           Attr attr) {
      return(new com_dorroto_sbr_SBRTreeFrame_Browseable_AttributePropertyDescriptor(bridge, attr));
    }                                                   
  };
}
