/*
 * Binds a string-typed DOM attribute to the name of the AWT Component held by the bridge. The name
 * is read with getName and wrapped by the inherited doGet. A new value goes through doSet before
 * reaching setName. Instances for another bridge and attribute come from newPropertyDescriptor or
 * from the static FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.StringDOMAttrPropertyDescriptor;

import java.awt.Component;

import org.w3c.dom.Attr;

class java_awt_Component_Name_AttributePropertyDescriptor extends StringDOMAttrPropertyDescriptor {

  java_awt_Component_Name_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }

  /**
   * Any Component subclass passes this cast, and other bridge objects throw ClassCastException.
   */
  private Component getBridgeObject() {
    return (Component) getBridge().getObject();
  }

  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().getName());
  }

  public void setObjectProperty(Object property) {
    getBridgeObject().setName(doSet(property));
  }

  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
    return new java_awt_Component_Name_AttributePropertyDescriptor(bridge, attr);
  }

  static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
      return new java_awt_Component_Name_AttributePropertyDescriptor(bridge, attr);
    }
  };

}
