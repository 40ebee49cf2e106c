/*
 * Guards the insertion of a SecurID user row. It scans the dialog's items for the id and type
 * values. It refuses the name <ANY> unless the type is user, shows an error over the parent dialog
 * and moves focus back to the name field. Otherwise the inherited addRow inserts the row;
 * exceptions are printed and reported as false.
 */
package com.dorroto.sbr.users;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InsertAndCloseSecurIDUserDialogListener extends
    InsertAndCloseUserDialogListener
{
    private Element nameControl;

    private Element parentDialog;

    public InsertAndCloseSecurIDUserDialogListener(Element listenerData,
        Element table,
        Element nameControl,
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
        this.nameControl = nameControl;
        this.parentDialog = parentDialog;
    }

    public boolean addRow()
    {
        try
        {
            // Both start empty, so a missing type item counts as not user and still blocks <ANY>.
            String name = "";
            String type = "";
            NodeList items = getItemsNodeList();
            int size = items.getLength();
            // Every item is visited; if two items share a name, the later one's value wins.
            for (int i = 0; i < size; i++)
            {
                Element item = (Element) items.item(i);
                if ("id".equals(item.getAttribute("name")))
                {
                    name = item.getAttribute("value");
                } // end if
                else if ("type".equals(item.getAttribute("name")))
                {
                    type = item.getAttribute("value");
                } // end else if
            } // end for
            // <ANY> is only allowed for plain users, matched escaped or not
            if (("&lt;ANY&gt;".equals(name) || "<ANY>".equals(name))
                && !"user".equals(type))
            {
                Bridge bridge = Bridge.getOrCreateBridge(
                    this.parentDialog,
                    XUI.getXUI(this.parentDialog));
                XUIDialog parent = (XUIDialog) bridge.getObject();
                Element parentProps = XUI.getChildElement(
                    this.parentDialog,
                    "properties");
                XUIDialogOptionPane.createDialog("The name '<ANY>' is not valid for Prefix or Suffix SecurID users.",
                    JOptionPane.ERROR_MESSAGE,
                    JOptionPane.DEFAULT_OPTION,
                    parentProps.getAttribute("Title"),
                    parent);
                // The name field's Swing component is reached through Bridge so that focus can
                // return to it after the message is raised.
                bridge = Bridge.getOrCreateBridge(
                    this.nameControl,
                    XUI.getXUI(this.nameControl));
                Component nameComponent = (Component) bridge.getObject();
                nameComponent.requestFocusInWindow();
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
} // end InsertAndCloseSecurIDUserDialogListener class
