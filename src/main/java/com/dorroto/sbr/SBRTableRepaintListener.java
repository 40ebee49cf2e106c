package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.listeners.XUIListener;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 *  This class used to update table data
 */
public class SBRTableRepaintListener extends XUIListener {

    private SBRTableModel tableModel;



    /**
     * Creates new instance of SBRTableRepaintListener with
     * a specified table
     * @param listenerData listener data
     * @param table table to be updated
     */
    public SBRTableRepaintListener(Element listenerData, Element table) {
        super(listenerData);
        XUI xui = XUI.getXUI(table);

        Bridge bridgeToTable = Bridge.getOrCreateBridge(table, xui);
        // The table element's bridged object must be an SBRTableModel; otherwise the cast fails
        // here in the constructor.
        tableModel = (SBRTableModel)bridgeToTable.getObject();
    }



    /**
     * Updates the corresponding table
     * @param evt a DOM event
     */
    public void handleEvent(Event evt) {
        // Every event, of any type, fires a full structure change rather than a data change.
        tableModel.fireTableStructureChanged();
    }

}

// end of SBRTableRepaintListener.java
