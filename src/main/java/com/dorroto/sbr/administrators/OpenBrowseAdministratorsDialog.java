/*
 * Opens one of two browse dialogs depending on whether a ping of the configured model returns
 * data. Each event pings the model and takes the only child of the model's data element. The
 * inherited open-dialog logic is pointed at the Unix dialog and source when there is no child, or
 * at the other dialog otherwise. After the dialog opens, the ping child is removed.
 */
package com.dorroto.sbr.administrators;

import com.interdim.funk.xui.ModelException;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.listeners.XUIOpenDialogListener;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class OpenBrowseAdministratorsDialog extends XUIOpenDialogListener {

    private String dialog;
    private String unixDialog;
    private String dialogSource;
    private String unixDialogSource;
    private Element pingModel;

    public OpenBrowseAdministratorsDialog(Element listenerData){
        super(listenerData);
        this.dialog = listenerData.getAttribute("dialog");
        this.unixDialog = listenerData.getAttribute("unixDialog");
        this.dialogSource = listenerData.getAttribute("dialogSource");
        this.unixDialogSource = listenerData.getAttribute("unixDialogSource");
        String modelName = listenerData.getAttribute("pingModel");
        this.pingModel = XUI.lookupModel(listenerData, modelName);
    }

    public void handleEvent(Event evt){
        Element pingModelData = null;
        try{
            XUI xui = XUI.getXUI(pingModel);
            xui.pingModelData(this.pingModel);
            Element data = XUI.getChildElement(pingModel, "data");
            pingModelData = XUI.getOnlyChild(data);
        }catch(ModelException e){
            e.printStackTrace(System.out);
            // If the ping fails, the error is printed and no dialog is opened.
            return;
        }
        // No ping data means the host is not Windows, so the Unix dialog is used
        if(pingModelData == null){
            setDialogXPath(this.unixDialog);
            setDialogSource(this.unixDialogSource);
        }else{
            setDialogXPath(this.dialog);
            setDialogSource(this.dialogSource);
        }
        super.handleEvent(evt);
        if(pingModelData != null){
            // Removing the child leaves the data element empty, so this result is not found again
            // by the next event's lookup.
            pingModelData.getParentNode().removeChild(pingModelData);
        }
    }

}
