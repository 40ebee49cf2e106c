package com.dorroto.sbr.currentsessions;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.listeners.XUIRefreshListener;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;

/**
 * Custom model listener for 'Get Log Model data'.  
 * As the URL for this model is dependent on some parameters just before
 * getting the XUIRefreshListener to fetch the log model do some hanky panky
 * by swapping around the HTTP HREF.
 */
public class GetLogEntriesModel extends XUIRefreshListener
{
    private Element args;
    
    public GetLogEntriesModel(Element listenerData,
        Element frame,
		Element args)
    {
    	super(listenerData, frame);
        this.args = args;
    }
	
	/**
	 * The args are appended to the link's ref only while super.handleEvent fetches, then the base
	 * ref is put back. Each event therefore starts from the same ref instead of stacking suffixes.
	 */
	public void handleEvent(Event evt)
	{
        NodeList argsList = args.getChildNodes();
        String argsString = LogUtilities.constructArgs(argsList);

    	Element model = getModel();
    	Element link = XUI.getChildElement(model, "link");
		String previousRef = link.getAttribute("ref");
		link.setAttribute("ref", previousRef+argsString);
		
		// Now do the work
		super.handleEvent(evt);
		
		// put back the old href
		link.setAttribute("ref", previousRef);		
	}
}
