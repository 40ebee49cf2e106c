/*
 * Connects one DOM attribute to the writeable flag of an XUIReadOrWriteCard held by the bridge, in
 * the write direction only. Incoming values go through the inherited boolean handling in doSet
 * before reaching setWriteable. Both the static FACTORY and newPropertyDescriptor create fresh
 * descriptors for another bridge and attribute.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUIReadOrWriteCard;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUIReadOrWriteCard_Writeable_AttributePropertyDescriptor extends BooleanDOMAttrPropertyDescriptor {

	com_interdim_funk_xui_ui_XUIReadOrWriteCard_Writeable_AttributePropertyDescriptor( DOMBridge bridge, Attr attr ) {
		super( bridge, attr );
	}

	private XUIReadOrWriteCard getBridgeObject() {
		// The cast throws ClassCastException if the bridge object is not an XUIReadOrWriteCard.
		return (XUIReadOrWriteCard) getBridge().getObject();
	}

	/**
	 * @Override
	 */
	public Object getObjectProperty() throws Exception {
		// Reading is not offered: every call throws a RuntimeException with no message.
		throw new RuntimeException();
	}

	/**
	 * @Override
	 */
	public void setObjectProperty( Object objectProperty ) {
		// The card receives exactly what doSet derives from the incoming value.
		getBridgeObject().setWriteable( doSet( objectProperty ) );
	}

	/**
	 * @Override
	 */
	public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
		return new com_interdim_funk_xui_ui_XUIReadOrWriteCard_Writeable_AttributePropertyDescriptor( bridge, attr );
	}

	/**
	 * Lets callers create descriptors without an existing instance.
	 */
	static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {

		public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
			return new com_interdim_funk_xui_ui_XUIReadOrWriteCard_Writeable_AttributePropertyDescriptor( bridge, attr );
		}

	};

}
