package com.interdim.funk.xui.beandom;

import org.w3c.dom.Attr;

/**
 * Makes the descriptor that binds one attribute of a bean's <code>properties</code> element to the
 * bean. Answers null when it does not handle the pair (XUI then falls back to reflection).
 */
public interface AttributePropertyDescriptorFactory {

    DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr);
}
