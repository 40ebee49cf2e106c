/*
 * Validates the IPX address in a table row before the row is added. SBRUtils.ipxValidityCheck is
 * run on the row entry named by the validateAttribute setting. An error-message result shows an
 * error box over the parent dialog and returns -1 without inserting. A string result replaces that
 * entry before the parent insert runs.
 */
package com.dorroto.sbr.addresspools;

import com.dorroto.sbr.SBRUtils;
import com.dorroto.sbr.ValidityCheckErrorMessage;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.listeners.XUIInsertListener;

import java.awt.Component;
import java.util.Map;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

public class InsertIPXAddress extends XUIInsertListener {

    private Element parentDialogElement;
    private Component parentDialog;
    private String validateAttribute;

    public InsertIPXAddress(Element listenerData, Element table, Element parentDialog){
        super(listenerData, table);
        this.parentDialogElement = parentDialog;
        this.validateAttribute = listenerData.getAttribute("validateAttribute");
    }

    public int insertRow(Object newRow)  {
        Map rowToInsert = (Map)newRow;
        Object result = SBRUtils.ipxValidityCheck((String)rowToInsert.get(validateAttribute));
        if(result instanceof ValidityCheckErrorMessage){
            // The parent dialog component is looked up through its bridge only on the first
            // rejection and then reused.
            if(parentDialog == null){
                Bridge bridge = getBridge(parentDialogElement);
                parentDialog = (Component)bridge.getObject();
            }
            XUIDialogOptionPane.createDialog(((ValidityCheckErrorMessage)result).getErrorMessage(),
                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Error", parentDialog);
            return -1;
        }else{
            rowToInsert.put(validateAttribute, (String)result);
            return super.insertRow(newRow);
        }
    }
}
