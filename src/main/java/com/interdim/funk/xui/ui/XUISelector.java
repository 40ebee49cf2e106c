package com.interdim.funk.xui.ui;

import com.interdim.funk.xui.XUI;

import org.w3c.dom.Element;

/**
 * Points a mapping at a new value, so that the next fetch of a model whose link uses the mapping
 * asks for that value.
 */
public class XUISelector {

    private final String mappingName;

    /**
     * @param mappingName the name of the mapping changed
     */
    public XUISelector(String mappingName) {
        this.mappingName = mappingName;
    }

    /**
     * Sets the <code>to</code> of the mapping visible from a context.
     *
     * @param context where the mapping is looked up from
     * @param value the new value
     * @throws IllegalArgumentException when no such mapping is visible
     */
    public void changeMapping(Element context, String value) {
        Element mapping = XUI.getMapping(context, mappingName);
        if (mapping == null) {
            throw new IllegalArgumentException("No mapping " + mappingName);
        }
        mapping.setAttribute("to", value);
    }
}
