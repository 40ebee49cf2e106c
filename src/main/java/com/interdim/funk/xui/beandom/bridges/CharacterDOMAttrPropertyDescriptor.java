package com.interdim.funk.xui.beandom.bridges;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;

import org.w3c.dom.Attr;

/**
 * Base of the descriptors of character properties (mnemonics, echo characters); the attribute
 * holds one character, or nothing for 0.
 */
public abstract class CharacterDOMAttrPropertyDescriptor extends DOMAttrPropertyDescriptor {

    protected CharacterDOMAttrPropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }

    /**
     * The one-character text of a char (or int key code) property; 0 gives "" (no mnemonic, no
     * echo character).
     */
    protected String doGet(int value) {
        return (value == 0) ? "" : String.valueOf((char) value);
    }

    /** The first character of the text, 0 for an empty text; a Character or Number passes through. */
    protected char doSet(Object value) {
        if (value instanceof Character) {
            return ((Character) value).charValue();
        }
        if (value instanceof Number) {
            return (char) ((Number) value).intValue();
        }
        String text = (value == null) ? "" : value.toString();
        return text.isEmpty() ? 0 : text.charAt(0);
    }
}
