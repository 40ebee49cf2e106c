/*
 * Binds a child XML element to the north slot of an XUIBorderLayoutPanel held by a DOM bridge. The
 * element's value arrives as an object, is cast to Component and is passed to setNorth. The
 * constructor sets the property type to java.awt.Component. That class is loaded by name on first
 * use and cached in a static field. New descriptors come from newPropertyDescriptor or from the
 * static FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.DOMElementPropertyDescriptor;
import com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory;
import com.interdim.funk.xui.ui.XUIBorderLayoutPanel;

import java.awt.Component;

import org.w3c.dom.Element;

class com_interdim_funk_xui_ui_XUIBorderLayoutPanel_North_ElementPropertyDescriptor
  extends DOMElementPropertyDescriptor {
  com_interdim_funk_xui_ui_XUIBorderLayoutPanel_North_ElementPropertyDescriptor(DOMBridge bridge,
                                                     Element element) {
    super(bridge, element);
    
    // Loads Component only when componentClass is still null, so the lookup by name happens on the
    // first construction and is reused afterwards.
    setPropertyType((componentClass == null) ? (componentClass = loadClass("java.awt.Component")) : componentClass);
  }
  
  private XUIBorderLayoutPanel getBridgeObject() { return (XUIBorderLayoutPanel)getBridge().getObject(); }
  
  public Object getObjectProperty() throws Exception {
    throw(new RuntimeException());
  }

  public void setObjectProperty(Object value) {
    // A value that is not a Component throws ClassCastException here. No doSet conversion is
    // applied to element values.
    getBridgeObject().setNorth((Component)value);
  }
  
  public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                            Element element) {
    return(new com_interdim_funk_xui_ui_XUIBorderLayoutPanel_North_ElementPropertyDescriptor(bridge, element));
  }
  
  static final ElementPropertyDescriptorFactory FACTORY =
    new ElementPropertyDescriptorFactory() {
    public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                              Element element) {
      return(new com_interdim_funk_xui_ui_XUIBorderLayoutPanel_North_ElementPropertyDescriptor(bridge, element));
    }
  };
  
  /**
   * Class.forName throws a checked exception, so it is rethrown as NoClassDefFoundError, an Error,
   * keeping the original message.
   */
  static Class loadClass(String className) {
    try {
      return(Class.forName(className));
    }
    catch(ClassNotFoundException exception) {
      throw(new NoClassDefFoundError(exception.getMessage()));
    }
  }
  
  /**
   * Null until the first construction. This class's own cache, separate from the other panel
   * descriptors.
   */
  static Class componentClass;
}
