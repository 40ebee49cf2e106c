/*
 * Binds a Swing component's tooltip text to a string DOM attribute. getObjectProperty passes
 * getToolTipText through the inherited doGet, and setObjectProperty converts the incoming value
 * with doSet before calling setToolTipText. Descriptors come from the static FACTORY or from
 * newPropertyDescriptor, and both are tied to the bridge and attribute supplied.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.StringDOMAttrPropertyDescriptor;

import javax.swing.JComponent;

import org.w3c.dom.Attr;

class javax_swing_JComponent_ToolTipText_AttributePropertyDescriptor extends StringDOMAttrPropertyDescriptor {

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new javax_swing_JComponent_ToolTipText_AttributePropertyDescriptor(bridge, attr);
        }
    };

    javax_swing_JComponent_ToolTipText_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }

    /**
     * The bridge must wrap a JComponent, so any other object throws ClassCastException here on
     * each read or write.
     */
    private JComponent getBridgeObject() {
        return (JComponent) getBridge().getObject();
    }

    public Object getObjectProperty() throws Exception {
        return doGet(getBridgeObject().getToolTipText());
    }

    public void setObjectProperty(Object property) {
        getBridgeObject().setToolTipText(doSet(property));
    }

    /**
     * Builds the new descriptor from the arguments alone, without using this instance's bridge or
     * attribute.
     */
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        return new javax_swing_JComponent_ToolTipText_AttributePropertyDescriptor(bridge, attr);
    }
}
