/*
 * Binds a Swing component's preferred size to a dimension-typed DOM attribute. getObjectProperty
 * passes getPreferredSize through the inherited doGet, and setObjectProperty converts the incoming
 * value with doSet before calling setPreferredSize. The static FACTORY and newPropertyDescriptor
 * both create a new descriptor for the bridge and attribute given.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.DimensionDOMAttrPropertyDescriptor;

import javax.swing.JComponent;

import org.w3c.dom.Attr;

class javax_swing_JComponent_PreferredSize_AttributePropertyDescriptor extends DimensionDOMAttrPropertyDescriptor {

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new javax_swing_JComponent_PreferredSize_AttributePropertyDescriptor(bridge, attr);
        }
    };

    javax_swing_JComponent_PreferredSize_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }

    /**
     * The bridge must wrap a JComponent, or this cast throws ClassCastException on each access.
     */
    private JComponent getBridgeObject() {
        return (JComponent) getBridge().getObject();
    }

    public Object getObjectProperty() throws Exception {
        return doGet(getBridgeObject().getPreferredSize());
    }

    public void setObjectProperty(Object property) {
        // The value that doSet returns is handed straight to setPreferredSize, so the attribute's
        // conversion decides the size the component keeps.
        getBridgeObject().setPreferredSize(doSet(property));
    }

    /**
     * Uses only the arguments and shares no state with this descriptor.
     */
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        return new javax_swing_JComponent_PreferredSize_AttributePropertyDescriptor(bridge, attr);
    }
}
