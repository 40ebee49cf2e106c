/*
 * Sets "Enabled" to "true" on the properties element of the radio button field. This happens only
 * for a keyup or keydown event whose target is the node the listener is registered on, whose
 * virtual key value is 0 and that is not input-generated.
 */
package com.dorroto.sbr.users;

import com.interdim.funk.xui.XUI;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.KeyEvent;

public class UserGroupRadioButtonListener
							implements
							EventListener
{
	private Element	fieldProperties;

	public UserGroupRadioButtonListener(Element userRadioButtonField)
	{
		// The properties child is looked up once here and reused for every event.
		this.fieldProperties = XUI.getChildElement(userRadioButtonField, "properties");
	}

	public void handleEvent(Event evt)
	{
		EventTarget targetEventTarget = evt.getTarget();
		EventTarget currentEventTarget = evt.getCurrentTarget();

		//Check whether the same object that was clicked is the object that
		//triggered the event
		if(!targetEventTarget.equals(currentEventTarget))
			return;

		// Events of any other type, such as clicks, change nothing.
		if("keyup".equals(evt.getType()) || "keydown".equals(evt.getType()))
		{
			if(((KeyEvent)evt).getVirtKeyVal() != 0)
				return;
			if (((KeyEvent)evt).getInputGenerated()) return;

			fieldProperties.setAttribute("Enabled", "true");
		}		
	}
}
