package com.interdim.funk.xui.ui;

/**
 * A text field for an IPv4 or an IPv6 address (or a host name).
 */
public class XUIIPTextField extends XUITextField {

    /** Creates an empty address field. */
    public XUIIPTextField() {
        super();
    }

    /**
     * True when the text is an IPv6 address, which is what a colon marks (host names and IPv4
     * addresses have none).
     */
    public boolean isIPv6Address() {
        return getText().indexOf(':') != -1;
    }
}
