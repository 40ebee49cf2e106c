/*
 * Drives the RADIUS Clients panel of the running program. The class starts the program once and
 * opens the panel, so all tests share one server and one table; each test uses its own client ids,
 * while localNAS is there from the start. serverHas posts a client and refreshes the table, and
 * client builds the XPath by which Gui.stored reads a stored client back. Checks look at the
 * stored document, above all at the shared secret, which the tests expect only as
 * encryptedsharedSecret.
 */
package com.dorroto.sbr.nasdevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorroto.sbr.Gui;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.XUITable;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The RADIUS Clients panel as a user works it, through the program started by {@link Gui}:
 * add, edit (with the shared secret), delete, copy, paste, clear the clipboard, the table's popups,
 * and the mistakes the dialog refuses.
 */
public class RadiusClientsTest {

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
        Gui.click("RADIUS Clients");
    }

    /**
     * The id goes into the XPath between apostrophes unescaped, so it must not contain one.
     */
    private static String client(String id) {
        return "/data/document[@path='/radiusClients/']/radiusClients/radiusClient[@id='" + id + "']";
    }

    /** Adds a client on the stand-in, as another administrator would, and shows it in the table. */
    private static void serverHas(String attributes) throws Exception {
        Gui.send("POST", "/radiusClients/", "<radiusClients><radiusClient " + attributes + "/></radiusClients>");
        Gui.pressAndWait("nasRefresh");
    }

    @Test
    public void addStoresTheClientWithItsSecretEncrypted() throws Exception {
        // Gui.open returns the dialog's title, which tells Add from Edit and Paste.
        assertEquals("Add RADIUS Client", Gui.open("nasAdd", "nasDialog"));
        Gui.enter("nasName", "added1");
        Gui.enter("nasAddress", "10.1.1.1");
        Gui.onEventThread(() -> ((JComboBox<?>) Gui.bean("nasVendor")).setSelectedItem("Cisco"));
        Gui.type("nasSecret", "abc");
        Gui.press("nasInsertOK");
        Gui.closed("nasDialog");
        Element stored = Gui.stored(client("added1"));
        assertEquals("10.1.1.1", stored.getAttribute("ipAddress"));
        assertEquals("Cisco", stored.getAttribute("vendor"));
        // Left untouched, keepAliveSecs is stored as 0, and the typed secret reaches the store
        // only encrypted.
        assertEquals("0", stored.getAttribute("keepAliveSecs"));
        assertFalse(stored.getAttribute("encryptedsharedSecret").isEmpty());
        assertFalse(stored.hasAttribute("cleartextsharedSecret"));
        // Selecting the row confirms that the new client shows in the table.
        Gui.select("radiusClientsTable", "added1");
    }

    @Test
    public void addRefusesAMissingNameABadAddressAndATakenName() throws Exception {
        assertEquals("Add RADIUS Client", Gui.open("nasAdd", "nasDialog"));
        // Faults are met one at a time: an empty name, then an octet above 255, then a name
        // already taken.
        Gui.press("nasInsertOK");
        assertEquals("Please enter a name for this RADIUS Client.", Gui.message());
        Gui.enter("nasName", "bad1");
        Gui.enter("nasAddress", "300.1.1.1");
        Gui.press("nasInsertOK");
        // typed over as the message closes: without a window manager the focus may go from the
        // refused address to the main window, and the field's verifier would complain too
        assertEquals("Please enter a valid IP address.", Gui.message(() -> ((JTextComponent) Gui.bean("nasAddress")).setText("10.9.9.9")));
        Gui.enter("nasAddress", "10.9.9.9");
        Gui.enter("nasName", "localNAS");
        Gui.press("nasInsertOK");
        assertEquals("An item with that name already exists.", Gui.message());
        // A refused name keeps the dialog open; after Cancel nothing named bad1 is stored and
        // localNAS keeps its address.
        assertTrue(((Component) Gui.bean("nasDialog")).isShowing());
        Gui.press("nasCancel");
        Gui.closed("nasDialog");
        assertNull(Gui.stored(client("bad1")));
        assertEquals("127.0.0.1", Gui.stored(client("localNAS")).getAttribute("ipAddress"));
    }

    @Test
    public void editKeepsTheSecretUntilANewOneIsTyped() throws Exception {
        serverHas("id='edit1' ipAddress='10.2.2.2' vendor='Cisco' cleartextsharedSecret='one'");
        String first = Gui.stored(client("edit1")).getAttribute("encryptedsharedSecret");
        Gui.select("radiusClientsTable", "edit1");
        assertEquals("Edit RADIUS Client", Gui.open("nasEdit", "nasDialog"));
        // Edit shows the secret as a mask and keeps OK off until something changes.
        assertEquals("********", Gui.property("nasSecret", "Text"));
        assertEquals("false", Gui.property("nasEditOK", "Enabled"));
        // Typing into the masked field replaces the mask rather than adding to it, and the Unmask
        // control turns on.
        Gui.type("nasSecret", "two");
        assertEquals("two", Gui.property("nasSecret", "Text"));
        assertEquals("true", Gui.property("nasUnmask", "Enabled"));
        Gui.press("nasEditOK");
        Gui.closed("nasDialog");
        // The new secret is stored encrypted and differs from the first, with no cleartext copy
        // kept.
        String second = Gui.stored(client("edit1")).getAttribute("encryptedsharedSecret");
        assertNotEquals(first, second);
        assertFalse(second.isEmpty());
        assertFalse(Gui.stored(client("edit1")).hasAttribute("cleartextsharedSecret"));

        Gui.select("radiusClientsTable", "edit1");
        assertEquals("Edit RADIUS Client", Gui.open("nasEdit", "nasDialog"));
        // A change dropped with Cancel leaves the stored secret as it was.
        Gui.type("nasSecret", "x");
        Gui.press("nasCancel");
        Gui.closed("nasDialog");
        assertEquals(second, Gui.stored(client("edit1")).getAttribute("encryptedsharedSecret"));

        Gui.select("radiusClientsTable", "edit1");
        assertEquals("Edit RADIUS Client", Gui.open("nasEdit", "nasDialog"));
        // An incomplete address turns OK off; Gui.type adds to the field, so typing 3 completes
        // the address and turns OK back on, and editing only the address keeps the secret
        // unchanged.
        Gui.enter("nasAddress", "10.2.2.");
        assertEquals("false", Gui.property("nasEditOK", "Enabled"));
        Gui.type("nasAddress", "3");
        assertEquals("true", Gui.property("nasEditOK", "Enabled"));
        Gui.press("nasEditOK");
        Gui.closed("nasDialog");
        assertEquals("10.2.2.3", Gui.stored(client("edit1")).getAttribute("ipAddress"));
        assertEquals(second, Gui.stored(client("edit1")).getAttribute("encryptedsharedSecret"));
    }

    @Test
    public void editOfAClientWhosePoolIsGoneSaysSo() throws Exception {
        serverHas("id='pooled1' ipAddress='10.3.3.3' ipAddressPool='gone'");
        Gui.select("radiusClientsTable", "pooled1");
        assertEquals("Edit RADIUS Client", Gui.open("nasEdit", "nasDialog"));
        // Opening Edit reports at once that the pool named by the client is missing.
        assertEquals("IP address pool 'gone' does not exist", Gui.message());
        Gui.press("nasCancel");
        Gui.closed("nasDialog");
    }

    @Test
    public void deleteRemovesTheClientFromTheServer() throws Exception {
        serverHas("id='del1' ipAddress='10.4.4.4'");
        Gui.select("radiusClientsTable", "del1");
        Gui.pressAndWait("nasDelete");
        // Delete drops the client from the store and from every table row.
        assertNull(Gui.stored(client("del1")));
        XUITable table = (XUITable) Gui.bean("radiusClientsTable");
        for (int row = 0; row < table.getRowCount(); row++) {
            assertNotEquals("del1", table.getValueAt(row, 0));
        }
    }

    @Test
    public void pasteAddsTheCopyUnderItsNewNameAndClearingTheClipboardEndsPaste() throws Exception {
        serverHas("id='copy1' ipAddress='10.5.5.5' vendor='Ascend' keepAliveSecs='30' cleartextsharedSecret='s'");
        Gui.select("radiusClientsTable", "copy1");
        Gui.pressAndWait("nasCopy");
        // Copy turns Paste on; Paste opens with the copied name, which is changed before OK so the
        // two names differ.
        assertEquals("true", Gui.property("nasPaste", "Enabled"));
        assertEquals("Paste RADIUS Client", Gui.open("nasPaste", "nasDialog"));
        assertEquals("copy1", Gui.property("nasName", "Text"));
        // The assume-down box comes ticked for this copy.
        assertEquals("true", Gui.property("nasAssumeDown", "Selected"));
        Gui.enter("nasName", "copy2");
        Gui.press("nasInsertOK");
        Gui.closed("nasDialog");
        Element copy = Gui.stored(client("copy2"));
        Element original = Gui.stored(client("copy1"));
        assertEquals("10.5.5.5", copy.getAttribute("ipAddress"));
        assertEquals("Ascend", copy.getAttribute("vendor"));
        assertEquals("30", copy.getAttribute("keepAliveSecs"));
        // The copy keeps the vendor, the keep-alive and the same encrypted secret as its source.
        assertEquals(original.getAttribute("encryptedsharedSecret"), copy.getAttribute("encryptedsharedSecret"));
        // Clearing the clipboard turns off both paste controls.
        Gui.pressAndWait("nasClear");
        assertEquals("false", Gui.property("nasPaste", "Enabled"));
        assertEquals("false", Gui.property("nasPasteP", "Enabled"));
    }

    @Test
    public void rightClickShowsTheWritePopupOrWithoutWriteAccessTheReadPopup() throws Exception {
        XUITable table = (XUITable) Gui.bean("radiusClientsTable");
        Component write = (Component) Gui.bean("radiusClientsTablePopup");
        Component read = (Component) Gui.bean("radiusClientsReadPopup");
        // A right-button press at (5,5), flagged as a popup trigger, selects the row under it,
        // localNAS, and shows the write popup.
        Gui.onEventThread(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true,
            MouseEvent.BUTTON3)));
        Gui.waitFor(write::isShowing);
        assertEquals("localNAS", table.getValueAt(table.getSelectedRow(), 0));
        Gui.onEventThread(() -> write.setVisible(false));
        // Write access for /radiusClients/ lives in the accessControl model; setting it to false
        // makes the same click show the read popup.
        Element access = (Element) XUIPath.getNode(Gui.element("mainFrame"),
            "model('accessControl')/accessControl/access[@uri='/radiusClients/']");
        access.setAttribute("write", "false");
        try {
            Gui.onEventThread(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1,
                true, MouseEvent.BUTTON3)));
            Gui.waitFor(read::isShowing);
            assertFalse(write.isShowing());
        } finally {
            // Restored in finally, since the other tests in this class need write access.
            access.setAttribute("write", "true");
            Gui.onEventThread(() -> read.setVisible(false));
        }
    }
}
