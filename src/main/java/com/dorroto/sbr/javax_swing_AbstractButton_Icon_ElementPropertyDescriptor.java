/*
 * Binds a button's main icon to a DOM element. The constructor declares the property type as Icon.
 * getObjectProperty returns getIcon unconverted, and setObjectProperty casts the incoming value to
 * Icon before calling setIcon. Instances come from the static FACTORY or from
 * newPropertyDescriptor.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.DOMElementPropertyDescriptor;
import com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory;

import javax.swing.AbstractButton;
import javax.swing.Icon;

import org.w3c.dom.Element;

class javax_swing_AbstractButton_Icon_ElementPropertyDescriptor extends DOMElementPropertyDescriptor {

    static final ElementPropertyDescriptorFactory FACTORY = new ElementPropertyDescriptorFactory() {
        public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Element element) {
            return new javax_swing_AbstractButton_Icon_ElementPropertyDescriptor(bridge, element);
        }
    };

    javax_swing_AbstractButton_Icon_ElementPropertyDescriptor(DOMBridge bridge, Element element) {
        super(bridge, element);
        // Looks up the Icon class by name on the first construction and caches it in the static
        // field, so later descriptors reuse the stored Class.
        setPropertyType((iconClass == null) ? (iconClass = loadClass("javax.swing.Icon")) : iconClass);
    }

    private AbstractButton getBridgeObject() {
        return (AbstractButton) getBridge().getObject();
    }

    public Object getObjectProperty() throws Exception {
        return getBridgeObject().getIcon();
    }

    public void setObjectProperty(Object property) {
        // A null value passes the cast and reaches setIcon unchanged, while a value that is not an
        // Icon throws ClassCastException.
        getBridgeObject().setIcon((Icon) property);
    }

    public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Element element) {
        return new javax_swing_AbstractButton_Icon_ElementPropertyDescriptor(bridge, element);
    }

    // Property type, resolved on first use
    static Class iconClass;

    /**
     * Rethrows a failed lookup as NoClassDefFoundError carrying only the message, which lets the
     * constructor avoid declaring a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
