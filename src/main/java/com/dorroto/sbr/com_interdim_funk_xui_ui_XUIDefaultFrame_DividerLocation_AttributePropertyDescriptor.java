/*
 * Links one DOM attribute to the divider location of an XUIDefaultFrame held by the bridge, in the
 * write direction only. Values pass through the inherited integer handling in doSet and then into
 * the frame. The static FACTORY and the instance method newPropertyDescriptor both build fresh
 * descriptors for another bridge and attribute.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.IntegerDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUIDefaultFrame;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUIDefaultFrame_DividerLocation_AttributePropertyDescriptor extends IntegerDOMAttrPropertyDescriptor {

	com_interdim_funk_xui_ui_XUIDefaultFrame_DividerLocation_AttributePropertyDescriptor( DOMBridge bridge, Attr attr ) {
		super( bridge, attr );
	}

	private XUIDefaultFrame getBridgeObject() {
		// The cast throws ClassCastException if the bridge object is not an XUIDefaultFrame.
		return (XUIDefaultFrame) getBridge().getObject();
	}

	/**
	 * @Override
	 */
	public Object getObjectProperty() throws Exception {
		// Reading is not offered here: every call throws a RuntimeException with no message,
		// whatever state the frame is in.
		throw new RuntimeException();
	}

	/**
	 * @Override
	 */
	public void setObjectProperty( Object objectProperty ) {
		// doSet's result is handed unchanged to setDividerLocation.
		getBridgeObject().setDividerLocation( doSet( objectProperty ) );
	}

	/**
	 * @Override
	 */
	public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
		return new com_interdim_funk_xui_ui_XUIDefaultFrame_DividerLocation_AttributePropertyDescriptor( bridge, attr );
	}

	/**
	 * Lets callers create descriptors without first holding an instance of this class.
	 */
	static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {

		public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
			return new com_interdim_funk_xui_ui_XUIDefaultFrame_DividerLocation_AttributePropertyDescriptor( bridge, attr );
		}

	};

}
