/*
 * Binds the focus-on setting of an XUIRowColumnPanel to a DOM element and declares the property's
 * type as java.awt.Component. The constructor fixes that type through a Class cached in a static
 * field. The get and set methods reach the panel through the bridge. New descriptors come from
 * newPropertyDescriptor on an existing instance, or from the static FACTORY when no instance
 * exists yet.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.DOMElementPropertyDescriptor;
import com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory;
import com.interdim.funk.xui.ui.XUIRowColumnPanel;

import java.awt.Component;

import org.w3c.dom.Element;

class com_interdim_funk_xui_ui_XUIRowColumnPanel_FocusOn_ElementPropertyDescriptor extends DOMElementPropertyDescriptor {

  com_interdim_funk_xui_ui_XUIRowColumnPanel_FocusOn_ElementPropertyDescriptor(DOMBridge bridge, Element element) {
    super(bridge, element);
    // The first construction loads the Class and stores it in componentClass, and later
    // constructions reuse the stored value.
    setPropertyType(componentClass == null ? (componentClass = loadClass("java.awt.Component")) : componentClass);
  }

  static Class componentClass;

  private XUIRowColumnPanel getBridgeObject() {
    return (XUIRowColumnPanel) getBridge().getObject();
  }

  public Object getObjectProperty() throws Exception {
    return getBridgeObject().getFocusOn();
  }

  public void setObjectProperty(Object property) {
    // A property that is not a Component fails this cast with ClassCastException, while null
    // passes through to setFocusOn.
    getBridgeObject().setFocusOn((Component) property);
  }

  public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Element element) {
    return new com_interdim_funk_xui_ui_XUIRowColumnPanel_FocusOn_ElementPropertyDescriptor(bridge, element);
  }

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the constructor can
   * call this without a throws clause. Only the message is carried over, not the original
   * exception.
   */
  static Class loadClass(final String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static final ElementPropertyDescriptorFactory FACTORY = new ElementPropertyDescriptorFactory() {
    public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Element element) {
      return new com_interdim_funk_xui_ui_XUIRowColumnPanel_FocusOn_ElementPropertyDescriptor(bridge, element);
    }
  };

}
