/*
 * Binds one DOM attribute to the selected index of an XUIList held by the bridge, using the
 * inherited string handling. Reads render the int as text before doGet, and writes give doSet's
 * result to setSelectedIndex. New descriptors for another bridge and attribute come from the
 * static FACTORY or from newPropertyDescriptor.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.StringDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUIList;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUIList_SelectedIndex_AttributePropertyDescriptor extends StringDOMAttrPropertyDescriptor {

	com_interdim_funk_xui_ui_XUIList_SelectedIndex_AttributePropertyDescriptor( DOMBridge bridge, Attr attr ) {
		super( bridge, attr );
	}

	private XUIList getBridgeObject() {
		// The cast throws ClassCastException if the bridge object is not an XUIList.
		return (XUIList) getBridge().getObject();
	}

	/**
	 * @Override
	 */
	public Object getObjectProperty() throws Exception {
		// The index becomes decimal text, so index 2 yields "2" and -1 yields "-1".
		return doGet( Integer.toString( getBridgeObject().getSelectedIndex() ) );
	}

	/**
	 * @Override
	 */
	public void setObjectProperty( Object objectProperty ) {
		// Which inputs work depends on what doSet returns, because its result goes straight into
		// setSelectedIndex.
		getBridgeObject().setSelectedIndex( doSet( objectProperty ) );
	}

	/**
	 * @Override
	 */
	public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
		return new com_interdim_funk_xui_ui_XUIList_SelectedIndex_AttributePropertyDescriptor( bridge, attr );
	}

	/**
	 * Creates descriptors without first holding an instance.
	 */
	static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {

		public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
			return new com_interdim_funk_xui_ui_XUIList_SelectedIndex_AttributePropertyDescriptor( bridge, attr );
		}

	};

}
