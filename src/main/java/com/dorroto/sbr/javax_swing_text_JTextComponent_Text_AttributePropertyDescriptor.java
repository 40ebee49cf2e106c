/*
 * Maps a string XML attribute to the full text of any JTextComponent. Descriptors are created for
 * one bridge and attribute through FACTORY or from an existing instance. Reads return the
 * component's current document contents. Writes replace those contents entirely, and conversion is
 * left to the inherited doGet and doSet. Because the caret offset is bounded by the text length,
 * text is best applied before the caret position.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.StringDOMAttrPropertyDescriptor;

import javax.swing.text.JTextComponent;

import org.w3c.dom.Attr;

class javax_swing_text_JTextComponent_Text_AttributePropertyDescriptor extends StringDOMAttrPropertyDescriptor
{
    //=======================================
    //  STATIC FACTORY
    //=======================================

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        // Returns a new descriptor bound to the given bridge and attribute without callers naming
        // this class.
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new javax_swing_text_JTextComponent_Text_AttributePropertyDescriptor(bridge, attr);
        }
    };


    //=======================================
    //  CONSTRUCTORS
    //=======================================

    /**
     * Constructor.
     */
    javax_swing_text_JTextComponent_Text_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }


    //=======================================
    //  METHODS
    //=======================================

    private JTextComponent getBridgeObject() {
        // The cast happens on every access, so a bridge holding a non-JTextComponent object fails
        // with ClassCastException when the property is used.
        return (JTextComponent) getBridge().getObject();
    }


    //=======================================
    //  PROPERTYDESCRIPTOR IMPLEMENTATION
    //=======================================

    public Object getObjectProperty()
        throws Exception
    {
        // Reads the whole current document text and passes it through doGet for the caller.
        return doGet(getBridgeObject().getText());
    }

    public void setObjectProperty(Object value) {
        // Replaces the entire document with the string from doSet; this works even when the
        // component is not editable.
        getBridgeObject().setText(doSet(value));
    }


    //=======================================
    //  CLONE IMPLEMENTATION
    //=======================================

    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        // Creates an independent descriptor for another bridge and attribute, sharing no state
        // with this instance.
        return new javax_swing_text_JTextComponent_Text_AttributePropertyDescriptor(bridge, attr);
    }
}
