/*
 * Binds a child XML element to the toolbar of an XUIBorderLayoutPanel held by a DOM bridge, in
 * both directions. Reads return getToolBar as is, and writes cast the incoming object to JToolBar
 * for setToolBar. The constructor sets the property type to javax.swing.JToolBar. That class is
 * resolved by name once and cached in a static field. New descriptors come from
 * newPropertyDescriptor or from the static FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.DOMElementPropertyDescriptor;
import com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory;
import com.interdim.funk.xui.ui.XUIBorderLayoutPanel;

import javax.swing.JToolBar;

import org.w3c.dom.Element;

class com_interdim_funk_xui_ui_XUIBorderLayoutPanel_ToolBar_ElementPropertyDescriptor
  extends DOMElementPropertyDescriptor {
  com_interdim_funk_xui_ui_XUIBorderLayoutPanel_ToolBar_ElementPropertyDescriptor(DOMBridge bridge,
                                                       Element element) {
    super(bridge, element);
    
    // Loads JToolBar only while jToolBarClass is null, so the first construction does the lookup
    // and later ones reuse the cached class.
    setPropertyType((jToolBarClass == null) ? (jToolBarClass = loadClass("javax.swing.JToolBar")) : jToolBarClass);
  }
  
  private XUIBorderLayoutPanel getBridgeObject() { return (XUIBorderLayoutPanel)getBridge().getObject(); }
  
  public Object getObjectProperty() throws Exception {
    // Unlike the attribute descriptors, there is no doGet step, and the panel's toolbar object is
    // returned directly.
    return getBridgeObject().getToolBar();
  }

  public void setObjectProperty(Object value) {
    // A value that is not a JToolBar throws ClassCastException at this cast.
    getBridgeObject().setToolBar((JToolBar)value);
  }
  
  public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                            Element element) {
    return(new com_interdim_funk_xui_ui_XUIBorderLayoutPanel_ToolBar_ElementPropertyDescriptor(bridge, element));
  }
  
  static final ElementPropertyDescriptorFactory FACTORY =
    new ElementPropertyDescriptorFactory() {
    public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                              Element element) {
      return(new com_interdim_funk_xui_ui_XUIBorderLayoutPanel_ToolBar_ElementPropertyDescriptor(bridge, element));
    }
  };
  
  /**
   * Rethrows the checked ClassNotFoundException as NoClassDefFoundError, keeping its message, so
   * the constructor needs no throws clause.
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
   * Null until the first construction, then holds the JToolBar class.
   */
  static Class jToolBarClass;
}
