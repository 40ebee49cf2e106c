package com.dorroto.sbr.currentsessions;

import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

/**
 * This class is used to set the title of a dialog displaying log messages.
 * The dialog's title gets built from the 'value' attributes of the child
 * elements of the given strings element, joined with spaces. Values that
 * are known log names are replaced by their display names.
 */
public class DialogTitle implements Bridgeable, EventListener
{
	private Element element;
	private Element strings;
 
 	/**
 	 * The child elements of strings supply the title words through their value attributes.
 	 */
 	public DialogTitle(Element strings)
 	{
 		this.strings = strings;
	}
	
	/**
	 * Listens for attribute changes on the bridged element and builds the title once straight
	 * away.
	 */
	public void setBridge(Bridge bridge)
	{
		element = bridge.getDOMElement();
		((EventTarget)element).addEventListener("DOMAttrModified", this, false);
		constructTitle();
	}

	/**
	 * 	Builds and sets the title of the dialog.
	 */
	public void constructTitle()
	{
		NodeList children = strings.getChildNodes();
		String title = "";
        if (children != null)
        {
            int size = children.getLength(); 
            for (int i = 0; i < size; i++)
            {
                Node child = children.item(i);
                
                // Only element children count, so text and comment nodes between them are skipped.
                if (child.getNodeType() == Node.ELEMENT_NODE)
                {
                	Element stringItem = (Element)child;
					String value = stringItem.getAttribute("value"); 

					// Values that are keys of LogUtilities.logNames are replaced by the mapped
					// name; other values are used as they are.
					if(LogUtilities.logNames.containsKey(value))
						value = (String)LogUtilities.logNames.get(value);
										
					// A space goes only between words, e.g. values "a" and "b" give "a b".
					if(!"".equals(title))
						title+=" ";					
						
					title+=value;
				} 
			}		
		}
		
		element.setAttribute("Title",title);
 	}
 	
	/**
	 * Writing Title fires an event with attribute name "Title", so checking for "value" keeps the
	 * rebuild from triggering itself.
	 */
	public void handleEvent(Event evt)
	{
		MutationEvent me = (MutationEvent)evt;
		if ("value".equals(me.getAttrName()))
			constructTitle ();
	}	
}
