package com.interdim.funk.xui.beandom.bridges;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;

import org.w3c.dom.Attr;

/**
 * Base of the descriptors of string properties; the attribute holds the text unchanged.
 */
public abstract class StringDOMAttrPropertyDescriptor extends DOMAttrPropertyDescriptor {

    protected StringDOMAttrPropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }

    /** The text itself; null (a property never set) stays null and is written as "". */
    protected String doGet(String value) {
        return value;
    }

    protected String doSet(Object value) {
        return (value == null) ? null : value.toString();
    }
}
