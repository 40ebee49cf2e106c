/*
 * Writes the current time into a "lastRefreshed" item of a dialog and then runs the inherited
 * refresh. The item list is located by the "items" attribute, or by the "dialog" attribute when
 * "items" is absent. The item is found by name with an XPath evaluated relative to the listener
 * element. Errors are printed and swallowed, which skips the refresh.
 */
package com.dorroto.sbr.currentsessions;

import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.listeners.XUIRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Handles refresh broadcast messages
 
<listener kind="control" action="refresh" idrefs="refresh-logging-dialog"
	updateTimeListenerId="updateLastRefreshedListener" lastRefreshedItemName='lastRefreshed' items="dlgViewLog"
>
</listener>
 
 	- Note that the items= is an XPath.
 
 */
public class LastRefreshedUpdateListener extends XUIRefreshListener
{
	private Element listenerData;
	
	public LastRefreshedUpdateListener(Element listenerData, Element frame)
	{
		super(listenerData, frame);
		this.listenerData = listenerData;
	}
	
	public void handleEvent(Event evt)
	{
		try
		{
			String itemsXPath;
			
			// When both attributes are present, "items" wins. When neither is present,
			// getAttribute returns "" and the path starts with "/items/item".
			if(listenerData.hasAttribute("items"))
			{
				itemsXPath = listenerData.getAttribute("items") + "/item";
			}
			else // hasAttribute("dialog")  
			{
				String dialogXPath = listenerData.getAttribute("dialog");
				itemsXPath = dialogXPath + "/items/item";
			}
			String lastRefreshedItemName = 
				listenerData.getAttribute("lastRefreshedItemName"); 
			// For example, items="dlgViewLog" with lastRefreshedItemName='lastRefreshed' gives the
			// path dlgViewLog/item[@name='lastRefreshed'].
			String path = itemsXPath + "[@name='" + lastRefreshedItemName + "']";
			Element lastRefreshedItem = (Element)XUIPath.getNode
				(listenerData, path);
			
			Calendar nowCal = Calendar.getInstance();
			Date nowDate = nowCal.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat();
			String date = dateFormat.format(nowDate);
			lastRefreshedItem.setAttribute("value", date);
			
			// The refresh runs only after the value is set, so it runs with the new timestamp
			// already in place.
			super.handleEvent(evt);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	
}
