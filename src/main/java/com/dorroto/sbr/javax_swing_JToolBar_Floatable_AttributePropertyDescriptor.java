/*
 * Maps a boolean XML attribute to whether a JToolBar can be dragged out of its container.
 * Descriptors are created per bridge and attribute, either by FACTORY or by an existing instance.
 * Every read and write goes to the toolbar the bridge holds at that moment, with no value kept in
 * the descriptor. The inherited doGet and doSet convert between attribute values and the primitive
 * boolean.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;

import javax.swing.JToolBar;

import org.w3c.dom.Attr;

class javax_swing_JToolBar_Floatable_AttributePropertyDescriptor extends BooleanDOMAttrPropertyDescriptor
{
    //=======================================
    //  STATIC FACTORY
    //=======================================

    static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
        // Returns a new descriptor bound to the given bridge and attribute, so registration code
        // does not refer to this class.
        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return new javax_swing_JToolBar_Floatable_AttributePropertyDescriptor(bridge, attr);
        }
    };


    //=======================================
    //  CONSTRUCTORS
    //=======================================

    /**
     * Constructor.
     */
    javax_swing_JToolBar_Floatable_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
        super(bridge, attr);
    }


    //=======================================
    //  METHODS
    //=======================================

    private JToolBar getBridgeObject() {
        // Casting on each call means a bridge holding something other than a JToolBar fails with
        // ClassCastException only when the property is read or written.
        return (JToolBar) getBridge().getObject();
    }


    //=======================================
    //  PROPERTYDESCRIPTOR IMPLEMENTATION
    //=======================================

    public Object getObjectProperty()
        throws Exception
    {
        // Reads the live floatable flag and passes it through doGet to produce the returned
        // Object.
        return doGet(getBridgeObject().isFloatable());
    }

    public void setObjectProperty(Object value) {
        // Applies whatever boolean doSet derives from the incoming value; setting false prevents
        // the user from dragging the toolbar into its own window.
        getBridgeObject().setFloatable(doSet(value));
    }


    //=======================================
    //  CLONE IMPLEMENTATION
    //=======================================

    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
        // Produces a fresh descriptor for another bridge and attribute; nothing from this instance
        // is carried over.
        return new javax_swing_JToolBar_Floatable_AttributePropertyDescriptor(bridge, attr);
    }
}
