package com.dorroto.sbr.users;

import com.interdim.funk.xui.ui.listeners.XUICloseDialogListener;

import org.w3c.dom.Element;

public class BrowseDialogCloseListener extends XUICloseDialogListener {
	public BrowseDialogCloseListener(final Element listenerData) {
		super(listenerData);	
	}
	
	/**
	 * A close fired from the XUIList counts as OK. Any other target uses the base close value.
	 */
	public void setDialogCloseValue() {
		if ( getTarget().getNodeName().equals("class:XUIList") ) {
			// List selection occurred.
			setDialogCloseValue("OK");
		} else {
			super.setDialogCloseValue();
		}
	}
}
