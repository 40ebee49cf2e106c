/*
 * Sets the type of a new Unix row to user or group from the user radio button, then lets the
 * inherited addRow insert it. No name check is made in this class before inserting.
 */
package com.dorroto.sbr.users;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;

import org.w3c.dom.Element;

public class InsertAndCloseUnixUserDialogListener extends
    InsertAndCloseUserDialogListener
{
    private Element listenerData;

    /**
     * XUI element of the radio button whose Selected property decides between user and group.
     */
    private Element userRadioButtonControl;

    public InsertAndCloseUnixUserDialogListener(Element listenerData,
        Element table,
        Element nameControl,
        Element useProfileCheckboxControl,
        Element maxConnectionsCheckboxControl,
        Element userRadioButtonControl,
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
        this.userRadioButtonControl = userRadioButtonControl;
    }

    public boolean addRow()
    {
        try
        {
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
            // If no type item is found, the row is added with whatever type it already had.
            if (typeItem != null)
            {
                Element userRadioButtonControlProperties = XUI.getChildElement(
                    this.userRadioButtonControl,
                    "properties");
                // Only the exact string true gives user; anything else, including an absent
                // attribute, gives group.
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
            // Failures are printed and return false, so no row is added.
            e.printStackTrace();
            return false;
        } // end catch
    } // end addRow()
} // end InsertAndCloseUnixUserDialogListener class
