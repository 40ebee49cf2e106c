/*
 * When the dialog closes with value "0", copies a host-qualified user or group name from the
 * dialog's items into the items that receive the entry to add, then sets the radio buttons to
 * match. Every item is found by position: each position is an integer read from an attribute of
 * listenerData and passed to the NodeList. The value of the tab item decides whether the user set
 * or the group set of positions and type value is used.
 */
package com.dorroto.sbr.users;

import com.interdim.funk.xui.ui.listeners.XUIOpenDialogListener;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;

public class SetHostUserName extends XUIOpenDialogListener
{
	/**
	 * Holds the attributes that give each item's position (for example "HostNameItemIndex") and
	 * the "UserTypeValue" and "GroupTypeValue" strings. It is read again on every event.
	 */
	private Element		listenerData;

	public SetHostUserName(Element listenerData)
	{
		super(listenerData);
		this.listenerData = listenerData;
	}

	public void handleEvent(Event evt)
	{
		// Runs before the close value and the item list are read.
		super.handleEvent(evt);
		String hostName;

		String dialogCloseButton = getDialogCloseValue();

		// Any other close value leaves every item unchanged.
		if("0".equals(dialogCloseButton))
		{
			try
			{
				NodeList items = getItemsNodeList();
				Element item;
				String tabIndex = "";
				String userOrGroupName = "";
				String typeAttributeValue = "";
				Element radioButtonToSelectItem;
				Element radioButtonToDeselectItem;
				// Without an item list nothing is written.
				if (items == null) return;

				tabIndex = ((Element)items.item(Integer
								.parseInt(listenerData.getAttribute("HostUsersAndGroupsTabItemIndex")))).getAttribute("value");
				hostName = ((Element)items.item(Integer
								.parseInt(listenerData.getAttribute("HostNameItemIndex")))).getAttribute("value");

				// Only a tab value equal to "HostUsersTabIndex" selects the user fields. Any other
				// value, including an empty one, takes the group branch.
				if (tabIndex.equals(listenerData.getAttribute("HostUsersTabIndex")))
				{
					item = ((Element)items.item(Integer
								.parseInt(listenerData.getAttribute("HostUserItemIndex"))));
					typeAttributeValue = listenerData.getAttribute("UserTypeValue");
					// The user and group positions trade places between the two branches, so one
					// radio button is selected and the other is cleared.
					radioButtonToSelectItem = ((Element)items.item(Integer
								.parseInt(listenerData.getAttribute("UserRadioSelectedItemIndex"))));
					radioButtonToDeselectItem = ((Element)items.item(Integer
								.parseInt(listenerData.getAttribute("GroupRadioSelectedItemIndex"))));
				}
				else
				{
					item = ((Element)items.item(Integer
								.parseInt(listenerData.getAttribute("HostGroupItemIndex"))));
					typeAttributeValue = listenerData.getAttribute("GroupTypeValue");
					radioButtonToSelectItem = ((Element)items.item(Integer
								.parseInt(listenerData.getAttribute("GroupRadioSelectedItemIndex"))));
					radioButtonToDeselectItem = ((Element)items.item(Integer
								.parseInt(listenerData.getAttribute("UserRadioSelectedItemIndex"))));
				}

				// An empty user or group name skips every write below.
				userOrGroupName = item.getAttribute("value");

				if(!"".equals(userOrGroupName))
				{
			  		((Element)items.item(Integer
								.parseInt(listenerData.getAttribute("NameToAddItemIndex")))).setAttribute
													("source", "\\\\" + hostName + "\\" + userOrGroupName);
					((Element)items.item(Integer
								.parseInt(listenerData.getAttribute("TypeToAddItemIndex")))).setAttribute
													("source", typeAttributeValue);
													
					// Runs after both name and type are written. For host "srv" and name "bob",
					// the name item's source becomes \\srv\bob.
					radioButtonToSelectItem.setAttribute("source", "true");
					radioButtonToDeselectItem.setAttribute("source", "false");		
					((Element)items.item(Integer.parseInt(
								listenerData.getAttribute("UserAndGroupRadioEnabledItemIndex")))).setAttribute("source", "false");
			  	}
			}
			catch(Exception ex)
			{
				// Catches a missing or non-numeric index attribute, an item that is not an
				// Element, and a null item. Writes made before the failure are kept.
				ex.printStackTrace();
			}
		}
	}
}
