/*
 * Exposes the font of a JTextArea as a property backed by a DOM element. A descriptor is built for
 * one bridge and one element, either through FACTORY or by asking an existing descriptor for a new
 * one. The constructor records java.awt.Font as the property type. The get and set methods read
 * and write the font on whatever object the bridge holds at the time of each call. The resolved
 * Font class is kept in a static field that all instances share, so only the first construction
 * looks it up by name.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.DOMElementPropertyDescriptor;
import com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory;

import java.awt.Font;

import javax.swing.JTextArea;

import org.w3c.dom.Element;

class javax_swing_JTextArea_Font_ElementPropertyDescriptor extends DOMElementPropertyDescriptor
{
    //=======================================
    //  STATIC FACTORY
    //=======================================

    static final ElementPropertyDescriptorFactory FACTORY = new ElementPropertyDescriptorFactory() {
        // Lets the framework create descriptors without naming this class; each call returns a
        // fresh instance bound to the given bridge and element, and no state is shared between
        // them beyond the static class cache.
        public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Element element) {
            return new javax_swing_JTextArea_Font_ElementPropertyDescriptor(bridge, element);
        }
    };


    //=======================================
    //  CONSTRUCTORS
    //=======================================

    /**
     * Constructor.
     */
    javax_swing_JTextArea_Font_ElementPropertyDescriptor(DOMBridge bridge, Element element) {
        super(bridge, element);

        // Resolve java.awt.Font by name once and cache it.
        setPropertyType(fontClass == null ? (fontClass = classForName("java.awt.Font")) : fontClass);
    }


    //=======================================
    //  METHODS
    //=======================================

    private JTextArea getBridgeObject() {
        // Casts on every call, so a bridge holding something other than a JTextArea fails with
        // ClassCastException only when the property is read or written, not when the descriptor is
        // built.
        return (JTextArea) getBridge().getObject();
    }


    //=======================================
    //  PROPERTYDESCRIPTOR IMPLEMENTATION
    //=======================================

    public Object getObjectProperty()
        throws Exception
    {
        // Reads the font live from the component, so the value reflects any change made since the
        // last call.
        return getBridgeObject().getFont();
    }

    public void setObjectProperty(Object value) {
        // A value that is not a Font raises ClassCastException here; null passes the cast and is
        // handed straight to setFont.
        getBridgeObject().setFont((Font) value);
    }


    //=======================================
    //  CLONE IMPLEMENTATION
    //=======================================

    public DOMElementPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Element element) {
        // Builds a new descriptor for a different bridge and element; nothing from this instance
        // is copied except what the constructor sets itself.
        return new javax_swing_JTextArea_Font_ElementPropertyDescriptor(bridge, element);
    }


    //=======================================
    //  STATIC HELPERS
    //=======================================

    static Class fontClass;

    /**
     * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so the
     * constructor can resolve a class without declaring an exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
