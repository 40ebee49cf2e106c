/*
 * Checks and submits a new domain user or group row. The name typed into the name control must
 * pass the inherited qualified-user check; otherwise the inherited badUser reporting runs with the
 * parent dialog and name component, and no row is added. For a valid name, the dialog's type item
 * is set to user or group from the user radio button, and then the inherited addRow inserts the
 * row. Controls arrive as XUI elements, and their Swing objects are reached through Bridge only
 * when an error must be shown.
 */
package com.dorroto.sbr.users;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialog;

import java.awt.Component;

import org.w3c.dom.Element;

public class InsertAndCloseDomainUserDialogListener extends
    InsertAndCloseUserDialogListener
{
    private Element listenerData;

    private Element nameControl;

    private Element useProfileCheckboxControl;

    private Element maxConnectionsCheckboxControl;

    private Element userRadioButtonControl;

    /**
     * XUI element for the owning dialog; its properties child supplies the Title used in error
     * reporting.
     */
    private Element parentDialog;

    public InsertAndCloseDomainUserDialogListener(Element listenerData,
        Element table,
        Element nameControl,
        Element useProfileCheckboxControl,
        Element maxConnectionsCheckboxControl,
        Element userRadioButtonControl,
        Element parentDialog)
    {
        // The same controls are also handed to the superclass constructor; this class keeps its
        // own copies for addRow.
        super(
            listenerData,
            table,
            nameControl,
            useProfileCheckboxControl,
            maxConnectionsCheckboxControl,
            parentDialog);
        this.listenerData = listenerData;
        this.nameControl = nameControl;
        this.useProfileCheckboxControl = useProfileCheckboxControl;
        this.maxConnectionsCheckboxControl = maxConnectionsCheckboxControl;
        this.userRadioButtonControl = userRadioButtonControl;
        this.parentDialog = parentDialog;
    }

    public boolean addRow()
    {
        // procedure:
        //
        // 1. Determine if the value of the name property is a
        //    qualified domain user.
        //
        //    a. If yes, set the type property and call super.addRow()
        //       to insert the row.
        //
        //    b. If no, call badUser().
        //
        try
        {
            // The typed name comes from the Text attribute of the control's properties child, not
            // from the dialog's item values.
            Element nameControlProperties = XUI.getChildElement(
                this.nameControl,
                "properties");
            String name = nameControlProperties.getAttribute("Text");
            if (!validateQualifiedUser(name))
            {
                // Bridge maps an XUI element to its live UI object. Here the dialog's object
                // becomes the owner of the error report, and the name field's Component is handed
                // to badUser with it.
                Bridge bridge = Bridge.getOrCreateBridge(
                    this.parentDialog,
                    XUI.getXUI(this.parentDialog));
                XUIDialog parent = (XUIDialog) bridge.getObject();
                Element parentProps = XUI.getChildElement(
                    this.parentDialog,
                    "properties");
                bridge = Bridge.getOrCreateBridge(
                    this.nameControl,
                    XUI.getXUI(this.nameControl));
                Component nameComponent = (Component) bridge.getObject();
                // DOMAIN names the user kind for badUser; returning false means no row was
                // inserted.
                badUser("DOMAIN", parentProps.getAttribute("Title"), parent, nameComponent);
                return false;
            } // end if
            // set value of type property based on selected radio button
            String itemsXPath;
            // Items path: the items attribute plus /item, or the dialog XPath plus /items/item;
            // for example, dialog /d gives /d/items/item[@name='type'].
            if (this.listenerData.hasAttribute("items"))
            {
                itemsXPath = this.listenerData.getAttribute("items") + "/item";
            } // end if
            else
            {
                String dialogXPath = this.listenerData.getAttribute("dialog");
                itemsXPath = dialogXPath + "/items/item";
            } // end else
            // get item named "type"
            String path = itemsXPath + "[@name='type']";
            Element typeItem = (Element) XUIPath.getNode(this.listenerData, path);
            // Without a type item, the type is left unchanged and the row is still added.
            if (typeItem != null)
            {
                Element userRadioButtonControlProperties = XUI.getChildElement(
                    this.userRadioButtonControl,
                    "properties");
                // Only the exact string true selects user; an absent or false Selected attribute
                // gives group.
                if ("true".equals(userRadioButtonControlProperties.getAttribute("Selected")))
                {
                    typeItem.setAttribute("value", "user");
                } // end if
                else
                {
                    typeItem.setAttribute("value", "group");
                } // end else
            } //end if
            return super.addRow();
        } // end try
        catch (Exception e)
        {
            // Any failure, such as a control with no properties child, is printed and reported as
            // false, so no row is added.
            e.printStackTrace();
            return false;
        } // end catch
    } // end addRow()
} // end InsertAndCloseDomainUserDialogListener class
