/*
 * Opens a dialog with a temporary model for pasting a profile. On the first initialisation of its
 * items, it disables the save button found at listenerData's saveButtonXPath.
 */
package com.dorroto.sbr.profiles;

import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.listeners.XUIOpenDialogAndSetTempModel;

import org.w3c.dom.Element;

public class PasteProfileListener extends XUIOpenDialogAndSetTempModel
{
    private Element listenerData;
    private Element saveButtonProperties = null;

    public PasteProfileListener(Element listenerData)
    {
        super(listenerData);
        this.listenerData = listenerData;
    }

    public void initItems()
    {
        super.initItems();

        //disable the save button the first time the items are initialized
        if (saveButtonProperties == null)
        {
            try
            {
                // saveButtonProperties doubles as the first-time flag. If the lookup or
                // setAttribute throws, the field stays null and disabling is tried again on the
                // next initItems call.
                saveButtonProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("saveButtonXPath") + "/properties");
                saveButtonProperties.setAttribute("Enabled", "false");
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
