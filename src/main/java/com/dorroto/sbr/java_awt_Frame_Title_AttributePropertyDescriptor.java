/*
 * Binds a frame's title to a string DOM attribute. getObjectProperty passes getTitle through the
 * inherited doGet, and setObjectProperty converts the value with doSet before calling setTitle.
 * Both the static FACTORY and newPropertyDescriptor build a fresh descriptor for the bridge and
 * attribute they receive.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.StringDOMAttrPropertyDescriptor;

import java.awt.Frame;

import org.w3c.dom.Attr;

class java_awt_Frame_Title_AttributePropertyDescriptor extends StringDOMAttrPropertyDescriptor {

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new java_awt_Frame_Title_AttributePropertyDescriptor(bridge, attr);
        }
    };

    java_awt_Frame_Title_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }

    /**
     * The bridge must wrap a Frame; any other object fails this cast with ClassCastException on
     * each access.
     */
    private Frame getBridgeObject() {
        return (Frame) getBridge().getObject();
    }

    public Object getObjectProperty() throws Exception {
        return doGet(getBridgeObject().getTitle());
    }

    public void setObjectProperty(Object property) {
        getBridgeObject().setTitle(doSet(property));
    }

    /**
     * Builds a new descriptor from the arguments alone; this instance's bridge and attribute are
     * not reused.
     */
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        return new java_awt_Frame_Title_AttributePropertyDescriptor(bridge, attr);
    }
}
