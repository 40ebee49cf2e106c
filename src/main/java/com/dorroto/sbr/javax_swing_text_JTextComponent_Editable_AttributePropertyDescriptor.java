/*
 * Maps a boolean XML attribute to whether a JTextComponent accepts user edits. Descriptors are
 * made per bridge and attribute, by FACTORY or by an existing descriptor. Every read and write
 * goes to the component the bridge holds at that time. Turning editing off does not stop code from
 * changing the text, so the text descriptor still works on a read-only component.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;

import javax.swing.text.JTextComponent;

import org.w3c.dom.Attr;

class javax_swing_text_JTextComponent_Editable_AttributePropertyDescriptor extends BooleanDOMAttrPropertyDescriptor
{
    //=======================================
    //  STATIC FACTORY
    //=======================================

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        // Creates a descriptor for the given bridge and attribute so registration code never names
        // this class.
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new javax_swing_text_JTextComponent_Editable_AttributePropertyDescriptor(bridge, attr);
        }
    };


    //=======================================
    //  CONSTRUCTORS
    //=======================================

    /**
     * Constructor.
     */
    javax_swing_text_JTextComponent_Editable_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }


    //=======================================
    //  METHODS
    //=======================================

    private JTextComponent getBridgeObject() {
        // Casting on each access means a bridge holding a non-JTextComponent object fails with
        // ClassCastException only when the property is read or written.
        return (JTextComponent) getBridge().getObject();
    }


    //=======================================
    //  PROPERTYDESCRIPTOR IMPLEMENTATION
    //=======================================

    public Object getObjectProperty()
        throws Exception
    {
        // Reads the live editable flag and passes it through doGet to produce the returned Object.
        return doGet(getBridgeObject().isEditable());
    }

    public void setObjectProperty(Object value) {
        // Applies the boolean derived by doSet; false blocks typing and pasting by the user but
        // leaves setText usable.
        getBridgeObject().setEditable(doSet(value));
    }


    //=======================================
    //  CLONE IMPLEMENTATION
    //=======================================

    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        // Produces a new descriptor for another bridge and attribute, carrying nothing over from
        // this one.
        return new javax_swing_text_JTextComponent_Editable_AttributePropertyDescriptor(bridge, attr);
    }
}
