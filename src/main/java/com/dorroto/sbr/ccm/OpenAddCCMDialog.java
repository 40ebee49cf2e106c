/*
 * After the parent sets up the items, reads the address attribute of the first child of the
 * model's data node and expands it into the address model's list. The add dialog therefore opens
 * with those addresses listed.
 */
package com.dorroto.sbr.ccm;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.listeners.XUIOpenDialogAndSetTempModel;

import org.w3c.dom.Element;

public class OpenAddCCMDialog extends XUIOpenDialogAndSetTempModel
{
	private Element addressModel;
	private Element listenerData;
	private String address;

	public OpenAddCCMDialog(Element listenerData) {
		super(listenerData);
		this.listenerData = listenerData;
		this.addressModel = lookupModel(listenerData.getAttribute("addressModelName"), listenerData);
	}

	public void initItems() {
		super.initItems();
		Element data = XUI.getChildElement(getModel(), "data");
		// The first child is cast to Element, so it must be the server element and not whitespace
		// text.
		Element server = (Element) data.getFirstChild();
		address = server.getAttribute("address");
		CCMServers.transformToList(addressModel, address);
	}
}
