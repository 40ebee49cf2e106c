/*
 * Normalises the IP address typed in an edit dialog before it closes. Non-empty Text is replaced
 * with the result of SBRUtils.getIPv4Address; a ValidityCheckException shows its message in an
 * error dialog instead. Empty text closes unchanged.
 */
package com.dorroto.sbr.ccm;

import com.dorroto.sbr.SBRUtils;
import com.dorroto.sbr.ValidityCheckException;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.listeners.XUICloseDialogListener;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

public class CloseEditIPAddressDialog extends XUICloseDialogListener
{
	private Element ipaddressProperties;

	public CloseEditIPAddressDialog(Element listenerData, Element ipaddress) {
		super(listenerData);
		this.ipaddressProperties = XUI.getChildElement(ipaddress, "properties");
	}


	public void closeDialog() {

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
			XUIDialogOptionPane.createDialog(ex.getMessage(), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Edit IP Address", (Component) getDialogObject());
			// Skipping super.closeDialog leaves the dialog open so the entry can be corrected.
			return;
		}

		super.closeDialog();
	}
}
