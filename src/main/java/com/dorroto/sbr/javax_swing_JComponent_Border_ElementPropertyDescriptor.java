/*
 * Binds a Swing component's border to a DOM element. The constructor declares
 * javax.swing.border.Border as the property type. getObjectProperty returns getBorder unconverted,
 * and setObjectProperty casts the incoming value to Border before calling setBorder. Instances are
 * built through the static FACTORY or through newPropertyDescriptor, with the bridge and element
 * given.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.DOMElementPropertyDescriptor;
import com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory;

import javax.swing.JComponent;
import javax.swing.border.Border;

import org.w3c.dom.Element;

class javax_swing_JComponent_Border_ElementPropertyDescriptor extends DOMElementPropertyDescriptor {

    static final ElementPropertyDescriptorFactory FACTORY = new ElementPropertyDescriptorFactory() {
        public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Element element) {
            return new javax_swing_JComponent_Border_ElementPropertyDescriptor(bridge, element);
        }
    };

    javax_swing_JComponent_Border_ElementPropertyDescriptor(DOMBridge bridge, Element element) {
        super(bridge, element);
        // Looks up the Border interface by name on the first construction and caches it in the
        // static field, so later constructions reuse it.
        setPropertyType((borderClass == null) ? (borderClass = loadClass("javax.swing.border.Border")) : borderClass);
    }

    /**
     * The bridge must wrap a JComponent, or this cast throws ClassCastException.
     */
    private JComponent getBridgeObject() {
        return (JComponent) getBridge().getObject();
    }

    public Object getObjectProperty() throws Exception {
        return getBridgeObject().getBorder();
    }

    public void setObjectProperty(Object property) {
        // A null value passes the cast and reaches setBorder, while a non-Border value throws
        // ClassCastException.
        getBridgeObject().setBorder((Border) property);
    }

    public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Element element) {
        return new javax_swing_JComponent_Border_ElementPropertyDescriptor(bridge, element);
    }

    // Property type, resolved on first use
    static Class borderClass;

    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError with the same message, so callers
     * face only an unchecked error.
     */
    static Class loadClass(String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
