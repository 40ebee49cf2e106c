/*
 * Checks a local user's dialog before inserting its row. For edit and paste dialogs it first runs
 * the masked-password check; then the shared Users.checkDialogValues validation runs, and only if
 * that passes does the inherited addRow insert the row. Any exception is printed and reported as
 * false.
 */
package com.dorroto.sbr.users;

import com.dorroto.sbr.CloseDialogWithMaskedPasswordListener;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialog;

import org.w3c.dom.Element;

public class InsertAndCloseLocalUserDialogListener extends
    InsertAndCloseUserDialogListener
{
    private Element listenerData;

    private Element nameControl;

    private Element passwordControlProperties;

    private Element useProfileCheckboxControl;

    private Element maxConnectionsCheckboxControl;

    private Element parentDialog;

    public InsertAndCloseLocalUserDialogListener(Element listenerData,
        Element table,
        Element nameControl,
        Element passwordControl,
        Element useProfileCheckboxControl,
        Element maxConnectionsCheckboxControl,
        Element parentDialog)
    {
        super(
            listenerData,
            table,
            nameControl,
            useProfileCheckboxControl,
            maxConnectionsCheckboxControl,
            parentDialog);
        this.listenerData = listenerData;
        this.nameControl = nameControl;
        // The password control's properties child is looked up once, at construction, and addRow
        // uses it directly.
        this.passwordControlProperties = XUI.getChildElement(
            passwordControl,
            "properties");
        this.useProfileCheckboxControl = useProfileCheckboxControl;
        this.maxConnectionsCheckboxControl = maxConnectionsCheckboxControl;
        this.parentDialog = parentDialog;
    }

    public boolean addRow()
    {
        try
        {
            Bridge bridge = Bridge.getOrCreateBridge(
                this.parentDialog,
                XUI.getXUI(this.parentDialog));
            XUIDialog parent = (XUIDialog) bridge.getObject();
            Element parentProps = XUI.getChildElement(
                this.parentDialog,
                "properties");
            String dialogTitle = parentProps.getAttribute("Title");
            // only edited or pasted users can carry an existing password
            if (dialogTitle.matches("Edit.*")
                || dialogTitle.matches("Paste.*"))
            {
                // This runs before checkDialogValues, so it happens even when that validation
                // later rejects the dialog.
                CloseDialogWithMaskedPasswordListener.CheckForModifiedPasswords(
                    this.listenerData,
                    this.passwordControlProperties,
                    this.listenerData);
            } // end if
            // A false result stops here without inserting; the check gets the same controls that
            // were given to the constructor.
            if (!Users.checkDialogValues(
                this.listenerData,
                this.nameControl,
                this.useProfileCheckboxControl,
                this.maxConnectionsCheckboxControl,
                this.parentDialog))
            {
                return false;
            } // end if
            return super.addRow();
        } // end try
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        } // end catch
    } // end addRow()
} // end InsertAndCloseLocalUserDialogListener class
