/*
 * Insert-and-close listener for the proxy target dialog that adds the row only after the same
 * validation the close listener uses. That validation is ProxyTargets.checkDialogValues with the
 * same set of controls. The constructor reduces the password, forward and record controls to their
 * "properties" children and keeps the others unchanged.
 */
package com.dorroto.sbr.proxyTargets;

import com.dorroto.sbr.SBRInsertAndCloseDialog;
import com.interdim.funk.xui.XUI;

import org.w3c.dom.Element;

public class InsertAndCloseProxyTargetDialogListener extends SBRInsertAndCloseDialog
{
    private Element listenerData;
    private Element forwardControlProperties;
    private Element recordControlProperties;
    private Element passwordControlProperties;
    private Element nameControl;
    private Element diffAcctSecretCheckboxControl;
    private Element ipAddressControl;
    private Element authPortCheckboxControl = null;
    private Element acctPortCheckboxControl = null;
    private Element authPortControl = null;
    private Element acctPortControl = null;
    private Element parentDialog;

    public InsertAndCloseProxyTargetDialogListener(Element listenerData, Element table, Element nameControl, Element ipAddressControl, Element diffAcctSecretCheckboxControl, Element authPortCheckboxControl, Element acctPortCheckboxControl, Element authPortControl, Element acctPortControl, Element passwordControl, Element forwardControl, Element recordControl, Element parentDialog)
    {
        super(listenerData, table, nameControl);
        this.listenerData = listenerData;
        this.nameControl = nameControl;
        this.ipAddressControl = ipAddressControl;
        this.diffAcctSecretCheckboxControl = diffAcctSecretCheckboxControl;
        this.authPortCheckboxControl = authPortCheckboxControl;
        this.acctPortCheckboxControl = acctPortCheckboxControl;
        this.authPortControl = authPortControl;
        this.acctPortControl = acctPortControl;
        passwordControlProperties = XUI.getChildElement(passwordControl, "properties");
        forwardControlProperties = XUI.getChildElement(forwardControl, "properties");
        recordControlProperties = XUI.getChildElement(recordControl, "properties");
        this.parentDialog = parentDialog;
    }

    /**
     * Returns false, without inserting, when isStopEvent() is true, when applyListener() is false,
     * or when validation fails; otherwise the inherited addRow decides the result. An exception is
     * printed and also yields false, so, unlike in the close listener, nothing is committed on
     * error.
     */
    public boolean addRow()
    {
        try
        {
            if (isStopEvent()) return false;
            if (!applyListener()) return false;
            if (!ProxyTargets.checkDialogValues(listenerData, nameControl, ipAddressControl, diffAcctSecretCheckboxControl, authPortCheckboxControl, acctPortCheckboxControl, authPortControl, acctPortControl, passwordControlProperties, forwardControlProperties, recordControlProperties, parentDialog)) return false;
            return super.addRow();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return false;
    }
}
