/*
 * Guards row insertion in the authentication profile dialog. Before it hands off to the inherited
 * addRow, it reads the name control's Text property from its DOM "properties" child and trims it.
 * If nothing is left, it shows an error dialog titled with the parent dialog's Title and moves
 * focus back to the name field.
 */
package com.dorroto.sbr.profiles;

import com.dorroto.sbr.SBRInsertAndCloseDialog;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

public class InsertAndCloseProfileDialogListener extends SBRInsertAndCloseDialog
{
    private Element listenerData;
    private Element nameControl;
    private Element parentDialog;

    public InsertAndCloseProfileDialogListener(Element listenerData, Element table, Element nameControl, Element parentDialog)
    {
        super(listenerData, table, nameControl);
        this.listenerData = listenerData;
        this.nameControl = nameControl;
        this.parentDialog = parentDialog;
    }

    /**
     * Returns false without inserting when the trimmed name is empty; for example "   " trims to
     * "" and is rejected. If the check throws, the trace is printed and the row is still added
     * through super.addRow().
     */
    public boolean addRow()
    {
        try
        {
            Element nameControlProperties = XUI.getChildElement(nameControl, "properties");
            String name = nameControlProperties.getAttribute("Text");
            name = name.trim();
            if (name.equals(""))
            {
                XUI xui = XUI.getXUI(parentDialog);
                Element parentProps = XUI.getChildElement(parentDialog, "properties");
                Bridge bridge = Bridge.getOrCreateBridge(nameControl, xui);
                // Bridge maps a DOM element to its live Swing object. The name control's component
                // is kept so that focus can return to it once the message dialog is dismissed.
                Component focusOn = (Component)bridge.getObject();
                bridge = Bridge.getOrCreateBridge(parentDialog, xui);
                XUIDialog parent = (XUIDialog)bridge.getObject();
                XUIDialogOptionPane.createDialog("Please enter a name for this Authentication Profile.", JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, parentProps.getAttribute("Title"), parent);
                focusOn.requestFocusInWindow();
                return false;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return super.addRow();
    }
}
