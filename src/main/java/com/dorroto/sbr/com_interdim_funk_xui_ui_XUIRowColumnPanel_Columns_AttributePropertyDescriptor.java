/*
 * Binds one DOM attribute to the column count of an XUIRowColumnPanel held by the bridge, through
 * the inherited integer handling. Reads pass getColumns to doGet, and writes pass doSet's result
 * to setColumns. New descriptors for another bridge and attribute come from the static FACTORY or
 * from newPropertyDescriptor.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.IntegerDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUIRowColumnPanel;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUIRowColumnPanel_Columns_AttributePropertyDescriptor extends IntegerDOMAttrPropertyDescriptor {

	com_interdim_funk_xui_ui_XUIRowColumnPanel_Columns_AttributePropertyDescriptor( DOMBridge bridge, Attr attr ) {
		super( bridge, attr );
	}

	private XUIRowColumnPanel getBridgeObject() {
		// The cast throws ClassCastException if the bridge object is not an XUIRowColumnPanel.
		return (XUIRowColumnPanel) getBridge().getObject();
	}

	/**
	 * @Override
	 */
	public Object getObjectProperty() throws Exception {
		// The count goes to doGet without being turned into text first, unlike the string-based
		// descriptors that call Integer.toString.
		return doGet( getBridgeObject().getColumns() );
	}

	/**
	 * @Override
	 */
	public void setObjectProperty( Object objectProperty ) {
		// Which inputs are accepted depends on doSet, whose result goes unchanged to setColumns.
		getBridgeObject().setColumns( doSet( objectProperty ) );
	}

	/**
	 * @Override
	 */
	public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
		return new com_interdim_funk_xui_ui_XUIRowColumnPanel_Columns_AttributePropertyDescriptor( bridge, attr );
	}

	/**
	 * Creates descriptors without first holding an instance.
	 */
	static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {

		public DOMAttrPropertyDescriptor newPropertyDescriptor( DOMBridge bridge, Attr attr ) {
			return new com_interdim_funk_xui_ui_XUIRowColumnPanel_Columns_AttributePropertyDescriptor( bridge, attr );
		}

	};

}
