/*
 * Close listener for the proxy target dialog that validates the dialog's values before letting the
 * inherited close handling run. The constructor resolves the password, forward and record controls
 * to their "properties" children once, while the other controls are kept as whole elements. On
 * each event, all of them are passed to ProxyTargets.checkDialogValues.
 */
package com.dorroto.sbr.proxyTargets;

import com.dorroto.sbr.SBRCloseDialogListener;
import com.interdim.funk.xui.XUI;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class CloseProxyTargetDialogListener extends SBRCloseDialogListener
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

    public CloseProxyTargetDialogListener(Element listenerData, Element nameControl, Element ipAddressControl, Element diffAcctSecretCheckboxControl, Element authPortCheckboxControl, Element acctPortCheckboxControl, Element authPortControl, Element acctPortControl, Element passwordControl, Element forwardControl, Element recordControl, Element parentDialog)
    {
        super(listenerData, nameControl);
        this.listenerData = listenerData;
        this.nameControl = nameControl;
        this.ipAddressControl = ipAddressControl;
        this.diffAcctSecretCheckboxControl = diffAcctSecretCheckboxControl;
        this.authPortCheckboxControl = authPortCheckboxControl;
        this.acctPortCheckboxControl = acctPortCheckboxControl;
        this.authPortControl = authPortControl;
        this.acctPortControl = acctPortControl;
        this.passwordControlProperties = XUI.getChildElement(passwordControl, "properties");
        this.forwardControlProperties = XUI.getChildElement(forwardControl, "properties");
        this.recordControlProperties = XUI.getChildElement(recordControl, "properties");
        this.parentDialog = parentDialog;
    }

    /**
     * Returns without closing when isStopEvent() is true, when applyListener() is false, or when
     * validation fails, so the dialog stays open for correction. If any step throws, the trace is
     * printed, the inherited handler still runs, and closeDialog() is called, so an exception ends
     * with the dialog closed.
     */
    public void handleEvent(Event evt)
    {
        try
        {
            if (isStopEvent()) return;
            if (!applyListener()) return;
            if (!ProxyTargets.checkDialogValues(listenerData, nameControl, ipAddressControl, diffAcctSecretCheckboxControl, authPortCheckboxControl, acctPortCheckboxControl, authPortControl, acctPortControl, passwordControlProperties, forwardControlProperties, recordControlProperties, parentDialog)) return;
            super.handleEvent(evt);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            super.handleEvent(evt);
            super.closeDialog();
        }
    }
}
