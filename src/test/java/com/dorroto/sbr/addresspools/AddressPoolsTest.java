/*
 * Works the Address Pools panel's two tabs, IP ranges and IPX pools, through their dialogs and
 * checks the server's stored pools. tab brings a tab's table into view before each test, and pool
 * builds the XPath used with Gui.stored. A refused address leaves the dialog open and is corrected
 * in the same dialog.
 */
package com.dorroto.sbr.addresspools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorroto.sbr.Gui;
import com.interdim.funk.xui.ui.XUITable;

import java.awt.Component;

import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Address Pools panel as a user works it, through the program started by {@link Gui}: IP
 * address ranges and IPX pools added, edited and deleted, and the addresses they refuse.
 */
public class AddressPoolsTest {

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
    }

    private static void tab(int index, String shown) throws Exception {
        Gui.click("Address Pools");
        Gui.onEventThread(() -> Gui.find(Gui.frame.getComponent("Address Pools"), JTabbedPane.class).setSelectedIndex(index));
        // Waits until the bean is known and its component is actually showing, so the buttons on
        // that tab can be pressed.
        Gui.waitFor(() -> Gui.element(shown) != null && ((Component) Gui.bean(shown)).isShowing());
    }

    /**
     * tab is the path segment "IP" or "IPX"; the root element under the document may have any
     * name.
     */
    private static String pool(String tab, String id) {
        return "/data/document[@path='/addressPools/" + tab + "/']/*/pool[@id='" + id + "']";
    }

    @Test
    public void ipRangesAreAddedEditedAndDeletedWithCheckedAddresses() throws Exception {
        tab(0, "ipPoolsTable");
        assertEquals("Add IP Address Range", Gui.open("ipPoolAdd", "ipPoolDialog"));
        Gui.enter("ipPoolName", "pool2");
        // The last octet is 300, above 255.
        Gui.enter("ipPoolAddress", "10.20.0.300");
        Gui.enter("ipPoolCount", "5");
        Gui.press("ipPoolInsertOK");
        assertEquals("Invalid IPv4 address '10.20.0.300'.", Gui.message());
        // The refused range is not stored, and the dialog stays open so the address can be
        // corrected.
        assertNull(Gui.stored(pool("IP", "pool2")));
        Gui.enter("ipPoolAddress", "10.20.0.1");
        Gui.press("ipPoolInsertOK");
        Gui.closed("ipPoolDialog");
        assertEquals("10.20.0.1", Gui.stored(pool("IP", "pool2")).getAttribute("address"));
        assertEquals("5", Gui.stored(pool("IP", "pool2")).getAttribute("count"));

        Gui.select("ipPoolsTable", "pool2");
        assertEquals("Edit IP Address Range", Gui.open("ipPoolEdit", "ipPoolDialog"));
        // 256 is one above the largest octet, so the edit is refused like the add.
        Gui.enter("ipPoolAddress", "10.20.1.256");
        Gui.press("ipPoolEditOK");
        assertEquals("Invalid IPv4 address '10.20.1.256'.", Gui.message());
        Gui.enter("ipPoolAddress", "10.20.1.1");
        Gui.press("ipPoolEditOK");
        Gui.closed("ipPoolDialog");
        assertEquals("10.20.1.1", Gui.stored(pool("IP", "pool2")).getAttribute("address"));

        Gui.select("ipPoolsTable", "pool2");
        // Deleting stores the removal without any confirmation message in between.
        Gui.pressAndWait("ipPoolDelete");
        assertNull(Gui.stored(pool("IP", "pool2")));
    }

    @Test
    public void ipxPoolsTakeAHexadecimalNetworkShownWith0x() throws Exception {
        tab(1, "ipxPoolsTable");
        assertEquals("Add IPX Address Pool", Gui.open("ipxPoolAdd", "ipxPoolDialog"));
        Gui.enter("ipxPoolName", "ipx1");
        // zz is not hexadecimal; the message has more text after the quoted value.
        Gui.enter("ipxPoolNetwork", "zz");
        Gui.press("ipxPoolInsertOK");
        assertTrue(Gui.message().startsWith("Invalid IPX address 'zz'."));
        Gui.enter("ipxPoolNetwork", "1A2B");
        Gui.press("ipxPoolInsertOK");
        Gui.closed("ipxPoolDialog");
        // The network is stored as entered, without any prefix.
        assertEquals("1A2B", Gui.stored(pool("IPX", "ipx1")).getAttribute("network"));
        Gui.select("ipxPoolsTable", "ipx1");
        XUITable table = (XUITable) Gui.bean("ipxPoolsTable");
        // Column 1 of the table shows the stored 1A2B with 0x in front.
        assertEquals("0x1A2B", table.getValueAt(table.getSelectedRow(), 1));
    }
}
