/*
 * Normalises the IP address text before a row is inserted into the address table. Non-empty Text
 * is replaced with the result of SBRUtils.getIPv4Address; a ValidityCheckException shows its
 * message in an error dialog whose parent is the bridge object of the dialog element passed to the
 * constructor.
 */
package com.dorroto.sbr.ccm;

import com.dorroto.sbr.SBRUtils;
import com.dorroto.sbr.ValidityCheckException;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.listeners.XUIInsertListener;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

public class InsertIPAddressListener extends XUIInsertListener
{
	private Element ipaddressProperties;
	private Element dialog;

	public InsertIPAddressListener(Element listenerData, Element table, Element ipaddress, Element dialog) {
		super(listenerData, table);
		this.ipaddressProperties = XUI.getChildElement(ipaddress, "properties");
		this.dialog = dialog;
	}



	public int insert()
	{

		try
		{
			String ipaddress = ipaddressProperties.getAttribute("Text");
			if (!"".equals(ipaddress))
			{
				ipaddress = SBRUtils.getIPv4Address(ipaddress);
				ipaddressProperties.setAttribute("Text", ipaddress);
			}
		}
		catch (ValidityCheckException ex)
		{
			XUIDialogOptionPane.createDialog(ex.getMessage(), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Add IP Address", (Component) getBridge(dialog).getObject());
			// Returns -1 without calling super.insert, so this call adds no row.
			return -1;
		}
		return super.insert();
	}





}
