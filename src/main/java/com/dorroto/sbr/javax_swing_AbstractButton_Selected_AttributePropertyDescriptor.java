/*
 * Binds a button's selected state to a boolean DOM attribute. getObjectProperty passes isSelected
 * through the inherited doGet, and setObjectProperty converts the incoming value with doSet before
 * calling setSelected. The static FACTORY and newPropertyDescriptor each produce a fresh
 * descriptor for the bridge and attribute supplied.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;

import javax.swing.AbstractButton;

import org.w3c.dom.Attr;

class javax_swing_AbstractButton_Selected_AttributePropertyDescriptor extends BooleanDOMAttrPropertyDescriptor {

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new javax_swing_AbstractButton_Selected_AttributePropertyDescriptor(bridge, attr);
        }
    };

    javax_swing_AbstractButton_Selected_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }

    /**
     * The bridge must wrap an AbstractButton, or this cast throws ClassCastException on each get
     * or set.
     */
    private AbstractButton getBridgeObject() {
        return (AbstractButton) getBridge().getObject();
    }

    public Object getObjectProperty() throws Exception {
        return doGet(getBridgeObject().isSelected());
    }

    public void setObjectProperty(Object property) {
        getBridgeObject().setSelected(doSet(property));
    }

    /**
     * Creates the new descriptor from the arguments alone, without reading this instance's bridge
     * or attribute.
     */
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        return new javax_swing_AbstractButton_Selected_AttributePropertyDescriptor(bridge, attr);
    }
}
