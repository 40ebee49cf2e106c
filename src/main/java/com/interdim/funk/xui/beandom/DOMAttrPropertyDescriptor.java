package com.interdim.funk.xui.beandom;

import org.w3c.dom.Attr;

/**
 * Binds one attribute of a bean's <code>properties</code> element to a bean property. The typed
 * subclasses in {@link com.interdim.funk.xui.beandom.bridges} convert between the attribute's
 * text and the property's type. The descriptor is also a factory for its own class (prototype).
 */
public abstract class DOMAttrPropertyDescriptor implements AttributePropertyDescriptorFactory {

    private final DOMBridge bridge;

    private final Attr attr;

    protected DOMAttrPropertyDescriptor(DOMBridge bridge, Attr attr) {
        this.bridge = bridge;
        this.attr = attr;
    }

    /** The bridge whose bean this descriptor reads and writes. */
    public DOMBridge getBridge() {
        return bridge;
    }

    /** The attribute this descriptor was made for. */
    public Attr getAttr() {
        return attr;
    }

    /** The property name, which is the attribute's name. */
    public String getName() {
        return attr.getName();
    }

    /** Reads the bean's property as the attribute's text. Write-only properties throw. */
    public abstract Object getObjectProperty() throws Exception;

    /** Sets the bean's property from an attribute text (or an already typed value). */
    public abstract void setObjectProperty(Object value);

    public abstract DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr);
}
