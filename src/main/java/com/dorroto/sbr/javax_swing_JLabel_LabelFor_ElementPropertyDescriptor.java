/*
 * Maps a child DOM element to the component that the JLabel behind a DOMBridge labels, and passes
 * the object through unchanged on get and set. The constructor fixes the property type as
 * java.awt.Component, so any AWT component fits, not only a Swing one. That class is looked up
 * through classForName into a static field that all instances share.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.DOMElementPropertyDescriptor;

import java.awt.Component;

import javax.swing.JLabel;

import org.w3c.dom.Element;

class javax_swing_JLabel_LabelFor_ElementPropertyDescriptor extends DOMElementPropertyDescriptor {
  javax_swing_JLabel_LabelFor_ElementPropertyDescriptor(DOMBridge bridge, Element element) {
    super(bridge,element);
    // class is looked up once and cached
    setPropertyType((componentClass == null) ?
                    (componentClass = classForName("java.awt.Component")) : componentClass);
  }
  private JLabel getBridgeObject() { return (JLabel) getBridge().getObject(); }
  public Object getObjectProperty() throws Exception { return getBridgeObject().getLabelFor(); }
  /**
   * A value that is not a Component fails the cast with ClassCastException. Null clears the
   * label's target.
   */
  public void setObjectProperty(Object value) { getBridgeObject().setLabelFor((Component) value); }
  public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Element element) {
    return new javax_swing_JLabel_LabelFor_ElementPropertyDescriptor(bridge,element);
  }

  static final com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory FACTORY = new com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory() {
      public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Element element) {
        return new javax_swing_JLabel_LabelFor_ElementPropertyDescriptor(bridge,element);
      }
    };

  /**
   * Rethrows a missing class as NoClassDefFoundError, so callers need not handle a checked
   * exception.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class componentClass;
}
