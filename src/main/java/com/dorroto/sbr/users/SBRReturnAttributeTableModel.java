/*
 * Extends the attribute table model so the value column shows the echo placeholder whenever the
 * row's check box cell reads true. Otherwise it uses the parent's formatting.
 */
package com.dorroto.sbr.users;

import com.interdim.funk.xui.beandom.Bridge;

public class SBRReturnAttributeTableModel
    extends SBRAttributeTableModel {

    public SBRReturnAttributeTableModel() {
        super();
    }

    public void setBridge(Bridge bridge) {
        super.setBridge(bridge);
    }

    /**
     * Show the echo text in the value column when the row's check box is set.
     */
    public Object getValueAt(int row, int column) {
        try {
            if (column == getValueCol()) {
                try {
                    // This calls this model's own getValueAt for the check box column, which
                    // reaches the parent's Boolean conversion. A non-Boolean result raises
                    // ClassCastException, which is ignored so the normal value is shown. A null
                    // result raises an exception that the outer handler prints.
                    boolean echo =
                        ((Boolean) getValueAt(row, getCheckBoxCol())).booleanValue();

                    if (echo) {
                        return "<Echo recieved or default value>";
                    }
                } catch (ClassCastException e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.getValueAt(row, column);
    }
}
