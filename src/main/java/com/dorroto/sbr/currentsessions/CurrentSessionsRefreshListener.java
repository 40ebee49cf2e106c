/*
 * Stamps the current time onto a model element and then runs the inherited refresh. On each event
 * it reads the model name and attribute name from the listener's configuration and selects the
 * target element through an XUI path. It writes the time, formatted by a default SimpleDateFormat,
 * into that attribute and then calls XUIRefreshListener. Any exception is printed and swallowed,
 * so a failed stamp also skips the refresh.
 */
package com.dorroto.sbr.currentsessions;

import com.interdim.funk.xui.XUIPathAPI;
import com.interdim.funk.xui.ui.listeners.XUIRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Handles refresh broadcast messages
 * 
 <listener kind="control" action="refresh" idrefs="refresh-current-sessions"
 * 	refreshTimeModel="registersModel" refreshTimeAttribute="currentSessionsLastRefresh">
 * </listener>
 */
public class CurrentSessionsRefreshListener extends XUIRefreshListener
{
	private Element listenerData;
	
	public CurrentSessionsRefreshListener(
		Element listenerData, Element frame)
	{
		super(listenerData, frame);
		this.listenerData = listenerData;
	}
	
	public void handleEvent(Event evt)
	{
		try
		{
			Element target = (Element) (evt.getTarget());

			String refreshTimeModelName = listenerData.getAttribute("refreshTimeModel");
			String refreshTimeAttributeName = listenerData.getAttribute("refreshTimeAttribute");
			
			// The model name appears twice in the path: refreshTimeModel="registersModel" gives
			// the query model('registersModel')/registersModel.
			String query = "model('" + refreshTimeModelName + "')/" + refreshTimeModelName;
			Element currentObject = (Element) XUIPathAPI.selectNode(target, query); 
			Calendar nowCal = Calendar.getInstance();
			Date nowDate = nowCal.getTime();
			// The no-argument SimpleDateFormat uses the default pattern and locale, so the stored
			// text changes with the platform locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat();
			String date = dateFormat.format(nowDate);
			currentObject.setAttribute(refreshTimeAttributeName, date);
			
			super.handleEvent(evt);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	
}
