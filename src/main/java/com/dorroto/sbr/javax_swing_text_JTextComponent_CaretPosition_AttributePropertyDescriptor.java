/*
 * Maps an integer XML attribute to the caret offset of any JTextComponent. Descriptors come from
 * FACTORY or from an existing instance for a given bridge and attribute. Each access reaches the
 * live component behind the bridge. The valid range depends on the component's current text, so
 * the text must already be in place before a caret position is applied.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.IntegerDOMAttrPropertyDescriptor;

import javax.swing.text.JTextComponent;

import org.w3c.dom.Attr;

class javax_swing_text_JTextComponent_CaretPosition_AttributePropertyDescriptor extends IntegerDOMAttrPropertyDescriptor
{
    //=======================================
    //  STATIC FACTORY
    //=======================================

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        // Returns a new descriptor bound to the given bridge and attribute, so callers need not
        // name this class.
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new javax_swing_text_JTextComponent_CaretPosition_AttributePropertyDescriptor(bridge, attr);
        }
    };


    //=======================================
    //  CONSTRUCTORS
    //=======================================

    /**
     * Constructor.
     */
    javax_swing_text_JTextComponent_CaretPosition_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }


    //=======================================
    //  METHODS
    //=======================================

    private JTextComponent getBridgeObject() {
        // The cast runs on each call, so a bridge holding anything that is not a JTextComponent
        // fails with ClassCastException on use.
        return (JTextComponent) getBridge().getObject();
    }


    //=======================================
    //  PROPERTYDESCRIPTOR IMPLEMENTATION
    //=======================================

    public Object getObjectProperty()
        throws Exception
    {
        // Returns the live caret offset via doGet; the offset counts characters from the start of
        // the document.
        return doGet(getBridgeObject().getCaretPosition());
    }

    public void setObjectProperty(Object value) {
        // Swing accepts only offsets from 0 to the document length: with the text "abc" values 0
        // to 3 work, while 5 or -1 throw IllegalArgumentException.
        getBridgeObject().setCaretPosition(doSet(value));
    }


    //=======================================
    //  CLONE IMPLEMENTATION
    //=======================================

    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        // Creates a fresh descriptor for another bridge and attribute, independent of this
        // instance.
        return new javax_swing_text_JTextComponent_CaretPosition_AttributePropertyDescriptor(bridge, attr);
    }
}
