/*
 * Binds a button's mnemonic to a character-typed DOM attribute. getObjectProperty passes
 * getMnemonic through the inherited doGet, and setObjectProperty converts the incoming value with
 * doSet before calling setMnemonic. The static FACTORY and newPropertyDescriptor both create a new
 * descriptor for the given bridge and attribute.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.CharacterDOMAttrPropertyDescriptor;

import javax.swing.AbstractButton;

import org.w3c.dom.Attr;

class javax_swing_AbstractButton_Mnemonic_AttributePropertyDescriptor extends CharacterDOMAttrPropertyDescriptor {

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new javax_swing_AbstractButton_Mnemonic_AttributePropertyDescriptor(bridge, attr);
        }
    };

    javax_swing_AbstractButton_Mnemonic_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }

    /**
     * The bridge must wrap an AbstractButton, or every access fails here with ClassCastException.
     */
    private AbstractButton getBridgeObject() {
        return (AbstractButton) getBridge().getObject();
    }

    public Object getObjectProperty() throws Exception {
        return doGet(getBridgeObject().getMnemonic());
    }

    public void setObjectProperty(Object property) {
        // Whatever doSet returns must match one of the setMnemonic overloads; the inherited return
        // type decides which overload is called.
        getBridgeObject().setMnemonic(doSet(property));
    }

    /**
     * Uses only the arguments, so the new descriptor shares nothing with this one.
     */
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        return new javax_swing_AbstractButton_Mnemonic_AttributePropertyDescriptor(bridge, attr);
    }
}
