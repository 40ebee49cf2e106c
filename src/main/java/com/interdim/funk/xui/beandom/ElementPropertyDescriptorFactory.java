package com.interdim.funk.xui.beandom;

import org.w3c.dom.Element;

/**
 * Makes the descriptor that binds one child element of a bean's <code>properties</code> element
 * (an object-valued property) to the bean. Answers null when it does not handle the pair.
 */
public interface ElementPropertyDescriptorFactory {

    DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Element element);
}
