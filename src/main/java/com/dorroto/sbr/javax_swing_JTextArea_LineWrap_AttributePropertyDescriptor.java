/*
 * Maps a boolean XML attribute to a JTextArea's line-wrap flag. A descriptor is created for one
 * bridge and attribute, either by FACTORY or by an existing descriptor. Each read or write then
 * goes to the component the bridge currently holds, and nothing is cached in the descriptor.
 * Conversion between the attribute value and the primitive boolean is left to the inherited doGet
 * and doSet.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;

import javax.swing.JTextArea;

import org.w3c.dom.Attr;

class javax_swing_JTextArea_LineWrap_AttributePropertyDescriptor extends BooleanDOMAttrPropertyDescriptor
{
    //=======================================
    //  STATIC FACTORY
    //=======================================

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        // Creates a descriptor bound to the given bridge and attribute, so callers can obtain one
        // without naming this class.
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new javax_swing_JTextArea_LineWrap_AttributePropertyDescriptor(bridge, attr);
        }
    };


    //=======================================
    //  CONSTRUCTORS
    //=======================================

    /**
     * Constructor.
     */
    javax_swing_JTextArea_LineWrap_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }


    //=======================================
    //  METHODS
    //=======================================

    private JTextArea getBridgeObject() {
        // The cast happens on each access, so a bridge holding a non-JTextArea object fails with
        // ClassCastException at read or write time.
        return (JTextArea) getBridge().getObject();
    }


    //=======================================
    //  PROPERTYDESCRIPTOR IMPLEMENTATION
    //=======================================

    public Object getObjectProperty()
        throws Exception
    {
        // Passes the primitive flag to the inherited doGet, which produces the Object returned to
        // the framework.
        return doGet(getBridgeObject().getLineWrap());
    }

    public void setObjectProperty(Object value) {
        // The boolean applied comes from doSet, so this line accepts whatever value forms that
        // method accepts.
        getBridgeObject().setLineWrap(doSet(value));
    }


    //=======================================
    //  CLONE IMPLEMENTATION
    //=======================================

    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        // Produces a fresh descriptor for another bridge and attribute without carrying over any
        // state from this one.
        return new javax_swing_JTextArea_LineWrap_AttributePropertyDescriptor(bridge, attr);
    }
}
