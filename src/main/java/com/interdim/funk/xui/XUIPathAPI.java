package com.interdim.funk.xui;

import org.w3c.dom.Node;

/**
 * The path API under its older name: the same syntax and answers as {@link XUIPath#getNode}.
 */
public class XUIPathAPI {

    private XUIPathAPI() {
    }

    /** The first node path selects from context, or null when none. */
    public static Node selectNode(Node context, String path) throws Exception {
        return XUIPath.getNode(context, path);
    }
}
