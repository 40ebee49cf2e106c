package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;

import org.w3c.dom.Attr;

/**
 * Binds one boolean DOM attribute to the accessible flag of the PanelMenuItem held by a bridge. This
 * property can only be written.
 */
class com_dorroto_sbr_PanelMenuItem_Accessible_AttributePropertyDescriptor
  extends BooleanDOMAttrPropertyDescriptor {
  com_dorroto_sbr_PanelMenuItem_Accessible_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }

  private PanelMenuItem getBridgeObject() { return (PanelMenuItem)getBridge().getObject(); }

  /**
   * PanelMenuItem has no getter for this flag, so every read throws RuntimeException.
   */
  public Object getObjectProperty() throws Exception {
    throw(new RuntimeException());
  }

  public void setObjectProperty(Object value) {
    getBridgeObject().setAccessible(doSet(value));
  }

  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                         Attr attr) {
    return(new com_dorroto_sbr_PanelMenuItem_Accessible_AttributePropertyDescriptor(bridge, attr));
  }

  static final AttributePropertyDescriptorFactory FACTORY =
    new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                           Attr attr) {
      return(new com_dorroto_sbr_PanelMenuItem_Accessible_AttributePropertyDescriptor(bridge, attr));
    }
  };
}
