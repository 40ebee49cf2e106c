/*
 * DOM event listener that sets the looked-up model's "modified" attribute to "true" whenever the
 * event target carries a "name" attribute.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public class SBRItemsListener implements EventListener
{
	private Element model;
	
	public SBRItemsListener(Element listenerData)
	{
		// Save the model we need to look up.
		this.model = XUI.lookupModel( listenerData, listenerData.getAttribute( "model" ) );
	}
	
	public void handleEvent( Event evt )
	{
		Element target = (Element)evt.getTarget();
		
		// Targets without a "name" attribute leave the model untouched.
		if( target.hasAttribute( "name" ) )
		{
			model.setAttribute( "modified", "true" );
		}
		
    }
}
