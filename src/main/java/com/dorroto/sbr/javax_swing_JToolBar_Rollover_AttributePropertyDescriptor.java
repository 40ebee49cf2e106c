/*
 * Maps a boolean XML attribute to the rollover flag of a JToolBar. Descriptors are created for one
 * bridge and attribute, through FACTORY or from an existing descriptor. Reads and writes always go
 * to the toolbar the bridge currently holds, so the descriptor keeps no copy of the value.
 * Conversion between attribute values and the primitive boolean is left to the inherited doGet and
 * doSet.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;

import javax.swing.JToolBar;

import org.w3c.dom.Attr;

class javax_swing_JToolBar_Rollover_AttributePropertyDescriptor extends BooleanDOMAttrPropertyDescriptor
{
    //=======================================
    //  STATIC FACTORY
    //=======================================

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        // Creates a descriptor tied to the given bridge and attribute without callers naming this
        // class.
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new javax_swing_JToolBar_Rollover_AttributePropertyDescriptor(bridge, attr);
        }
    };


    //=======================================
    //  CONSTRUCTORS
    //=======================================

    /**
     * Constructor.
     */
    javax_swing_JToolBar_Rollover_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }


    //=======================================
    //  METHODS
    //=======================================

    private JToolBar getBridgeObject() {
        // Casts on every access, so a bridge holding a non-JToolBar object fails with
        // ClassCastException when the property is used.
        return (JToolBar) getBridge().getObject();
    }


    //=======================================
    //  PROPERTYDESCRIPTOR IMPLEMENTATION
    //=======================================

    public Object getObjectProperty()
        throws Exception
    {
        // Reads the current rollover flag from the toolbar and converts it through doGet for the
        // caller.
        return doGet(getBridgeObject().isRollover());
    }

    public void setObjectProperty(Object value) {
        // The boolean passed to the toolbar is whatever doSet derives from the value, so accepted
        // input forms are decided there.
        getBridgeObject().setRollover(doSet(value));
    }


    //=======================================
    //  CLONE IMPLEMENTATION
    //=======================================

    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        // Builds an independent descriptor for another bridge and attribute, copying no state from
        // this one.
        return new javax_swing_JToolBar_Rollover_AttributePropertyDescriptor(bridge, attr);
    }
}
