/*
 * Checks the user dialog's fields and copies them into the named items before the dialog is
 * accepted. A blank name or a bad connection limit shows an error pane, moves focus to that field
 * and returns false. Items are found by XPath from listenerData, using either its "items" path or
 * its "dialog" path. Any exception is printed and reported as false.
 */
package com.dorroto.sbr.users;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

public abstract class Users
{

	public static boolean checkDialogValues(Element listenerData, Element componentUserName,
						Element useProfileCheckbox, Element maxConnectionsCheckbox,
						Element currentDialog)
	{
		String dialogXPath;
		String itemsXPath;
		try
		{
			// With items="/x" the path is "/x/item". With dialog="/d" it is "/d/items/item".
			if(listenerData.hasAttribute("items"))
				// Items path given directly
				itemsXPath = listenerData.getAttribute("items") + "/item"; 
			else
			{
				dialogXPath = listenerData.getAttribute("dialog"); 
				// Items path relative to the dialog
				itemsXPath = dialogXPath + "/items/item";
			}

			// The bridge gives the XUIDialog that owns the error pane. The dialog's properties
			// supply the pane's title.
			Bridge dialogBridge = Bridge.getOrCreateBridge(
							currentDialog,
							XUI.getXUI(currentDialog));
			XUIDialog dialog = (XUIDialog)dialogBridge.getObject();

			Element properties = XUI.getChildElement(currentDialog, "properties");
			String message = "";
			String xPathQuery;
			String attributeName;
			Component targetComponent = null;
			if(!message.equals(""))
				return checkDialogFailed(message, properties, dialog, targetComponent);

			// Check if user name is entered
			Element nameProperties = XUI.getChildElement(componentUserName,
							"properties");
			String panelValue = nameProperties.getAttribute("Text");
			panelValue = panelValue.trim();
			// A name of only whitespace trims to empty and fails here.
			if(panelValue.equals(""))
			{
				message = "Please enter a name for this User.";
				dialogBridge = Bridge.getOrCreateBridge(componentUserName,
								XUI.getXUI(componentUserName));
				targetComponent = (Component)dialogBridge.getObject();
				return checkDialogFailed(message, properties, dialog, targetComponent);
			}
			attributeName = listenerData.getAttribute("nameAttribute");
			// For nameAttribute "user" and items path "/d/items/item", the query is
			// "/d/items/item[@name='user']". The attribute value is inserted as it is.
			xPathQuery = itemsXPath + "[@name='" +
							attributeName + "']";
			Element nameItem = (Element)XUIPath.getNode(listenerData,
							xPathQuery);
			// Stores the trimmed name, not the raw text.
			nameItem.setAttribute("value", panelValue);

			// Reset the profile name if the profile checkbox is not selected
			Element profileProperties = XUI.getChildElement(useProfileCheckbox,
							"properties");
			// Only an explicit "false" clears the profile name. A missing attribute leaves it as
			// it is.
			if("false".equals(profileProperties.getAttribute("Selected")))
			{
				attributeName = listenerData.getAttribute("profileNameAttribute");
				xPathQuery = itemsXPath + "[@name='" +
								attributeName + "']";
				Element profileNameItem = (Element)XUIPath.getNode(listenerData,
								xPathQuery);
				profileNameItem.setAttribute("value", "");
			}

			// Check whether the number of maximum concurrent connections are entered
			Element maximumConnectionsProperties = 
						XUI.getChildElement(maxConnectionsCheckbox,"properties");

			attributeName = listenerData.getAttribute("maxConnectionsAttribute");
			xPathQuery = itemsXPath + "[@name='" +
							attributeName + "']";
			Element maximumConnectionsItem = (Element)XUIPath.getNode(listenerData,
							xPathQuery);
			// Any value other than "true", including a missing attribute, counts as unchecked and
			// stores "-1".
			if(!maximumConnectionsProperties.getAttribute("Selected").equals("true"))
				// We have unlimited number of concurrent connections;
				// Reset the value
				maximumConnectionsItem.setAttribute("value", "-1");
			else
			{
				// Check that the value is not empty and not negative
				String value = maximumConnectionsItem.getAttribute("value");
				value = value.trim();
				// Only an empty value or one that starts with '-' fails. " -3 " trims to "-3" and
				// fails, while "0" passes.
				if(value.equals("") ||
							(value.charAt(0) == '-'))
				{
					dialogBridge = Bridge.getOrCreateBridge(maxConnectionsCheckbox,
									XUI.getXUI(
									maxConnectionsCheckbox));
					targetComponent = (Component)dialogBridge.getObject();
					message = "Please enter a positive value for maximum concurrent connections.";
					return checkDialogFailed(message, properties, dialog, targetComponent);
				}
			}
			return true;
		}
		catch(Exception e)
		{
			// Failures reach the caller without any error pane. Item values written before the
			// failure remain.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Shows the error message and moves the focus to the offending component.
	 * 
	 * @param message
	 * @param properties
	 * @param dialog
	 * @param targetComponent
	 * 
	 * @return boolean
	 */
	private static boolean checkDialogFailed(
					String message, 
					Element properties, 
					XUIDialog dialog, 
					Component targetComponent)
	{
		XUIDialogOptionPane.createDialog(
						message, 
						JOptionPane.ERROR_MESSAGE, 
						JOptionPane.DEFAULT_OPTION, 
						properties.getAttribute("Title"),
						dialog);

		// Focus goes to the Swing component bridged from the field that failed.
		targetComponent.requestFocusInWindow();
		// Always false, so callers can return this result directly.
		return false;
	}
}
