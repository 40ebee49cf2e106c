/*
 * Maps a Rectangle-typed DOM attribute onto the bounds of the AWT Component held by the bridge.
 * getObjectProperty wraps getBounds through the inherited doGet. setObjectProperty converts the
 * value with doSet and passes it to setBounds. The static FACTORY and newPropertyDescriptor both
 * create fresh instances for a supplied bridge and attribute.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.RectangleDOMAttrPropertyDescriptor;

import java.awt.Component;

import org.w3c.dom.Attr;

class java_awt_Component_Bounds_AttributePropertyDescriptor extends RectangleDOMAttrPropertyDescriptor {

  java_awt_Component_Bounds_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }

  /**
   * Because the cast targets Component, any AWT component held by the bridge is accepted, and
   * other objects throw ClassCastException.
   */
  private Component getBridgeObject() {
    return (Component) getBridge().getObject();
  }

  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().getBounds());
  }

  public void setObjectProperty(Object property) {
    getBridgeObject().setBounds(doSet(property));
  }

  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
    return new java_awt_Component_Bounds_AttributePropertyDescriptor(bridge, attr);
  }

  static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
      return new java_awt_Component_Bounds_AttributePropertyDescriptor(bridge, attr);
    }
  };

}
