/*
 * Validates the IP address in a table row before the row is added. The row map's entry named by
 * the validateAttribute setting is replaced by the SBRUtils.getIPv4Address result, and then the
 * parent insert runs. On a ValidityCheckException nothing is inserted, an error box is shown over
 * the parent dialog, and -1 is returned.
 */
package com.dorroto.sbr.addresspools;

import com.dorroto.sbr.SBRUtils;
import com.dorroto.sbr.ValidityCheckException;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.listeners.XUIInsertListener;

import java.awt.Component;
import java.util.Map;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

public class InsertIPAddress extends XUIInsertListener {

    private Element parentDialogElement;
    private Component parentDialog;
    private String validateAttribute;

    public InsertIPAddress(Element listenerData, Element table, Element parentDialog){
        super(listenerData, table);
        this.parentDialogElement = parentDialog;
        this.validateAttribute = listenerData.getAttribute("validateAttribute");
    }

    public int insertRow(Object newRow)  {
        Map rowToInsert = (Map)newRow;
        
        String addr = (String)rowToInsert.get(validateAttribute);
        try {
            rowToInsert.put(validateAttribute, com.dorroto.sbr.SBRUtils.getIPv4Address(addr));

            return super.insertRow(newRow);
        } catch (ValidityCheckException ex) {
            // The dialog component is resolved through its bridge on the first error only and kept
            // for later ones.
            if(parentDialog == null){
                Bridge bridge = getBridge(parentDialogElement);
                parentDialog = (Component)bridge.getObject();
            }
            XUIDialogOptionPane.createDialog(ex.getMessage(), JOptionPane.ERROR_MESSAGE,
                JOptionPane.DEFAULT_OPTION, "Error", parentDialog);

        }
        return -1;
    }
}
