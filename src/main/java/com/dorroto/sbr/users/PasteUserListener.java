/*
 * Paste listener for user dialogs. After the superclass setup, initItems looks up the properties
 * elements of the use-profile checkbox, the max-connections checkbox and field, and the save
 * button, using XPaths stored in listenerData, and passes them to
 * EditUserDialogListener.initializeControls. checkForErrors reads the pasted item named by
 * itemProperty. If the item's value is non-empty and Util.findChildByAttributeValue finds no
 * matching id under the list's parent element, it clears the value and shows an error dialog. Both
 * methods log exceptions and do not rethrow them.
 */
package com.dorroto.sbr.users;

import com.dorroto.logging.Level;
import com.dorroto.sbr.SBRPasteListener;
import com.dorroto.sbr.Util;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 * Paste User Listener
 *
 */
public class PasteUserListener
    extends SBRPasteListener {
    /**
     * Set in checkForErrors. If the lookup throws before the assignment, the item from the
     * previous call is still used by the error branch.
     */
    private Element item;
    private Element listenerData;
    private Element useProfileCheckboxControlProperties                      = null;
    private Element maximumConcurrentConnectionsCheckboxControlProperties    = null;
    private Element maximumConcurrentConnectionsControlProperties            = null;
    private Element saveButtonProperties                                     = null;

    /**
     * Create a Paste User listener
     *
     * @param listenerData
     *            The listener data.
     */
    public PasteUserListener(Element listenerData) {
        super(listenerData);
        this.listenerData = listenerData;
    }

    /**
     * Initialize the paste dialog
     *
     */
    public void initItems() {
        super.initItems();

        // saveButtonProperties is assigned last, so it marks a complete lookup. If any lookup
        // throws, it stays null and all four lookups run again on the next initItems.
        if (saveButtonProperties == null) {
            try {
                useProfileCheckboxControlProperties                     =
                    (Element)
                        XUIPath
                            .getNode(this.listenerData, this.listenerData
                                .getAttribute("useProfileCheckboxControlXPath")
                                + "/properties");
                maximumConcurrentConnectionsCheckboxControlProperties   =
                    (Element)
                        XUIPath
                            .getNode(this.listenerData, this.listenerData
                                .getAttribute("maximumConcurrentConnectionsCheckboxControlXPath")
                                + "/properties");
                maximumConcurrentConnectionsControlProperties           =
                    (Element)
                        XUIPath
                            .getNode(this.listenerData, this.listenerData
                                .getAttribute("maximumConcurrentConnectionsControlXPath")
                                + "/properties");
                saveButtonProperties                                    =
                    (Element) XUIPath.getNode(this.listenerData, this.listenerData.getAttribute("saveButtonXPath")
                        + "/properties");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Runs on every initItems, including after a failed lookup that left some of the
            // elements null.
            EditUserDialogListener.initializeControls(
                getTarget(),
                this.listenerData,
                useProfileCheckboxControlProperties,
                maximumConcurrentConnectionsCheckboxControlProperties,
                maximumConcurrentConnectionsControlProperties,
                saveButtonProperties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkForErrors() {
        String itemToSelect = "";
        boolean found       = false;

        try {
            // For example, itemProperty "profile" gives the path item[@name='profile'].
            String itemPath =
                "item[@name='" + this.listenerData.getAttribute("itemProperty") + "']";
            this.item =
                (Element) XUIPath.getNode(getItems(), itemPath);

            itemToSelect =
                item.getAttribute("value");

            // An empty pasted value needs no check, so the method returns without showing any
            // dialog.
            if (itemToSelect.equals("")) {
                return;
            }

            // verify item exists in list

            String listPath =
                this.listenerData.getAttribute("listPath");

            // Drops the last path step; for example "model/profiles/profile" becomes
            // "model/profiles". A listPath without '/' makes lastIndexOf return -1, so substring
            // throws, and the handler below logs the exception.
            String parentPath =
                listPath.substring(0, listPath.lastIndexOf('/'));

            Element parentItem =
                (Element) XUIPath.getNode(this.listenerData, parentPath);

            // If parentPath resolves to nothing, found stays false and the value is treated as
            // missing.
            if (parentItem != null) {
                found =
                    Util.findChildByAttributeValue(parentItem, "id", itemToSelect);
            }
        } catch (java.lang.Exception e) {
            getXUI().logn(
                Level.SEVERE,
                "Exception caught while selecting node",
                e,
                getDialog(),
                "SELECT_NODE_FAILURE_LOG_INFO");
        }

        // Also reached after a caught exception, unless no item was found. For example, pasted
        // "gold" with no child id "gold" clears the value and shows "Profile 'gold' does not exist".
        if (!found && this.item != null) {
            this.item.setAttribute("value", "");

            XUIDialog   dialog =
                (XUIDialog) getDialogObject();

            XUIDialogOptionPane
                .createDialog(
                    "Profile '" + itemToSelect + "' does not exist",
                    JOptionPane.ERROR_MESSAGE,
                    JOptionPane.DEFAULT_OPTION,
                    dialog.getTitle(),
                    dialog);
        }
    }
}
