package com.interdim.funk.xui.beandom;

import org.w3c.dom.Element;

/**
 * Binds one child element of a bean's <code>properties</code> element to an object-valued bean
 * property. XUI builds the value from the element (a nested bean element, or a reference to one
 * by <code>&lt;ref idref="id"/&gt;</code>) and hands it to {@link #setObjectProperty(Object)}.
 */
public abstract class DOMElementPropertyDescriptor implements ElementPropertyDescriptorFactory {

    private final DOMBridge bridge;

    private final Element element;

    private Class propertyType = Object.class;

    protected DOMElementPropertyDescriptor(DOMBridge bridge, Element element) {
        this.bridge = bridge;
        this.element = element;
    }

    public DOMBridge getBridge() {
        return bridge;
    }

    /** The property element this descriptor was made for. */
    public Element getElement() {
        return element;
    }

    /** The setter's parameter type: what XUI must build from the element. */
    public Class getPropertyType() {
        return propertyType;
    }

    protected void setPropertyType(Class type) {
        propertyType = type;
    }

    public abstract Object getObjectProperty() throws Exception;

    public abstract void setObjectProperty(Object value);

    public abstract DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Element element);
}
