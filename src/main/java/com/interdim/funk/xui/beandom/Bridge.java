package com.interdim.funk.xui.beandom;

import com.interdim.funk.xui.XUI;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.w3c.dom.Element;

/**
 * Binds a bean to the element of the UI document it was built from. Every built element has one
 * bridge, registered here; {@link #getOrCreateBridge(Element, XUI)} builds the bean the first
 * time it is asked for (see {@link XUI} for the document syntax).
 */
public class Bridge {

    /** element -> its bridge, for every element built so far. */
    private static final Map<Element, Bridge> BRIDGES = Collections.synchronizedMap(new WeakHashMap<>());

    private final Element element;

    private final XUI xui;

    private final Object object;

    protected Bridge(Element element, XUI xui, Object object) {
        this.element = element;
        this.xui = xui;
        this.object = object;
    }

    /**
     * The bridge of element, building its bean (and what the bean needs) first when the element
     * has not been built yet. xui may be null: the element's own XUI is then used.
     */
    public static Bridge getOrCreateBridge(Element element, XUI xui) {
        element = control(element);
        Bridge bridge = getBridge(element);
        if (bridge != null) {
            return bridge;
        }
        return DOMBridge.build(element, (xui != null) ? xui : XUI.getXUI(element));
    }

    /** The bridge of an element already built, or null. A properties element stands for its bean's element. */
    public static Bridge getBridge(Element element) {
        return (element == null) ? null : BRIDGES.get(control(element));
    }

    /** The bean element a properties element belongs to, else the element itself. */
    private static Element control(Element element) {
        if (element != null && "properties".equals(element.getNodeName()) && element.getParentNode() instanceof Element) {
            return (Element) element.getParentNode();
        }
        return element;
    }

    static void register(Element element, Bridge bridge) {
        BRIDGES.put(element, bridge);
    }

    /** The bean. */
    public Object getObject() {
        return object;
    }

    /**
     * The element the bean is bound to: for a bean its <code>class:</code> element, for a custom
     * bind the <code>properties</code> element it serves.
     */
    public Element getDOMElement() {
        return element;
    }

    /** The XUI of the document the element belongs to. */
    public XUI getXUI() {
        return xui;
    }
}
