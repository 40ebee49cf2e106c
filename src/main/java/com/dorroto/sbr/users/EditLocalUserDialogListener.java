/*
 * Sets up the edit dialog for a local user. After the shared user-dialog setup, it marks the
 * store-password-hash item true or false depending on whether the current user object already
 * holds a password hash. It then passes the password field, the unmask checkbox and the validate
 * button to the masked-password helper. The control elements are found once, from XPath attributes
 * of the listener data, and kept in fields for later calls.
 */
package com.dorroto.sbr.users;

import com.dorroto.sbr.EditListenerForDialogWithMaskedPassword;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.XUIPathAPI;

import org.w3c.dom.Element;

public class EditLocalUserDialogListener extends
    EditUserDialogListener
{
    /**
     * Configuration element whose attributes supply the control XPaths, the model and mapping
     * names, and the attribute names that initItems reads.
     */
    private Element listenerData;

    private Element passwordControl;

    private Element validateButton;

    private Element unmaskCheckboxControl;

    private Element storeHashOfPasswordCheckboxControl;

    public EditLocalUserDialogListener(Element listenerData,
        Element table)
    {
        super(listenerData, table);
        this.passwordControl = null;
        this.validateButton = null;
        this.unmaskCheckboxControl = null;
        this.storeHashOfPasswordCheckboxControl = null;
        this.listenerData = listenerData;
    } // end EditLocalUserDialogListener constructor

    public void initItems()
    {
        // The lookup runs only while passwordControl is still null, so a failed lookup is retried
        // on the next call rather than remembered.
        if (this.passwordControl == null)
        {
            try
            {
                this.passwordControl = (Element) XUIPath.getNode(
                    this.listenerData,
                    this.listenerData.getAttribute("passwordControlXPath"));
                this.unmaskCheckboxControl = (Element) XUIPath.getNode(
                    this.listenerData,
                    this.listenerData.getAttribute("unmaskCheckboxControlXPath"));
            } // try
            catch (Exception e)
            {
                e.printStackTrace();
            } // end catch
        } // end if
        // Exceptions from here on are printed and swallowed. A missing item or current object
        // therefore skips the later steps, including password control setup, without telling the
        // caller.
        try
        {
            // initialize items
            super.initItems();
            // get current user object
            Element mapping = XUI.getMapping(
                this.listenerData,
                this.listenerData.getAttribute("mapping"));
            // Example: model 'users' and a mapping to 'user[3]' give model('users')/user[3], which
            // is evaluated relative to listenerData.
            String query = "model('"
                + this.listenerData.getAttribute("model")
                + "')/"
                + mapping.getAttribute("to");
            Element currentObject = (Element) XUIPathAPI.selectNode(
                this.listenerData,
                query);
            // find items path
            String itemsXPath;
            // An items attribute of /dlg/items gives /dlg/items/item; without it, /items/item is
            // appended to the dialog XPath.
            if (this.listenerData.hasAttribute("items"))
            {
                itemsXPath = this.listenerData.getAttribute("items") + "/item";
            } // end if
            else
            {
                String dialogXPath = this.listenerData.getAttribute("dialog");
                itemsXPath = dialogXPath + "/items/item";
            } // end else
            // get item named by "storePasswordHashAttribute"
            String storePasswordHashAttributeName = this.listenerData.getAttribute("storePasswordHashAttribute");
            String path = itemsXPath
                + "[@name='"
                + storePasswordHashAttributeName
                + "']";
            Element storePasswordHashItem = (Element) XUIPath.getNode(
                this.listenerData,
                path);
            // set value of item to true or false depending on 
            // whether object contains a hash of a password
            if (!currentObject.getAttribute(
                this.listenerData.getAttribute("hashedPasswordAttribute")).equals(
                ""))
            {
                storePasswordHashItem.setAttribute("value", "true");
            } // end if
            else
            {
                storePasswordHashItem.setAttribute("value", "false");
            } // end else
            // initialize password controls
            EditListenerForDialogWithMaskedPassword.initializeControls(
                getTarget(),
                this.listenerData,
                this.passwordControl,
                this.unmaskCheckboxControl,
                this.validateButton);
        } // end try
        catch (Exception e)
        {
            e.printStackTrace();
        } // end catch
    } // end initItems()
} // end EditLocalUserDialogListener class
