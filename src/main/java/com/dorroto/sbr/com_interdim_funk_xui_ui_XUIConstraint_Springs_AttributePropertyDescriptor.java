/*
 * Binds one DOM attribute to the springs count of an XUIConstraint held by the bridge. Reads turn
 * the int into text for the inherited string handling, and writes pass doSet's result to the
 * constraint. New descriptors come from newPropertyDescriptor or from the static FACTORY, given a
 * bridge and an attribute.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.StringDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUIConstraint;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUIConstraint_Springs_AttributePropertyDescriptor extends StringDOMAttrPropertyDescriptor {

	com_interdim_funk_xui_ui_XUIConstraint_Springs_AttributePropertyDescriptor( DOMBridge bridge, Attr attr ) {
		super( bridge, attr );
	}

	private XUIConstraint getBridgeObject() {
		// Every accessor below goes through this cast, which throws ClassCastException if the
		// bridge holds anything but an XUIConstraint.
		return (XUIConstraint) getBridge().getObject();
	}

	/**
	 * @Override
	 */
	public Object getObjectProperty() throws Exception {
		// The int is made into decimal text before doGet, so a springs value of 3 becomes "3" and
		// -1 becomes "-1".
		return doGet( Integer.toString( getBridgeObject().getSprings() ) );
	}

	/**
	 * @Override
	 */
	public void setObjectProperty( Object objectProperty ) {
		// Whatever doSet yields from the incoming value goes straight to setSprings, so doSet's
		// rules decide which inputs are accepted.
		getBridgeObject().setSprings( doSet( objectProperty ) );
	}

	/**
	 * @Override
	 */
	public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
		return new com_interdim_funk_xui_ui_XUIConstraint_Springs_AttributePropertyDescriptor( bridge, attr );
	}

	static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {

		public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
			return new com_interdim_funk_xui_ui_XUIConstraint_Springs_AttributePropertyDescriptor( bridge, attr );
		}

	};

}
