package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUIListModel;
import com.interdim.funk.xui.ui.listeners.XUIOpenDialogListener;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 *  Open dialog listener for attribute add. Checks if there are no attributes
 *  in the list and displays a message indicating such.
 *
 *@.group   misc
 */
public class SBROpenAttributeDialog extends XUIOpenDialogListener {
    /**
     *  The table.
     */
    private Element tableElement;

    /**
     *  The source list JList.
     */
    private JList attribJList = null;
    /**
     *  The properties of the list.
     */
    private Element listProperties = null;
    /**
     * XPath to the source list, resolved against the target on first open.
     */
    private String listPath;

    /**
     *  Constructor for the SBROpenAttributeDialog object
     *
     *@param  listenerData  The listener data.
     *@param  table         The table data.
     */
    public SBROpenAttributeDialog(Element listenerData, Element table) {
        super(listenerData);
        this.tableElement = table;
        this.listPath = listenerData.getAttribute("list");
    }


    /**
     *  Opens the dialog.
     */
    public void openDialog() {
        // The list is looked up once and then cached. If the lookup fails, the list stays null
        // and the next open tries again.
        if (attribJList == null) {
            try {
                Element listElement = (Element)XUIPath.getNode(getTarget(), listPath);
                listProperties = XUI.getChildElement(listElement, "properties");
                XUI xui = XUI.getXUI(listElement);
                Bridge bridge = Bridge.getOrCreateBridge(listElement, xui);
                attribJList = (JList)bridge.getObject();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        XUIListModel listModel = (XUIListModel)attribJList.getModel();
        // With an empty list, only an information message is shown and the dialog is not opened.
        if (listModel.getSize() == 0) {
            XUIDialogOptionPane.createDialog("There are no attributes to add because there are no RADIUS Clients.\n" +
                "Please create a RADIUS Client before continuing.", JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, "Add Attribute", (Component)getDialogObject());
            return;
        }

        Element tableProperties = XUI.getChildElement(tableElement, "properties");
        // "-1" means no table row is selected. In that case the first list entry is preselected.
        if ("-1".equals(tableProperties.getAttribute("SelectedRow"))) {
            listProperties.setAttribute("SelectedIndex", "0");
        }

        super.openDialog();
    }
}
