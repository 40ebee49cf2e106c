package com.dorroto.sbr.users;

import com.interdim.funk.xui.ui.listeners.XUICloseDialogListener;

import org.w3c.dom.Element;

public class BrowseDialogCloseListener extends XUICloseDialogListener {
	public BrowseDialogCloseListener(final Element listenerData) {
		super(listenerData);	
	}
	
	/**
	 * A close fired from the XUIList counts as OK ("0", the value the browse listeners read). Any
	 * other target uses the base close value.
	 */
	public void setDialogCloseValue() {
		if ( getTarget().getNodeName().equals("class:XUIList") ) {
			// List selection occurred.
			setDialogCloseValue("0");
		} else {
			super.setDialogCloseValue();
		}
	}
}
