/*
 * Binds a button's enabled state to a boolean DOM attribute. getObjectProperty passes isEnabled
 * through the inherited doGet, and setObjectProperty converts the incoming value with doSet before
 * calling setEnabled. The static FACTORY and newPropertyDescriptor each build a new descriptor for
 * the bridge and attribute they are given.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;

import javax.swing.AbstractButton;

import org.w3c.dom.Attr;

class javax_swing_AbstractButton_Enabled_AttributePropertyDescriptor extends BooleanDOMAttrPropertyDescriptor {

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new javax_swing_AbstractButton_Enabled_AttributePropertyDescriptor(bridge, attr);
        }
    };

    javax_swing_AbstractButton_Enabled_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }

    /**
     * The bridge must wrap an AbstractButton, so any other object throws ClassCastException here
     * on every get or set.
     */
    private AbstractButton getBridgeObject() {
        return (AbstractButton) getBridge().getObject();
    }

    public Object getObjectProperty() throws Exception {
        return doGet(getBridgeObject().isEnabled());
    }

    public void setObjectProperty(Object property) {
        getBridgeObject().setEnabled(doSet(property));
    }

    /**
     * Builds the descriptor from its arguments only and leaves this instance's bridge and
     * attribute untouched.
     */
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        return new javax_swing_AbstractButton_Enabled_AttributePropertyDescriptor(bridge, attr);
    }
}
