package com.interdim.funk.xui.beandom.bridges;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;

import org.w3c.dom.Attr;

/**
 * Base of the descriptors of boolean properties; the attribute holds "true" or "false".
 */
public abstract class BooleanDOMAttrPropertyDescriptor extends DOMAttrPropertyDescriptor {

    protected BooleanDOMAttrPropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }

    /** The attribute text of a boolean property: "true" or "false". */
    protected String doGet(boolean value) {
        return Boolean.toString(value);
    }

    /** "true" (any case) is true; anything else, and null, is false. A Boolean passes through. */
    protected boolean doSet(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }
}
