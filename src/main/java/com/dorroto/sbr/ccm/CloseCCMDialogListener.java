/*
 * Lets the server dialog close only while its address list holds at least one entry. On an
 * applicable event it folds the list into a comma-separated string, stores it on the address item,
 * runs the shared masked-password check and then passes the event to the parent close logic. The
 * address item and model are resolved on first use and kept in fields for later events. An empty
 * list shows an error dialog and the dialog stays open; any exception is printed and not passed
 * on.
 */
package com.dorroto.sbr.ccm;

import com.dorroto.sbr.CloseDialogWithMaskedPasswordListener;
import com.dorroto.sbr.SBRCloseDialogListener;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class CloseCCMDialogListener extends SBRCloseDialogListener
{
	private Element listenerData;
	private Element parentDialog;
	private String addressItemXPath;
	private Element addressItem;
	private Element addressModel;
	private Element passwordControlProperties;
	private String addressModelName;
	private Element dialog;

	/**
	 * Only the XPath and model name are read here; the node and model they name are looked up in
	 * handleEvent.
	 */
	public CloseCCMDialogListener(Element listenerData, Element nameControl, Element passwordControl, Element dialog) {
		super(listenerData, nameControl);
		this.listenerData = listenerData;
		this.addressItemXPath = listenerData.getAttribute("addressItem");
		this.dialog = dialog;
		this.addressModelName = listenerData.getAttribute("addressModel");
		this.passwordControlProperties = XUI.getChildElement(passwordControl, "properties");

	}


	public void handleEvent(Event evt) {
		
		try
		{
			// A stop event ends handling before any lookup or change to the address item.
			if (isStopEvent())
				return;
			if (applyListener())
			{
				// store the string with comma separated address list into the item

				if (addressItem == null)
					addressItem = (Element) XUIPath.getNode(listenerData, addressItemXPath);
				if (addressModel == null)
					addressModel = lookupModel(addressModelName, listenerData);
				String address = CCMServers.transformToString(addressModel);
				if (!"".equals(address))
				{
					// The item holds the joined string before the password check and the parent
					// close run, in that order.
					addressItem.setAttribute("value", address); 

					CloseDialogWithMaskedPasswordListener.CheckForModifiedPasswords(listenerData, passwordControlProperties, (Element) evt.getTarget());

					super.handleEvent(evt);
				}
				else
				{
					// Returning without calling super.handleEvent keeps the dialog open so an
					// address can be added.
					XUIDialogOptionPane.createDialog("Please add at least one IP address.", JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Edit Error", (Component) getBridge(dialog).getObject());
					return;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
