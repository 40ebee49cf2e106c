package com.dorroto.sbr.currentsessions;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.listeners.XUIOpenDialogListener;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Custom XUIOpenDialogListener that handles all of the heavy lifting when
 * retrieving log entries for display in a dialog.  
 * 
 * It takes the reference associated with the model and temporarily tacks
 * on some extra context specific parameters.
 * 
 * Before opening the dialog, it fetches the values associated with the
 * model; the dialog is only opened if that succeeded.
 */
public class OpenViewLogDialog extends XUIOpenDialogListener
{
    private Element args;
    
    public OpenViewLogDialog(Element listenerData, Element args)
    {
    	super(listenerData);
        this.args = args;
    }
    
    /**
     * The args are appended to the ref only while getModelData runs. The base ref is restored
     * before the dialog is considered, whatever the result.
     */
    public void openDialog()
    {
        NodeList argsList = args.getChildNodes();
        String argsString = LogUtilities.constructArgs(argsList);

    	Element model = getModel();
    	Element link = XUI.getChildElement(model, "link");
		String previousRef = link.getAttribute("ref");
		link.setAttribute("ref", previousRef+argsString);
		
		boolean getModelDataSucceeded = getModelData();
		
		// put back the old href
		link.setAttribute("ref", previousRef);
		
		// A failed fetch leaves the dialog unopened.
		if(getModelDataSucceeded)
			super.openDialog();
    }
}
