/*
 * Sets up the edit dialog for a SecurID user. After the shared user-dialog setup, it gives the
 * dialog's type item a title-case label based on that item's source attribute. The labelling step
 * is static and needs only the listener-data element.
 */
package com.dorroto.sbr.users;

import com.interdim.funk.xui.XUIPath;

import org.w3c.dom.Element;

public class EditSecurIDUserDialogListener extends
    EditUserDialogListener
{
    private Element listenerData;

    private Element passwordControl;

    private Element validateButton;

    private Element unmaskCheckboxControl;

    public EditSecurIDUserDialogListener(Element listenerData,
        Element table)
    {
        super(listenerData, table);
        this.passwordControl = null;
        this.validateButton = null;
        this.unmaskCheckboxControl = null;
        this.listenerData = listenerData;
    } // end EditSecurIDUserDialogListener constructor

    /**
     * Reads the type item's source attribute, not its value. It writes Prefix for prefix, Suffix
     * for suffix, and User for anything else, including an empty source, into valueInTitleCase. If
     * no such item exists, nothing changes.
     */
    public static void initTypeLabel(Element listenerData)
    {
        try
        {
            // find items path
            String itemsXPath;
            if (listenerData.hasAttribute("items"))
            {
                itemsXPath = listenerData.getAttribute("items") + "/item";
            } // end if
            else
            {
                String dialogXPath = listenerData.getAttribute("dialog");
                itemsXPath = dialogXPath + "/items/item";
            } // end else
            // get type item, named "type" unless "typeAttribute" says otherwise
            String attributeName = listenerData.getAttribute("typeAttribute");
            // DOM returns an empty string for an absent attribute. So with no typeAttribute the
            // item named type is used, for example <dialog>/items/item[@name='type'].
            if ((attributeName == null) || (attributeName.equals("")))
            {
                attributeName = "type";
            } // end if
            String path = itemsXPath
                + "[@name='"
                + attributeName
                + "']";
            Element typeItem = (Element) XUIPath.getNode(listenerData, path);
            if (typeItem != null)
            {
                String typeValue = typeItem.getAttribute("source");
                if ("prefix".equals(typeValue))
                {
                    typeItem.setAttribute("valueInTitleCase", "Prefix");
                } // end if
                else if ("suffix".equals(typeValue))
                {
                    typeItem.setAttribute("valueInTitleCase", "Suffix");
                } // end if
                else
                {
                    typeItem.setAttribute("valueInTitleCase", "User");
                } // end else
            } // end if
        } // end try
        catch (Exception e)
        {
            e.printStackTrace();
        } // end catch
    } // end initTypeLabel()

    public void initItems()
    {
        // initialize items
        super.initItems();
        // Runs after the base setup has set the checkboxes and disabled Save; it only adds the
        // label.
        initTypeLabel(this.listenerData);
    } // end initItems()
} // end EditSecurIDUserDialogListener class
