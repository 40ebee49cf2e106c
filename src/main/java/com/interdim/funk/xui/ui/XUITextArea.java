package com.interdim.funk.xui.ui;

import javax.swing.JTextArea;

/**
 * A multi-line text area of the UI document; its text is the <code>Text</code> property.
 */
public class XUITextArea extends JTextArea {

    /** Creates an empty text area. */
    public XUITextArea() {
        super();
    }
}
