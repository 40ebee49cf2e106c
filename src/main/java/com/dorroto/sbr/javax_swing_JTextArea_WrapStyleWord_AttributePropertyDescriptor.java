/*
 * Maps a boolean XML attribute to a JTextArea's word-wrap style. In Swing this flag only has an
 * effect while line wrapping is on. For example, if lineWrap is false and wrapStyleWord is true,
 * long lines still do not wrap. Descriptors come from FACTORY or from an existing instance. Each
 * one reads and writes the live component behind its bridge, with conversion handled by the
 * inherited doGet and doSet.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;

import javax.swing.JTextArea;

import org.w3c.dom.Attr;

class javax_swing_JTextArea_WrapStyleWord_AttributePropertyDescriptor extends BooleanDOMAttrPropertyDescriptor
{
    //=======================================
    //  STATIC FACTORY
    //=======================================

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        // Returns a new descriptor bound to the given bridge and attribute, so registration code
        // never refers to this class by name.
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new javax_swing_JTextArea_WrapStyleWord_AttributePropertyDescriptor(bridge, attr);
        }
    };


    //=======================================
    //  CONSTRUCTORS
    //=======================================

    /**
     * Constructor.
     */
    javax_swing_JTextArea_WrapStyleWord_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }


    //=======================================
    //  METHODS
    //=======================================

    private JTextArea getBridgeObject() {
        // Casting on every access means a bridge holding anything other than a JTextArea fails
        // with ClassCastException when the property is used.
        return (JTextArea) getBridge().getObject();
    }


    //=======================================
    //  PROPERTYDESCRIPTOR IMPLEMENTATION
    //=======================================

    public Object getObjectProperty()
        throws Exception
    {
        // Reads the current flag from the component and hands it to doGet for conversion to the
        // returned Object.
        return doGet(getBridgeObject().getWrapStyleWord());
    }

    public void setObjectProperty(Object value) {
        // Applies the boolean derived by doSet; whether wrapping changes visibly still depends on
        // the line-wrap flag.
        getBridgeObject().setWrapStyleWord(doSet(value));
    }


    //=======================================
    //  CLONE IMPLEMENTATION
    //=======================================

    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        // Creates an independent descriptor for another bridge and attribute; no values are copied
        // from this instance.
        return new javax_swing_JTextArea_WrapStyleWord_AttributePropertyDescriptor(bridge, attr);
    }
}
