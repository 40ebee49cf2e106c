/*
 * Checks the IPX address typed in a dialog's text field before letting the dialog close. On close
 * the Text attribute is passed to SBRUtils.ipxValidityCheck. A rejection shows an error box and
 * leaves the dialog open. Otherwise the returned string replaces the field text and the inherited
 * close runs.
 */
package com.dorroto.sbr.addresspools;

import com.dorroto.sbr.SBRUtils;
import com.dorroto.sbr.ValidityCheckErrorMessage;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.listeners.XUICloseDialogListener;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

public class EditIPXAddress extends XUICloseDialogListener {

    private Element ipxTextFieldProperties;

    public EditIPXAddress(Element listenerData, Element ipxTextField){
        super(listenerData);
        ipxTextFieldProperties = XUI.getChildElement(ipxTextField, "properties");

    }

    public void closeDialog(){
        String addr = ipxTextFieldProperties.getAttribute("Text");
        // The result is either a ValidityCheckErrorMessage or the accepted address as a String, so
        // the instanceof test below picks the branch.
        Object valueAfterValidityCheck = SBRUtils.ipxValidityCheck(addr);
        if(valueAfterValidityCheck instanceof com.dorroto.sbr.ValidityCheckErrorMessage){
            XUIDialogOptionPane.createDialog(((ValidityCheckErrorMessage)valueAfterValidityCheck).getErrorMessage(),
                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Error", (Component)getDialogObject());
            return;
        }else{
            ipxTextFieldProperties.setAttribute("Text", (String)valueAfterValidityCheck);
            super.closeDialog();
        }
        return;
    }
}
