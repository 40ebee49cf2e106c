package com.interdim.funk.xui.beandom;

/**
 * A bean that wants to know its bridge. XUI calls {@link #setBridge(Bridge)} right after the bean
 * is constructed and before any of its properties is set, so the bean can read its element
 * ({@link Bridge#getDOMElement()}) and the XUI that owns it ({@link Bridge#getXUI()}).
 */
public interface Bridgeable {

    /** Called once, first, with the bridge that binds this bean to its element. */
    void setBridge(Bridge bridge);
}
