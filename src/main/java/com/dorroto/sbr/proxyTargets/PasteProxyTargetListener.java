/*
 * Paste listener for proxy targets that opens the dialog with a temporary model. It fills the
 * dialog's controls the same way the edit listener does, by calling
 * EditProxyTargetDialogListener.initializeControls with control elements found through XPath
 * attributes of listenerData.
 */
package com.dorroto.sbr.proxyTargets;

import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.listeners.XUIOpenDialogAndSetTempModel;

import org.w3c.dom.Element;

public class PasteProxyTargetListener extends XUIOpenDialogAndSetTempModel
{
    private Element listenerData;
    private Element passwordControl = null;
    private Element unmaskCheckboxControl = null;
    private Element validateButton = null;
    private Element useDifferentSharedSecretCheckboxControlProperties = null;
    private Element authPortCheckboxControlProperties;
    private Element acctPortCheckboxControlProperties;
    private Element authPortControlProperties;
    private Element acctPortControlProperties;

    public PasteProxyTargetListener(Element listenerData)
    {
        super(listenerData);
        this.listenerData = listenerData;
    }

    public void initItems()
    {
        // passwordControl acts as the first-time flag, so these lookups run once unless one of
        // them throws. In that case the fields resolved so far remain, and all of them are looked
        // up again on the next call.
        if (passwordControl == null)
        {
            try
            {
                passwordControl = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("passwordControlXPath"));
                validateButton = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("validateButtonXPath"));
                unmaskCheckboxControl = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("unmaskCheckboxControlXPath"));
                useDifferentSharedSecretCheckboxControlProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("useDifferentSharedSecretCheckboxControlXPath") + "/properties");
                authPortCheckboxControlProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("authPortCheckboxControlXPath") + "/properties");
                acctPortCheckboxControlProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("acctPortCheckboxControlXPath") + "/properties");
                authPortControlProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("authPortControlXPath") + "/properties");
                acctPortControlProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("acctPortControlXPath") + "/properties");
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // The inherited initialisation runs after the lookups and before initializeControls.
        // initializeControls then writes the IP address item, the checkbox states and any emptied
        // port text from the object reached through getTarget().
        super.initItems();
        try
        {
            EditProxyTargetDialogListener.initializeControls(getTarget(), listenerData, useDifferentSharedSecretCheckboxControlProperties, authPortCheckboxControlProperties, authPortControlProperties, acctPortCheckboxControlProperties, acctPortControlProperties, passwordControl, validateButton, unmaskCheckboxControl);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
