package com.dorroto.sbr.users;

import com.interdim.funk.xui.ui.listeners.XUIOpenDialogListener;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;

/**
 * Refresh Domain User Name User Listener
 *
 */
public class SetDomainUserName
    extends XUIOpenDialogListener {
    /**
     * Create a Refresh Domain User Name user listener
     *
     * @param listenerData
     *            The listener data.
     */
    public SetDomainUserName(Element listenerData) {
        super(listenerData);
    }

    /**
     * Handle activation of the Definition for Domain User Name menu item.
     *
     * @param evt
     *            The activation event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);

        // Only acts when the dialog closed with "0".
        if ("0".equals(getDialogCloseValue())) {
            NodeList    items =
                getItemsNodeList();

            if (items != null) {
                int itemsLength =
                    items.getLength();

                // The writes below use indexes up to 14, so the item list is expected to hold at
                // least 15 entries.
                if (itemsLength >= 5) {

                    // item 4 holds the selected tab index

                    int tabIndex =
                        0;

                    String  tab =
                        ((Element) items.item(4)).getAttribute("value");

                    // A non-numeric tab value falls back to tab 0, the user tab.
                    try {
                        tabIndex =
                            Integer.parseInt(tab);
                    } catch (NumberFormatException e) {
                        tabIndex =
                            0;
                    }

                    // The tab index also selects the item holding the chosen list value. For
                    // example, domain "CORP" and value "jsmith" give the source \\CORP\JSMITH.
                    if (itemsLength > tabIndex) {
                        // the value from the domain combo box

                        String  domain = ((Element) items.item(2)).getAttribute("value");

                        Element item =
                            ((Element) items.item(tabIndex));

                        // the value from the user/group list box

                        String  value = item.getAttribute("value");

                        // put the the domainUserName in the data

                        ((Element) items.item(3)).setAttribute("source", "\\\\" + domain + "\\" + value.toUpperCase());

                        // set HasDomainUserName to true

                        ((Element) items.item(13)).setAttribute("value", "true");

                        // Any tab other than 0 is treated as the group tab.
                        if (tabIndex == 0) {
                            // user tab is selected

                            ((Element) items.item(5)).setAttribute("source", "user");

                            // enable userListView and disable groupListView

                            ((Element) items.item(12)).setAttribute("source", "true");
                            ((Element) items.item(14)).setAttribute("source", "false");

                        } else {
                            // group tab is selected

                            ((Element) items.item(5)).setAttribute("source", "group");

                            // disable userListView and enable groupListView

                            ((Element) items.item(12)).setAttribute("source", "false");
                            ((Element) items.item(14)).setAttribute("source", "true");
                        }

                        // mark hasDomainUserName read-only

                        ((Element) items.item(13)).setAttribute("source", "false");
                    }
                }
            }
        }
    }
}
