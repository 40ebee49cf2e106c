package com.interdim.funk.xui.vdom;

import org.w3c.dom.Node;

/**
 * Virtual DOM helpers. XUI hands out only literal nodes (the parsed document's own nodes), so the
 * literal node behind any node XUI gives is the node itself. A literal node may stand for a proxy
 * registered with {@link com.interdim.funk.xui.XUI#putProxy}.
 */
public class VDom {

    private VDom() {
    }

    /** The real document node behind node: node itself. */
    public static Node getLiteralNode(Node node) {
        return node;
    }
}
