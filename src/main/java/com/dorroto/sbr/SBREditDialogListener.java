/*
 * Row-modify listener that, once its dialog exists, watches the dialog's properties element and
 * schedules checkForErrors on the Swing event thread each time Visible turns "true". initItems
 * locates the name item through an XPath built from listener data and writes its value back.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.listeners.XUIModifyRowListener;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

public class SBREditDialogListener extends XUIModifyRowListener
{
    private Element dialogProperties;
    private Element listenerData;
    
    public SBREditDialogListener( final Element listenerData, final Element table )
    {
        super(listenerData, table);
        
        this.listenerData = listenerData;
    }
    
    public void initItems()
    {
        super.initItems();
        
        try
        {
          
            String itemsXPath;             
            // Item path comes from "items" plus "/item", otherwise from "dialog" plus
            // "/items/item"; e.g. dialog "d" gives "d/items/item".
            if( listenerData.hasAttribute("items") ){
                itemsXPath = listenerData.getAttribute("items") + "/item";
            } else {
                final String dialogXPath = listenerData.getAttribute("dialog");
                itemsXPath = dialogXPath + "/items/item";
            }
            String nameAttributeName = listenerData.getAttribute( "nameAttribute" );
            // An absent nameAttribute reads as "", so the item named "id" is used, giving e.g.
            // "d/items/item[@name='id']".
            if( nameAttributeName == null || nameAttributeName.equals("") ){
                nameAttributeName = "id";
            }
            String path = itemsXPath + "[@name='" + nameAttributeName + "']";
            final Element nameItem = (Element)XUIPath.getNode(listenerData, path);
            if( nameItem != null ){
                String name = nameItem.getAttribute("value");
                nameItem.setAttribute("value", name);
            }
        }
        catch( Exception ex ) { ex.printStackTrace(); }
    }

    
    public boolean isDialogExist()
    {
    	boolean dialog = super.isDialogExist();
    	// The null check registers the attribute listener only once, on the first call that finds
    	// the dialog.
    	if (dialog && dialogProperties == null)
    	{
    		dialogProperties = getDialogProperties();
    		EventTarget target = (EventTarget)dialogProperties;
    		target.addEventListener("DOMAttrModified", this, false);
    	}
    	return dialog;
    }

    
    public void handleEvent(Event evt)
    {
		// Only attribute changes on the watched properties element are handled here; every other
		// event goes to the superclass.
		if (evt.getType().equals("DOMAttrModified") && evt.getTarget() == dialogProperties)
		{
			MutationEvent me = (MutationEvent)evt;
			if ("Visible".equals(me.getAttrName()) && "true".equals(me.getNewValue()))
			{
				// Run the error check later on the event dispatch thread, after
				// the pending UI events have been processed
				SwingUtilities.invokeLater(errorCheck);
			}			
		}
		else super.handleEvent(evt);
    }
    
    /**
     * A single Runnable instance is reused for every scheduled check.
     */
    private Runnable errorCheck = new Runnable() {
		public void run()
		{  checkForErrors();  }	
    };
    
    
	public void checkForErrors()
	{
	
	}
}
