/*
 * Maps an integer XML attribute to the column count of a JTextField. The column count is the width
 * hint Swing uses when it computes the field's preferred size. Descriptors are made by FACTORY or
 * by an existing instance for a given bridge and attribute. Each get or set goes to the field the
 * bridge currently holds. The inherited doGet and doSet convert between the attribute and the
 * primitive int.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.IntegerDOMAttrPropertyDescriptor;

import javax.swing.JTextField;

import org.w3c.dom.Attr;

class javax_swing_JTextField_Columns_AttributePropertyDescriptor extends IntegerDOMAttrPropertyDescriptor
{
    //=======================================
    //  STATIC FACTORY
    //=======================================

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        // Returns a new descriptor tied to the given bridge and attribute, so callers need not
        // name this class.
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new javax_swing_JTextField_Columns_AttributePropertyDescriptor(bridge, attr);
        }
    };


    //=======================================
    //  CONSTRUCTORS
    //=======================================

    /**
     * Constructor.
     */
    javax_swing_JTextField_Columns_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }


    //=======================================
    //  METHODS
    //=======================================

    private JTextField getBridgeObject() {
        // The cast runs on every access, so a bridge holding a non-JTextField object fails with
        // ClassCastException when the property is used.
        return (JTextField) getBridge().getObject();
    }


    //=======================================
    //  PROPERTYDESCRIPTOR IMPLEMENTATION
    //=======================================

    public Object getObjectProperty()
        throws Exception
    {
        // Wraps the live column count through doGet; zero is the Swing default when no column
        // count was set.
        return doGet(getBridgeObject().getColumns());
    }

    public void setObjectProperty(Object value) {
        // Swing rejects a negative count with IllegalArgumentException, so an attribute value such
        // as -1 fails here and the previous column count stays in place.
        getBridgeObject().setColumns(doSet(value));
    }


    //=======================================
    //  CLONE IMPLEMENTATION
    //=======================================

    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        // Creates an unrelated descriptor for another bridge and attribute, sharing no state with
        // this one.
        return new javax_swing_JTextField_Columns_AttributePropertyDescriptor(bridge, attr);
    }
}
