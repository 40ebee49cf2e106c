/*
 * Binds a component's visibility to a boolean DOM attribute. getObjectProperty reads isVisible
 * through the inherited doGet, and setObjectProperty converts the incoming value with doSet before
 * calling setVisible. The static FACTORY and the instance method newPropertyDescriptor both build
 * a fresh descriptor for a given bridge and attribute.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;

import java.awt.Component;

import org.w3c.dom.Attr;

class java_awt_Component_Visible_AttributePropertyDescriptor extends BooleanDOMAttrPropertyDescriptor {

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new java_awt_Component_Visible_AttributePropertyDescriptor(bridge, attr);
        }
    };

    java_awt_Component_Visible_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }

    /**
     * Casts whatever object the bridge wraps, so a bridge around a non-Component throws
     * ClassCastException on every get or set.
     */
    private Component getBridgeObject() {
        return (Component) getBridge().getObject();
    }

    public Object getObjectProperty() throws Exception {
        return doGet(getBridgeObject().isVisible());
    }

    public void setObjectProperty(Object property) {
        getBridgeObject().setVisible(doSet(property));
    }

    /**
     * Uses only the arguments; this instance's own bridge and attribute play no part.
     */
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        return new java_awt_Component_Visible_AttributePropertyDescriptor(bridge, attr);
    }
}
