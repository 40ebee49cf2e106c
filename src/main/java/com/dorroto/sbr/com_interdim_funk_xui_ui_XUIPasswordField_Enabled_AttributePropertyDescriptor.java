/*
 * Ties one DOM attribute to the enabled state of an XUIPasswordField held by the bridge, through
 * the inherited boolean handling. Reads pass isEnabled to doGet, and writes pass doSet's result to
 * setEnabled. New descriptors for another bridge and attribute are built by the static FACTORY or
 * by newPropertyDescriptor.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUIPasswordField;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUIPasswordField_Enabled_AttributePropertyDescriptor extends BooleanDOMAttrPropertyDescriptor {

	com_interdim_funk_xui_ui_XUIPasswordField_Enabled_AttributePropertyDescriptor( DOMBridge bridge, Attr attr ) {
		super( bridge, attr );
	}

	private XUIPasswordField getBridgeObject() {
		// The cast throws ClassCastException if the bridge object is not an XUIPasswordField.
		return (XUIPasswordField) getBridge().getObject();
	}

	/**
	 * @Override
	 */
	public Object getObjectProperty() throws Exception {
		// The state is read live from the field on every call and is not cached here.
		return doGet( getBridgeObject().isEnabled() );
	}

	/**
	 * @Override
	 */
	public void setObjectProperty( Object objectProperty ) {
		// A write takes effect on the field at once, through setEnabled.
		getBridgeObject().setEnabled( doSet( objectProperty ) );
	}

	/**
	 * @Override
	 */
	public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
		return new com_interdim_funk_xui_ui_XUIPasswordField_Enabled_AttributePropertyDescriptor( bridge, attr );
	}

	/**
	 * Creates descriptors without first holding an instance.
	 */
	static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {

		public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
			return new com_interdim_funk_xui_ui_XUIPasswordField_Enabled_AttributePropertyDescriptor( bridge, attr );
		}

	};

}
