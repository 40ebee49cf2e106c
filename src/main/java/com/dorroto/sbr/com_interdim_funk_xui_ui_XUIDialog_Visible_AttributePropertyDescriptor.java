/*
 * Ties one DOM attribute to the visibility of an XUIDialog held by the bridge, through the
 * inherited boolean handling. Reads pass isVisible to doGet, and writes pass doSet's result to
 * setVisible. Fresh descriptors for another bridge and attribute come from the static FACTORY or
 * from newPropertyDescriptor.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUIDialog;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUIDialog_Visible_AttributePropertyDescriptor extends BooleanDOMAttrPropertyDescriptor {

	com_interdim_funk_xui_ui_XUIDialog_Visible_AttributePropertyDescriptor( DOMBridge bridge, Attr attr ) {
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
		// The boolean state is read from the dialog on every call, so the result reflects the
		// dialog at that moment.
		return doGet( getBridgeObject().isVisible() );
	}

	/**
	 * @Override
	 */
	public void setObjectProperty( Object objectProperty ) {
		// A write changes the dialog's visibility at once, through setVisible.
		getBridgeObject().setVisible( doSet( objectProperty ) );
	}

	/**
	 * @Override
	 */
	public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
		return new com_interdim_funk_xui_ui_XUIDialog_Visible_AttributePropertyDescriptor( bridge, attr );
	}

	/**
	 * Creates descriptors without first holding an instance.
	 */
	static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {

		public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
			return new com_interdim_funk_xui_ui_XUIDialog_Visible_AttributePropertyDescriptor( bridge, attr );
		}

	};

}
