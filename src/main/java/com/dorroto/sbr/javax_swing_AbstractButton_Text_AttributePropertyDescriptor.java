/*
 * Binds a button's label text to a string DOM attribute. getObjectProperty passes getText through
 * the inherited doGet, and setObjectProperty converts the incoming value with doSet before calling
 * setText. New descriptors come from the static FACTORY or from newPropertyDescriptor, and both
 * use the bridge and attribute they are handed.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.StringDOMAttrPropertyDescriptor;

import javax.swing.AbstractButton;

import org.w3c.dom.Attr;

class javax_swing_AbstractButton_Text_AttributePropertyDescriptor extends StringDOMAttrPropertyDescriptor {

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new javax_swing_AbstractButton_Text_AttributePropertyDescriptor(bridge, attr);
        }
    };

    javax_swing_AbstractButton_Text_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }

    /**
     * The bridge must wrap an AbstractButton, so any other object throws ClassCastException here
     * on every read or write.
     */
    private AbstractButton getBridgeObject() {
        return (AbstractButton) getBridge().getObject();
    }

    public Object getObjectProperty() throws Exception {
        return doGet(getBridgeObject().getText());
    }

    public void setObjectProperty(Object property) {
        getBridgeObject().setText(doSet(property));
    }

    /**
     * Depends only on its arguments, not on this instance's bridge or attribute.
     */
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        return new javax_swing_AbstractButton_Text_AttributePropertyDescriptor(bridge, attr);
    }
}
