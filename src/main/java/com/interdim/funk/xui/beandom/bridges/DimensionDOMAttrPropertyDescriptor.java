package com.interdim.funk.xui.beandom.bridges;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;

import org.w3c.dom.Attr;

/**
 * Base of the descriptors of java.awt.Dimension properties; the attribute holds "width,height".
 */
public abstract class DimensionDOMAttrPropertyDescriptor extends DOMAttrPropertyDescriptor {

    protected DimensionDOMAttrPropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }

    /** "width,height". */
    protected String doGet(java.awt.Dimension value) {
        return (value == null) ? "" : value.width + "," + value.height;
    }

    /** Parses "width,height"; an empty text is null; a Dimension passes through. */
    protected java.awt.Dimension doSet(Object value) {
        if (value == null || value instanceof java.awt.Dimension) {
            return (java.awt.Dimension) value;
        }
        int[] v = Numbers.parse(value.toString(), 2);
        return (v == null) ? null : new java.awt.Dimension(v[0], v[1]);
    }
}
