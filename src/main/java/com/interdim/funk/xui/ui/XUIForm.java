package com.interdim.funk.xui.ui;

/**
 * A form: rows of a label and its field (an {@link XUIRowColumnPanel}, two columns unless
 * <code>Columns</code> says otherwise).
 */
public class XUIForm extends XUIRowColumnPanel {

    /** Creates an empty form. */
    public XUIForm() {
        super();
    }
}
