package com.dorroto.sbr.currentsessions;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Custom model listener for 'Get Log Model data'.  
 * As the URL for this model is dependent on some parameters just before
 * getting the XUIRefreshListener to fetch the log model do some hanky panky
 * by swapping around the HTTP HREF and modifying some modified attributes.
 * 
 * This is the same as GetLogEntriesModel except it afterwards resets the
 * 'modified' attribute on the model named by the 'modelModified' attribute.
 */
public class GetLogEntriesModelAndReset extends GetLogEntriesModel
{
	/**	The modified attribute on this node will get set to false */
	private Element modelToReset;

    /**
     * The model to reset is looked up once, here, from the modelModified attribute.
     */
    public GetLogEntriesModelAndReset(Element listenerData,
        Element frame,
		Element args)
    {
    	super(listenerData, frame, args);
    	
    	// Get the model whose 'modified' attribute will be reset
		String modelName = listenerData.getAttribute("modelModified");    	
		modelToReset = lookupModel(modelName, listenerData);
    }
	
	/**
	 * The reset runs after the superclass has fetched with the extended ref and restored it. As a
	 * result, "modified" reads "false" once the new data has been requested.
	 */
	public void handleEvent(Event evt)
	{
		// Now do the work
		super.handleEvent(evt);
		
		// Set the 'modified' flag back to false.
		modelToReset.setAttribute("modified", "false");
	}
}
