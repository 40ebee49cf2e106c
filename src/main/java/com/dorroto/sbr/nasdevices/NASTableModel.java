/*
 * Table model for RADIUS client rows in which each row element may carry IPv4 or IPv6 attributes.
 * Two display columns each merge a pair of them. setBridge first lets the superclass bind, then
 * reads optional overrides for the column titles and the four attribute names from the model's own
 * element. getValueAt matches each cell's column by its header text against those titles and falls
 * back to the superclass for any other column.
 */
package com.dorroto.sbr.nasdevices;

import com.dorroto.sbr.SBRTableModel;
import com.interdim.funk.xui.beandom.Bridge;

/*
 * This class accounts for the fact that a row might have either an IPv4
 * or an IPv6 address. The IP address column shows the IPv4 address if
 * there is one, otherwise the IPv6 address.
 */
public class NASTableModel extends SBRTableModel {
    /**
     * Defaults, each replaced by an attribute of the same name on the model element.
     */
    private String ipAddressColumnName = "IP Address";
    private String ipv4AddressAttribName = "ipAddress";
    private String ipv6AddressAttribName = "ipV6Address";
    private String ipAddressPoolColumnName = "Address Pool";
    private String ipv4AddressPoolAttribName = "ipAddressPool";
    private String ipv6AddressPoolAttribName = "ipV6AddressPool";
    
    public void setBridge(Bridge bridge) {
        super.setBridge(bridge);
        // The hasAttribute guards keep the defaults when an attribute is absent; a present but
        // empty attribute replaces the default with an empty string.
        if (getElement().hasAttribute("ipAddressColumnName")) {
            ipAddressColumnName = getElement().getAttribute("ipAddressColumnName");
        }
        if (getElement().hasAttribute("ipv4AddressAttribName")) {
            ipv4AddressAttribName = getElement().getAttribute("ipv4AddressAttribName");
        }
        if (getElement().hasAttribute("ipv6AddressAttribName")) {
            ipv6AddressAttribName = getElement().getAttribute("ipv6AddressAttribName");
        }
        if (getElement().hasAttribute("ipAddressPoolColumnName")) {
            ipAddressPoolColumnName = getElement().getAttribute("ipAddressPoolColumnName");
        }
        if (getElement().hasAttribute("ipv4AddressPoolAttribName")) {
            ipv4AddressPoolAttribName = getElement().getAttribute("ipv4AddressPoolAttribName");
        }
        if (getElement().hasAttribute("ipv6AddressPoolAttribName")) {
            ipv6AddressPoolAttribName = getElement().getAttribute("ipv6AddressPoolAttribName");
        }
    }
    
    public Object getValueAt(int row, int column) {
        // Columns are matched by header text, so a table with a renamed column needs
        // ipAddressColumnName set. For example, ipAddress="" and ipV6Address="2001:db8::1" shows
        // the IPv6 value; if both are empty, the cell is "".
        if (getColumnName(column).equals(ipAddressColumnName)) {
            if (!getRowElement(row).getAttribute(ipv4AddressAttribName).equals("")) {
                return getRowElement(row).getAttribute(ipv4AddressAttribName);
            }
            else {
                return getRowElement(row).getAttribute(ipv6AddressAttribName);
            }
        } else if (getColumnName(column).equals(ipAddressPoolColumnName)) {
            // The IPv4 pool attribute wins unless it is empty, as for the address.
            if (!getRowElement(row).getAttribute(ipv4AddressPoolAttribName).equals("")) {
                return getRowElement(row).getAttribute(ipv4AddressPoolAttribName);
            }
            else {
                return getRowElement(row).getAttribute(ipv6AddressPoolAttribName);
            }
        }

        // Every column other than the two merged ones is handled by the superclass.
        return super.getValueAt(row, column);
    }
    

}
