package com.dorroto.sbr.users;

import com.dorroto.logging.Level;
import com.dorroto.sbr.SBREditDialogListener;
import com.dorroto.sbr.Util;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.XUIPathAPI;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 * Base edit dialog listener for users. It sets the profile and max-connections checkboxes from the
 * current user object, disables Save, and checks that a chosen profile exists.
 */
public class EditUserDialogListener extends
    SBREditDialogListener
{
    private Element listenerData;

    private Element item;

    private Element useProfileCheckboxControlProperties;

    private Element maximumConcurrentConnectionsCheckboxControlProperties;

    private Element maximumConcurrentConnectionsControlProperties;

    private Element saveButtonProperties;

    public EditUserDialogListener(Element listenerData, Element table)
    {
        super(listenerData, table);
        this.useProfileCheckboxControlProperties = null;
        this.maximumConcurrentConnectionsCheckboxControlProperties = null;
        this.maximumConcurrentConnectionsControlProperties = null;
        this.saveButtonProperties = null;
        this.listenerData = listenerData;
    } // end EditUserDialogListener constructor

    /**
     * All four property elements must be non-null. A null one throws, the exception is printed,
     * and the controls after it are left untouched.
     */
    public static void initializeControls(Element target,
        Element listenerData,
        Element useProfileCheckboxControlProperties,
        Element maximumConcurrentConnectionsCheckboxControlProperties,
        Element maximumConcurrentConnectionsControlProperties,
        Element saveButtonProperties)
    {
        try
        {
            // get current user object
            Element mapping = XUI.getMapping(
                listenerData,
                listenerData.getAttribute("mapping"));
            // Example: model "users" with mapping to "user" gives "model('users')/user", evaluated
            // against target.
            String query = "model('"
                + listenerData.getAttribute("model")
                + "')/"
                + mapping.getAttribute("to");
            Element currentObject = (Element) XUIPathAPI.selectNode(
                target,
                query);
            // set "Use Profile" checkbox based on whether current object contains profile name
            if (!currentObject.getAttribute(
                listenerData.getAttribute("profileAttribute")).equals(""))
            {
                useProfileCheckboxControlProperties.setAttribute(
                    "Selected",
                    "true");
            } // end if
            else
            {
                useProfileCheckboxControlProperties.setAttribute(
                    "Selected",
                    "false");
            } // end else
            String maxConnectionsString = currentObject.getAttribute(listenerData.getAttribute("maxConnectionsAttribute"));
            // Trimming lets " 5 " parse as 5.
            maxConnectionsString = maxConnectionsString.trim();
            boolean setMaximumConcurrentConnections = true;
            try
            {
                // "0" and "12" leave the checkbox checked, and "-1" unchecks it. "", "abc" and
                // values outside the int range throw and also uncheck it.
                int number = Integer.parseInt(maxConnectionsString);
                if (number < 0)
                {
                    setMaximumConcurrentConnections = false;
                } // end if
            } // end try
            catch (Exception e)
            {
                setMaximumConcurrentConnections = false;
            } // end catch
            // set "Maximum concurrent connections" checkbox based on whether 
            // current object has a non-negative value for "Maximum concurrent connections"
            if (setMaximumConcurrentConnections)
            {
                maximumConcurrentConnectionsCheckboxControlProperties.setAttribute(
                    "Selected",
                    "true");
            } // end if
            else
            {
                maximumConcurrentConnectionsCheckboxControlProperties.setAttribute(
                    "Selected",
                    "false");
                // The count text is cleared only when the checkbox is unchecked. A checked box
                // keeps its text as is.
                maximumConcurrentConnectionsControlProperties.setAttribute(
                    "Text",
                    "");
            } // end else
            // disable Save button
            saveButtonProperties.setAttribute("Enabled", "false");
        } // end try
        catch (Exception e)
        {
            e.printStackTrace();
        } // end catch
    } // end initializeControls()

    public void initItems()
    {
        // The guard tests saveButtonProperties, which is assigned last. If any lookup throws, it
        // stays null and all four are looked up again on the next call.
        if (this.saveButtonProperties == null)
        {
            try
            {
                // "/properties" is appended to each path, so listenerData names the controls while
                // these fields hold their properties children.
                this.useProfileCheckboxControlProperties = (Element) XUIPath.getNode(
                    this.listenerData,
                    this.listenerData.getAttribute("useProfileCheckboxControlXPath")
                        + "/properties");
                this.maximumConcurrentConnectionsCheckboxControlProperties = (Element) XUIPath.getNode(
                    this.listenerData,
                    this.listenerData.getAttribute("maximumConcurrentConnectionsCheckboxControlXPath")
                        + "/properties");
                this.maximumConcurrentConnectionsControlProperties = (Element) XUIPath.getNode(
                    this.listenerData,
                    this.listenerData.getAttribute("maximumConcurrentConnectionsControlXPath")
                        + "/properties");
                this.saveButtonProperties = (Element) XUIPath.getNode(
                    this.listenerData,
                    this.listenerData.getAttribute("saveButtonXPath")
                        + "/properties");
            } // end try
            catch (Exception e)
            {
                e.printStackTrace();
            } // end catch
        } // end if
        // super.initItems() runs before the controls are set from the current object.
        try
        {
            // initialize items
            super.initItems();
            // initialize controls
            initializeControls(
                getTarget(),
                this.listenerData,
                this.useProfileCheckboxControlProperties,
                this.maximumConcurrentConnectionsCheckboxControlProperties,
                this.maximumConcurrentConnectionsControlProperties,
                this.saveButtonProperties);
        } // end try
        catch (Exception e)
        {
            e.printStackTrace();
        } // end catch
    } // end initItems()

    /**
     * Accepts an empty value. Otherwise the value must equal the "id" of some child of the list's
     * parent. If it does not, the item is cleared and a message names the profile.
     */
    public void checkForErrors()
    {
        String itemToSelect = "";

        // procedure:
        //
        // 1. Get the item named by "itemProperty" and store it in the
        //    field "item".
        //
        // 2. Get the value of that item.  If the value is an empty
        //    string return.  Otherwise, store the value in "itemToSelect".
        //
        // 3. Determine if the value of "itemToSelect" matches the "id"
        //    of any child node in the corresponding list.
        //
        //    a. If yes, return.
        //
        //    b. If no, display a message that the profile
        //       "<value of 'itemToSelect'>" does not exist.  Set the
        //       value of the "value" attribute of "item" to an empty
        //       string.
        //
        boolean found = false;
        try
        {
            String itemPath = "item[@name='"
                + this.listenerData.getAttribute("itemProperty")
                + "']";
            this.item = (Element) XUIPath.getNode(getItems(), itemPath);
            itemToSelect = this.item.getAttribute("value");
            if (itemToSelect.equals(""))
            {
                return;
            }
            String listPath = this.listenerData.getAttribute("listPath");
            // The last path segment is dropped, so "/a/profiles/profile" gives "/a/profiles".
            // listPath must contain '/', otherwise substring throws.
            String parentPath = listPath.substring(
                0,
                listPath.lastIndexOf('/'));
            Element parentItem = (Element) XUIPath.getNode(
                this.listenerData,
                parentPath);
            // A missing parent leaves found false, so the profile is reported as not existing.
            if (parentItem != null)
            {
                found = Util.findChildByAttributeValue(
                    parentItem,
                    "id",
                    itemToSelect);
            }
        } // end try
        catch (Exception e)
        {
            // After logging, found is still false, so the not-found handling below runs when the
            // item was found.
            getXUI().logn(
                Level.SEVERE,
                "Exception caught while selecting node",
                e,
                getDialog(),
                "SELECT_NODE_FAILURE_LOG_INFO");
        } // end catch
        if (!found && this.item != null)
        {
            // The value is cleared before the message is shown.
            this.item.setAttribute("value", "");
            XUIDialog dialog = (XUIDialog) getDialogObject();
            XUIDialogOptionPane.createDialog("Profile '"
                + itemToSelect
                + "' does not exist", JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, dialog.getTitle(), dialog);
        }
    } // end checkForErrors()
} // end EditUserDialogListener class
