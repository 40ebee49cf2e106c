/*
 * Adds a server row from the add dialog. addRow rejects an invalid server name or an empty address
 * list with an error dialog, then writes the joined addresses into the row item named "address",
 * lowercases the name and hands over to the parent insert. closeDialog reloads the model named by
 * the origModel attribute before the parent close.
 */
package com.dorroto.sbr.ccm;

import com.dorroto.sbr.SBRInsertAndCloseDialog;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUIRowColumnPanel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class InsertAndCloseCCMDialog extends SBRInsertAndCloseDialog
{
	/**
	 * Shown as is in the error dialog, so it must list the same characters the switch in
	 * validateQualifiedCCMName rejects.
	 */
	final static String INVALID_SERVER_NAME_CHARS_STRING = "\\ / \" [ ] : | < > + = ; , ? * @";
	private Element addressModel;
	private Element listenerData;
	private Element ccmServersModel;
	private Element nameControlProperties;

	public InsertAndCloseCCMDialog(Element listenerData, Element table, Element nameControl)
	{
		super(listenerData, table, nameControl);
		this.listenerData = listenerData;
		this.addressModel = lookupModel(listenerData.getAttribute("addressModelName"), listenerData);
		String modelStr = listenerData.getAttribute("origModel");
		this.ccmServersModel = lookupModel(modelStr, listenerData);		
		this.nameControlProperties = XUI.getChildElement(nameControl, "properties");
	}

	public boolean addRow()
	{
		String address = CCMServers.transformToString(addressModel);			

		String name = nameControlProperties.getAttribute("Text");

		// The name is checked first, so a bad name is reported even when the address list is also
		// empty.
		if (!validateQualifiedCCMName(name))
		{

			XUIRowColumnPanel panel = new XUIRowColumnPanel();
			panel.setColumns(1);
			panel.add(new JLabel("The server name must not be empty, must not consist entirely of periods and/or spaces, and must not contain these characters:"));
			panel.add(new JLabel(INVALID_SERVER_NAME_CHARS_STRING));

			XUIDialogOptionPane.createDialog(panel, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Add Error", (Component) getDialogObject());
			return false;
		}
		else if ("".equals(address))
		{
			XUIDialogOptionPane.createDialog("Please add at least one IP address.", JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Add Error", (Component) getDialogObject());
			return false;
		}

		// Only the first element item whose name attribute is "address" receives the string; if
		// there is none, no item is updated and the row is still added.
		Element items = getItems();
		Node item = items.getFirstChild();
		while (item != null)
		{
			if (item.getNodeType() == Node.ELEMENT_NODE)
			{
				Element childItem = (Element) item;
				if ("address".equals(childItem.getAttribute("name")))
				{
					childItem.setAttribute("value", address);
					break;
				}
			}
			item = item.getNextSibling();
		}
		// The lowercased name is written back to the control before super.addRow runs; "CallMgr1"
		// becomes "callmgr1".
		nameControlProperties.setAttribute("Text", name.toLowerCase());
		return super.addRow();
	}



	public void closeDialog()
	{



		// Reloads the servers model before the parent close.
		getModelData(ccmServersModel);

		super.closeDialog();
	}
	/**
	 * Returns false at the first forbidden character; otherwise returns true only if at least one
	 * character is neither a space nor a period. "" and " . ." give false because the flag stays
	 * true, and "cm1.local" gives true.
	 */
	private boolean validateQualifiedCCMName(String name)
	{
		/*
		* allowable characters for the server name, or hostname, are:
		*	printable characters excluding: \ / " [ ] : | < > + = ; , ? * @
		*
		* we check for the invalid characters above
		* we also reject a name that is empty or consists entirely of periods and/or spaces
		*/
		boolean allSpacesOrDots = true;
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			switch (c)
			{
				case '\"':  
				case '/':   
				case '\\':  
				case '[':  
				case ']':   
				case ':':   
				case '|':   
				case '<':
				case '>':
				case '+':  
				case '=':
				case ';':
				case ',':
				case '?':
				case '*':
				case '@':
					return false;  //invalid char found
				case ' ':
				case '.':
					break;
				default:
					allSpacesOrDots = false;
			}
		}

		return !allSpacesOrDots;
	}

}
