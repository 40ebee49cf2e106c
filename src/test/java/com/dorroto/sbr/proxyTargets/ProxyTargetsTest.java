/*
 * Drives the Proxy Targets panel of the running program, which is started once for the class and
 * shared by its tests. target reads a stored proxy target by id through Gui.stored and returns
 * null when none exists. The tests work the target dialog and check the stored attributes.
 */
package com.dorroto.sbr.proxyTargets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dorroto.sbr.Gui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The Proxy Targets panel as a user works it, through the program started by {@link Gui}: add,
 * edit, copy, paste and delete proxy targets, and the mistakes their dialog refuses.
 */
public class ProxyTargetsTest {

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
        Gui.click("Proxy Targets");
    }

    private static Element target(String id) throws Exception {
        // The id is placed between apostrophes unescaped, so ids must be free of apostrophes;
        // <ROAMING> passes as it is.
        return Gui.stored("/data/document[@path='/radiusProxyTargets/']/*/radiusProxyTarget[@id='" + id + "']");
    }

    @Test
    public void addStoresTheTargetWithItsPortsAndSecret() throws Exception {
        assertEquals("Add Proxy Target", Gui.open("ptAdd", "ptDialog"));
        Gui.enter("ptName", "pt1");
        Gui.enter("ptAddress", "10.7.7.7");
        Gui.type("ptSecret", "s1");
        // The auth-port box is ticked so that the typed port is stored; the accounting port, left
        // alone, is stored as 0, and forwarding of accounting is on by default.
        Gui.pressAndWait("ptAuthPortBox");
        Gui.enter("ptAuthPort", "1812");
        Gui.press("ptInsertOK");
        Gui.closed("ptDialog");
        Element stored = target("pt1");
        assertEquals("10.7.7.7", stored.getAttribute("ipAddress"));
        assertEquals("1812", stored.getAttribute("authPort"));
        assertEquals("0", stored.getAttribute("acctPort"));
        assertEquals("true", stored.getAttribute("forwardAccounting"));
        assertFalse(stored.getAttribute("encryptedsharedSecret").isEmpty());
    }

    @Test
    public void addRefusesNoNameNoAccountingAndAPortOutOfRangeAndRoamingHasNoAddress() throws Exception {
        Gui.open("ptAdd", "ptDialog");
        Gui.press("ptInsertOK");
        assertEquals("Please enter a name for this Proxy Target.", Gui.message());
        Gui.enter("ptName", "pt9");
        Gui.enter("ptAddress", "10.9.9.9");
        // Unticking forward leaves no accounting method, which is refused; ticking record fixes
        // that.
        Gui.pressAndWait("ptForward");
        Gui.press("ptInsertOK");
        assertEquals("Please check at least one accounting requests method.", Gui.message());
        Gui.pressAndWait("ptRecord");
        Gui.pressAndWait("ptAcctPortBox");
        // 70000 is above the range of 0 to 65535 and is refused, and nothing is stored yet.
        Gui.enter("ptAcctPort", "70000");
        Gui.press("ptInsertOK");
        assertEquals("Accounting port is out of range - please enter a value between 0 and 65535, inclusive.", Gui.message());
        assertNull(target("pt9"));
        // Renamed <ROAMING>, the target is stored with an empty address despite the one typed.
        Gui.enter("ptName", "<ROAMING>");
        Gui.enter("ptAcctPort", "1813");
        Gui.press("ptInsertOK");
        Gui.closed("ptDialog");
        assertEquals("", target("<ROAMING>").getAttribute("ipAddress"));
        assertEquals("true", target("<ROAMING>").getAttribute("recordAccounting"));
    }

    @Test
    public void editKeepsTheSecretAndPasteAddsTheCopyAndDeleteRemovesIt() throws Exception {
        Gui.send("POST", "/radiusProxyTargets/", "<targets><radiusProxyTarget id='pt2' ipAddress='10.8.8.8' authPort='1645'"
            + " acctPort='0' forwardAccounting='true' cleartextsharedSecret='x'/></targets>");
        Gui.pressAndWait("ptRefresh");
        String secret = target("pt2").getAttribute("encryptedsharedSecret");
        Gui.select("proxyTargetsTable", "pt2");
        assertEquals("Edit Proxy Target", Gui.open("ptEdit", "ptDialog"));
        // Edit masks the secret and shows the auth-port box ticked for a target that has an auth
        // port.
        assertEquals("********", Gui.property("ptSecret", "Text"));
        assertEquals("true", Gui.property("ptAuthPortBox", "Selected"));
        // Gui.type adds to the field, so 181 plus 2 gives 1812, and editing the port keeps the
        // stored secret.
        Gui.enter("ptAuthPort", "181");
        Gui.type("ptAuthPort", "2");
        Gui.press("ptEditOK");
        Gui.closed("ptDialog");
        assertEquals("1812", target("pt2").getAttribute("authPort"));
        assertEquals(secret, target("pt2").getAttribute("encryptedsharedSecret"));

        Gui.select("proxyTargetsTable", "pt2");
        // The pasted copy, renamed pt3, keeps the same encrypted secret, and Delete removes it.
        Gui.pressAndWait("ptCopy");
        assertEquals("Paste Proxy Target", Gui.open("ptPaste", "ptDialog"));
        Gui.enter("ptName", "pt");
        Gui.type("ptName", "3");
        Gui.press("ptInsertOK");
        Gui.closed("ptDialog");
        assertEquals(secret, target("pt3").getAttribute("encryptedsharedSecret"));
        Gui.select("proxyTargetsTable", "pt3");
        Gui.pressAndWait("ptDelete");
        assertNull(target("pt3"));
    }
}
