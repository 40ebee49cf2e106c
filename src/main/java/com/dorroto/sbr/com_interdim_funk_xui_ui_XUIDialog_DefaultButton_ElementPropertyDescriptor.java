/*
 * Links one DOM element to the default button of an XUIDialog held by the bridge, passing JButton
 * objects both ways with no conversion. The constructor records JButton as the property type. It
 * looks the class up by name once and keeps it in a static field for later instances. New
 * descriptors come from the static FACTORY or from newPropertyDescriptor.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.DOMElementPropertyDescriptor;
import com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory;
import com.interdim.funk.xui.ui.XUIDialog;

import javax.swing.JButton;

import org.w3c.dom.Element;

class com_interdim_funk_xui_ui_XUIDialog_DefaultButton_ElementPropertyDescriptor extends DOMElementPropertyDescriptor {

	com_interdim_funk_xui_ui_XUIDialog_DefaultButton_ElementPropertyDescriptor( DOMBridge bridge, Element element ) {
		super( bridge, element );
		// The first construction fills jButtonClass, and each later one reuses the stored Class
		// and skips the lookup.
		setPropertyType( jButtonClass == null ? ( jButtonClass = classForName( "javax.swing.JButton" ) )
				: jButtonClass );
	}

	private XUIDialog getBridgeObject() {
		// The cast throws ClassCastException if the bridge object is not an XUIDialog.
		return (XUIDialog) getBridge().getObject();
	}

	/**
	 * @Override
	 */
	public Object getObjectProperty() throws Exception {
		return getBridgeObject().getDefaultButton();
	}

	/**
	 * @Override
	 */
	public void setObjectProperty( Object objectProperty ) {
		// The cast throws ClassCastException for any value that is not a JButton, while null
		// passes through to setDefaultButton.
		getBridgeObject().setDefaultButton( (JButton) objectProperty );
	}

	/**
	 * @Override
	 */
	public DOMElementPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Element element ) {
		return new com_interdim_funk_xui_ui_XUIDialog_DefaultButton_ElementPropertyDescriptor( bridge, element );
	}

	static final ElementPropertyDescriptorFactory FACTORY = new ElementPropertyDescriptorFactory() {

		public DOMElementPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Element element ) {
			return new com_interdim_funk_xui_ui_XUIDialog_DefaultButton_ElementPropertyDescriptor( bridge, element );
		}

	};

	/**
	 * Holds null until the first constructor call and is shared by all instances after that.
	 */
	static Class jButtonClass;

	/**
	 * Wraps the checked ClassNotFoundException in a NoClassDefFoundError, an Error, so the
	 * constructor needs no throws clause.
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
