package com.interdim.funk.xui.beandom.bridges;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;

import org.w3c.dom.Attr;

/**
 * Base of the descriptors of java.awt.Rectangle properties; the attribute holds "x,y,width,height".
 */
public abstract class RectangleDOMAttrPropertyDescriptor extends DOMAttrPropertyDescriptor {

    protected RectangleDOMAttrPropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }

    /** "x,y,width,height". */
    protected String doGet(java.awt.Rectangle value) {
        return (value == null) ? "" : value.x + "," + value.y + "," + value.width + "," + value.height;
    }

    /** Parses "x,y,width,height"; an empty text is null; a Rectangle passes through. */
    protected java.awt.Rectangle doSet(Object value) {
        if (value == null || value instanceof java.awt.Rectangle) {
            return (java.awt.Rectangle) value;
        }
        int[] v = Numbers.parse(value.toString(), 4);
        return (v == null) ? null : new java.awt.Rectangle(v[0], v[1], v[2], v[3]);
    }
}
