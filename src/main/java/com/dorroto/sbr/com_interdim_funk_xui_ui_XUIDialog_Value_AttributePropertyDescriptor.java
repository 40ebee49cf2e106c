/*
 * Maps one DOM attribute onto the value of an XUIDialog held by the bridge. Reads send getValue's
 * result through doGet, and writes hand doSet's output to setValue. The instance method
 * newPropertyDescriptor and the static FACTORY both build fresh descriptors for a given bridge and
 * attribute.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.StringDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUIDialog;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUIDialog_Value_AttributePropertyDescriptor extends StringDOMAttrPropertyDescriptor {

	com_interdim_funk_xui_ui_XUIDialog_Value_AttributePropertyDescriptor( DOMBridge bridge, Attr attr ) {
		super( bridge, attr );
	}

	private XUIDialog getBridgeObject() {
		// The cast throws ClassCastException if the bridge object is not an XUIDialog.
		return (XUIDialog) getBridge().getObject();
	}

	/**
	 * @Override
	 */
	public Object getObjectProperty() throws Exception {
		// Unlike the numeric properties, the dialog's value goes to doGet as it is, with no
		// conversion in this class.
		return doGet( getBridgeObject().getValue() );
	}

	/**
	 * @Override
	 */
	public void setObjectProperty( Object objectProperty ) {
		// The dialog receives exactly what doSet derives from the incoming value.
		getBridgeObject().setValue( doSet( objectProperty ) );
	}

	/**
	 * @Override
	 */
	public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
		return new com_interdim_funk_xui_ui_XUIDialog_Value_AttributePropertyDescriptor( bridge, attr );
	}

	/**
	 * Builds descriptors without needing an existing instance.
	 */
	static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {

		public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
			return new com_interdim_funk_xui_ui_XUIDialog_Value_AttributePropertyDescriptor( bridge, attr );
		}

	};

}
