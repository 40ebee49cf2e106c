/*
 * Maps a child DOM element to the JMenuBar of the JFrame behind a DOMBridge, and passes the menu
 * bar object through unchanged on get and set. The constructor fixes the property type as the
 * JMenuBar class. That class is looked up through classForName into a static field that all
 * instances share.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.DOMElementPropertyDescriptor;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.w3c.dom.Element;

class javax_swing_JFrame_JMenuBar_ElementPropertyDescriptor extends DOMElementPropertyDescriptor {
  javax_swing_JFrame_JMenuBar_ElementPropertyDescriptor(DOMBridge bridge, Element element) {
    super(bridge,element);
    // class is looked up once and cached
    setPropertyType((jMenuBarClass == null) ?
                    (jMenuBarClass = classForName("javax.swing.JMenuBar")) : jMenuBarClass);
  }
  private JFrame getBridgeObject() { return (JFrame) getBridge().getObject(); }
  public Object getObjectProperty() throws Exception { return getBridgeObject().getJMenuBar(); }
  /**
   * A value that is not a JMenuBar fails the cast with ClassCastException. Null passes the cast
   * and leaves the frame with no menu bar.
   */
  public void setObjectProperty(Object value) { getBridgeObject().setJMenuBar((JMenuBar) value); }
  public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Element element) {
    return new javax_swing_JFrame_JMenuBar_ElementPropertyDescriptor(bridge,element);
  }

  static final com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory FACTORY = new com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory() {
      public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Element element) {
        return new javax_swing_JFrame_JMenuBar_ElementPropertyDescriptor(bridge,element);
      }
    };

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the constructor needs
   * no throws clause.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class jMenuBarClass;
}
