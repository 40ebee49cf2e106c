/*
 * Checks the IP address typed in a dialog's text field before letting the dialog close. The
 * field's properties element is found once in the constructor. On close, the Text attribute is
 * replaced by what SBRUtils.getIPv4Address returns and the inherited close runs. If a
 * ValidityCheckException is thrown instead, the dialog stays open and shows the message in an
 * error box.
 */
package com.dorroto.sbr.addresspools;

import com.dorroto.sbr.SBRUtils;
import com.dorroto.sbr.ValidityCheckException;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.listeners.XUICloseDialogListener;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

public class EditIPAddress extends XUICloseDialogListener {

    private Element ipTextFieldProperties;

    public EditIPAddress(Element listenerData, Element ipTextField){
        super(listenerData);
        ipTextFieldProperties = XUI.getChildElement(ipTextField, "properties");

    }

    public void closeDialog(){
        String addr = ipTextFieldProperties.getAttribute("Text");
        try {
            ipTextFieldProperties.setAttribute("Text", com.dorroto.sbr.SBRUtils.getIPv4Address(addr));
            super.closeDialog();
        } catch (ValidityCheckException ex) {
            XUIDialogOptionPane.createDialog(ex.getMessage(), JOptionPane.ERROR_MESSAGE,
                JOptionPane.DEFAULT_OPTION, "Error", (Component)getDialogObject());

        }
        return;
    }
}
