/*
 * Links one DOM element to the FocusOn property of an XUIDialog held by the bridge, passing
 * Component objects both ways with no conversion. The constructor sets Component as the property
 * type. It resolves the class by name on the first construction only and caches it in a static
 * field. Fresh descriptors come from the static FACTORY or from newPropertyDescriptor.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.DOMElementPropertyDescriptor;
import com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory;
import com.interdim.funk.xui.ui.XUIDialog;

import java.awt.Component;

import org.w3c.dom.Element;

class com_interdim_funk_xui_ui_XUIDialog_FocusOn_ElementPropertyDescriptor extends DOMElementPropertyDescriptor {

	com_interdim_funk_xui_ui_XUIDialog_FocusOn_ElementPropertyDescriptor( DOMBridge bridge, Element element ) {
		super( bridge, element );
		// After the first construction, componentClass is non-null and is reused, so Class.forName
		// runs once.
		setPropertyType( componentClass == null ? ( componentClass = classForName( "java.awt.Component" ) )
				: componentClass );
	}

	private XUIDialog getBridgeObject() {
		// The cast throws ClassCastException if the bridge object is not an XUIDialog.
		return (XUIDialog) getBridge().getObject();
	}

	/**
	 * @Override
	 */
	public Object getObjectProperty() throws Exception {
		return getBridgeObject().getFocusOn();
	}

	/**
	 * @Override
	 */
	public void setObjectProperty( Object objectProperty ) {
		// The cast accepts null and any Component subclass, and throws ClassCastException for
		// other types.
		getBridgeObject().setFocusOn( (Component) objectProperty );
	}

	/**
	 * @Override
	 */
	public DOMElementPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Element element ) {
		return new com_interdim_funk_xui_ui_XUIDialog_FocusOn_ElementPropertyDescriptor( bridge, element );
	}

	static final ElementPropertyDescriptorFactory FACTORY = new ElementPropertyDescriptorFactory() {

		public DOMElementPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Element element ) {
			return new com_interdim_funk_xui_ui_XUIDialog_FocusOn_ElementPropertyDescriptor( bridge, element );
		}

	};

	/**
	 * Stays null until a descriptor is first constructed.
	 */
	static Class componentClass;

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, so the constructor declares no
	 * checked exception.
	 */
	static Class classForName( String className ) {
		try {
			return Class.forName( className );
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

}
