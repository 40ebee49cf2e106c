package com.interdim.funk.xui.beandom.bridges;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;

import org.w3c.dom.Attr;

/**
 * Base of the descriptors of int properties; the attribute holds a decimal number.
 */
public abstract class IntegerDOMAttrPropertyDescriptor extends DOMAttrPropertyDescriptor {

    protected IntegerDOMAttrPropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }

    /** The decimal text of an int property. */
    protected String doGet(int value) {
        return Integer.toString(value);
    }

    /** Decimal text ("-1" is a value like any other); an empty text is 0; a Number passes through. */
    protected int doSet(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = (value == null) ? "" : value.toString().trim();
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }
}
