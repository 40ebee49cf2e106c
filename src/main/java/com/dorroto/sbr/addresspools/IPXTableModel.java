/*
 * Table model that prefixes the values of one configured column with 0x and passes every other
 * column through unchanged.
 */
package com.dorroto.sbr.addresspools;

import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUITableModel;

public class IPXTableModel extends XUITableModel {

    private int ipxColumn;
    
    public IPXTableModel(){
        super();
    }

    public void setBridge(Bridge bridge) {
        super.setBridge(bridge);
        try{
            // A missing or non-numeric ipxColumn attribute falls back to -1, which no real column
            // index matches, so no column gets the prefix.
            ipxColumn = Integer.parseInt(getElement().getAttribute("ipxColumn"));
        }catch(Exception e){
            ipxColumn = -1;
        }
    }    
    
    public Object getValueAt(int row, int column)  {
        if(this.ipxColumn == column){
            return "0x" + (String) super.getValueAt(row, column);
        }else{
            return super.getValueAt(row, column);
        }
    }

}
