package com.dorroto.sbr;

import com.interdim.funk.xui.ui.XUITable;
import com.interdim.funk.xui.ui.listeners.XUITransferListener;

import org.w3c.dom.Element;

public class PasteListener extends XUITransferListener {

    public PasteListener(Element listenerData, Element table) {
        super(listenerData, table, true);
    }

    public Element transfer(Object newRow) {
        // Make sure the model data is loaded before the transfer
        getModelDataIfInvalid(getModel());
        // Select the first row before pasting
        XUITable table = (XUITable) getBridge(getTableProperties()).getObject();
        table.setSelectedRow(0);
        return super.transfer(newRow);
    }
}
