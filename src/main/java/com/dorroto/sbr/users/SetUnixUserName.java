package com.dorroto.sbr.users;

import com.interdim.funk.xui.ui.listeners.XUIOpenDialogListener;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;

/**
 * Uses fixed item positions: 3 name, 4 tab, 5 type, 12 user radio, 13 radio set and 14 group
 * radio.
 */
public class SetUnixUserName extends XUIOpenDialogListener {

	public SetUnixUserName(Element listenerData) {
		super(listenerData);
	}


	public void handleEvent(Event evt) {
		super.handleEvent(evt);
		
		if("0".equals(getDialogCloseValue())) {
			NodeList items = getItemsNodeList();
			if (items != null)
			{
				//Find out whether we are adding a user or a group
				//4 - UserGroupTab
				int size = items.getLength();
				// Item 4 holds the tab value, so at least five items are needed before it is read.
				if (size >= 5)
				{
					Element userGroupTabItem = (Element)items.item(4);
					String tabIndex = userGroupTabItem.getAttribute("value");
					
					int index = 0;
					try
					{
						// Non-numeric tab text falls back to 0, which takes the user branch.
						index = Integer.parseInt(tabIndex);
					}
					catch(NumberFormatException e)
					{
						index = 0;
					}
					// The tab number is also the position of the item the name is read from, so
					// tab 1 reads item 1.
					if (size > index)
					{
						Element selectedNameItem = (Element)items.item(index);
						String value = selectedNameItem.getAttribute("value");
						Element userGroupNameItem = (Element)items.item(3);
						userGroupNameItem.setAttribute("source", value);
						//Select User/Group radio button
						Element radioButtonsSet = (Element)items.item(13);
						radioButtonsSet.setAttribute("source", "true");
						// Only 0 means user. Any other tab number sets the group type.
						if (index == 0)
						{
							//Set the type (user or group)
							Element typeItem = (Element)items.item(5);
							typeItem.setAttribute("source", "user");
							//Select User radio button
							Element userRadio = (Element)items.item(12);
							userRadio.setAttribute("source", "true");
							//Deselect Group radio button
							Element groupRadio = (Element)items.item(14);
							groupRadio.setAttribute("source", "false");
						}
						else
						{
							//Set the type (user or group)
							Element typeItem = (Element)items.item(5);
							typeItem.setAttribute("source", "group");
							//Deselect User radio button
							Element userRadio = (Element)items.item(12);
							userRadio.setAttribute("source", "false");
							// Select Group radio button
							Element groupRadio = (Element)items.item(14);
							groupRadio.setAttribute("source", "true");
						}
						//Disable User/Group radio button
						radioButtonsSet = (Element)items.item(13);
						// Item 13 ends as "false", replacing the "true" written earlier in this
						// call.
						radioButtonsSet.setAttribute("source", "false");
					}
			  	}
			}
		}
	}

}
