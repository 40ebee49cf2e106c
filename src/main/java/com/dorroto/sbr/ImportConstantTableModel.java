/*
 * Hides rows of a constant table whose access-control URI is not readable, whose row names no
 * model, or whose model has found="false". setBridge records each row's URI and model element,
 * listening for attribute changes on each model, then checkModels builds showRow, mapping visible
 * row indexes to underlying rows. getRowCount and getValueAt read through that mapping, and
 * attribute or access-control changes rebuild it and notify table listeners.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.ConstantTableModel;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

public class ImportConstantTableModel extends ConstantTableModel  {
    private boolean initialized = false;
    private ArrayList models;
    private ArrayList accessControlURIs;
    private int[] showRow;
    private int hiddenRows;

    public ImportConstantTableModel (SBRTreeFrame frame) 
    {
	frame.addAccessControlListener (new AccessControlListener());
    }

    public void setBridge (Bridge bridge)
    {
	super.setBridge (bridge);

        // Annotate events for updating found marks
        Element element = bridge.getDOMElement ();

	models = new ArrayList ();
	accessControlURIs = new ArrayList ();
	    
	// getRowCount subtracts hiddenRows, which is zero before checkModels first runs, so the first
	// call walks every underlying row.
	for (int i = 0; i < getRowCount(); i++) {
	    Element row = getRowElement (i, 0);

	    accessControlURIs.add (row.getAttribute("accessControlURI"));
	    
	    String modelName = row.getAttribute("model");

	    // models and accessControlURIs stay index-aligned; a row without a model gets null, which
	    // checkModels hides.
	    if (!"".equals(modelName)) {
		Element model = XUI.lookupModel(element, modelName);
		models.add (model);

		EventTarget target = (EventTarget) model;
		target.addEventListener
		    ("DOMAttrModified", this, false);
	    } else {
		models.add (null);
	    }
	}

	showRow = new int[accessControlURIs.size()];

	checkModels ();
    }

    public void handleEvent (Event evt)
    {
	if (!initialized) {
	    initialized = true;
	}

	String type = evt.getType();

	if ("DOMAttrModified".equals(type)) {
	    // Only changes of the "found" attribute are relevant.
	    MutationEvent me = (MutationEvent) evt;
	    String attrName = me.getAttrName ();
	
	    // Other attribute changes return with no refresh; any other event type falls through and
	    // refreshes.
	    if (!"found".equals (attrName)) {
		return;
	    }
	}

	checkModels ();

	fireTableDataChanged ();
    }

    private void checkModels ()
    {
	hiddenRows = 0;
	int rowsInTable = 0;

	int size = models.size ();

	for (int i = 0; i < size; i++) {
	    String accessControlURI
		= (String) accessControlURIs.get(i);

	    if (!SBRTreeFrame.isAccessControlReadAllowed
				   (accessControlURI)) {
		// The hidden row is not shown.
		hiddenRows++;
	    } else {
		Element model = (Element) models.get(i);
		
		// A missing found attribute reads as "" and the row stays shown. Example: readable rows
		// with models A (found=true), null, B (found=false), C give hiddenRows 2 and showRow [0,
		// 3].
		if (model == null || "false".equals (model.getAttribute("found"))) {
		    // The hidden row is not shown.
		    hiddenRows++;
		} else {
		    // This row is shown
		    showRow[rowsInTable++] = i;
		}
	    }
	}
    }
	
    public int getRowCount()
    {
	return super.getRowCount() - hiddenRows;
    }

    public Object getValueAt(int row, int column) {
	// Indexes past the visible count return null rather than reading unused showRow entries.
	if (row >= getRowCount()) {
	    return null;
	}

	return super.getValueAt (showRow[row], column);
    }

    public class AccessControlListener implements SBRAccessControlListener
    {
	public void accessControlChanged ()
	{
	    checkModels ();
	    fireTableDataChanged ();
	}
    }
}
