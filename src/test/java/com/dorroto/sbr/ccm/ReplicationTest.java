/*
 * Adds and edits replica servers through the Replication panel and checks publish and notify
 * against the server's stored server list. Add is refused for a bad name and for no address before
 * a replica is stored; the edit then has to keep the stored encrypted password. Notify stamps
 * lastPublished on the selected replica only, publish on every replica except the primary. A
 * publish the access rules refuse is reported, and the previous rules are written back afterwards.
 */
package com.dorroto.sbr.ccm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorroto.sbr.Gui;
import com.interdim.funk.xui.ui.XUITable;

import java.io.StringWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The Replication panel as a user works it, through the program started by {@link Gui}: replica
 * servers added and edited with their addresses and password, and publish and notify.
 */
public class ReplicationTest {

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
        Gui.click("Replication");
    }

    /**
     * Stored servers are found by id, which is the entered name in lower case.
     */
    private static String server(String id) {
        return "/data/document[@path='/CCM/serverlist/']/*/server[@id='" + id + "']";
    }

    /**
     * Leaves the address dialog open; callers check the outcome and close it or correct the field.
     */
    private static void addAddress(String address) throws Exception {
        Gui.open("ccmAddressAdd", "ccmAddressDialog");
        Gui.enter("ccmAddressField", address);
        Gui.press("ccmAddressInsertOK");
    }

    @Test
    public void addRefusesABadNameAndNoAddressThenStoresTheReplicaAndEditKeepsItsPassword() throws Exception {
        assertEquals("Add Replica Server", Gui.open("ccmAdd", "ccmDialog"));
        // A name with a colon is refused with a message about server names.
        Gui.enter("ccmName", "a:b");
        Gui.press("ccmInsertOK");
        assertTrue(Gui.message().startsWith("The server name must not be empty"));
        Gui.enter("ccmName", "Replica2");
        Gui.press("ccmInsertOK");
        assertEquals("Please add at least one IP address.", Gui.message());
        // The address dialog stays open after the refusal, so the same field is corrected next.
        addAddress("10.0.0.300");
        assertEquals("Invalid IPv4 address '10.0.0.300'.", Gui.message());
        Gui.enter("ccmAddressField", "10.0.0.3");
        Gui.press("ccmAddressInsertOK");
        Gui.closed("ccmAddressDialog");
        Gui.type("ccmPassword", "pw");
        Gui.press("ccmInsertOK");
        Gui.closed("ccmDialog");
        // The name Replica2 is stored with the id replica2.
        assertEquals("10.0.0.3", Gui.stored(server("replica2")).getAttribute("address"));
        // Kept so the edit below can be shown to leave the encrypted password unchanged.
        String password = Gui.stored(server("replica2")).getAttribute("encryptedpassword");
        assertFalse(password.isEmpty());

        Gui.select("replicationTable", "replica2");
        assertEquals("Edit Replica Server", Gui.open("ccmEdit", "ccmDialog"));
        // The edit dialog shows eight asterisks in place of the password.
        assertEquals("********", Gui.property("ccmPassword", "Text"));
        assertEquals(1, ((XUITable) Gui.bean("ccmAddressTable")).getRowCount());
        addAddress("10.0.0.4");
        Gui.closed("ccmAddressDialog");
        Gui.press("ccmEditOK");
        Gui.closed("ccmDialog");
        // Several addresses are stored in one attribute, joined by commas in the order they were
        // added.
        assertEquals("10.0.0.3,10.0.0.4", Gui.stored(server("replica2")).getAttribute("address"));
        assertEquals(password, Gui.stored(server("replica2")).getAttribute("encryptedpassword"));
    }

    @Test
    public void notifyStampsTheSelectedReplicaAndPublishEveryReplica() throws Exception {
        // Two more non-primary replicas, so notify and publish can be told apart by which ones get
        // stamped.
        Gui.send("POST", "/CCM/serverlist/", "<servers><server id='r3' address='10.0.0.5' primary='false'/>"
            + "<server id='r4' address='10.0.0.6' primary='false'/></servers>");
        // Refresh reloads the table so r3 can be selected.
        Gui.pressAndWait("ccmRefresh");
        Gui.select("replicationTable", "r3");
        Gui.pressAndWait("ccmNotify");
        assertFalse(Gui.stored(server("r3")).getAttribute("lastPublished").isEmpty());
        // An unstamped replica has no lastPublished, which reads as the empty string.
        assertEquals("", Gui.stored(server("r4")).getAttribute("lastPublished"));
        Gui.pressAndWait("ccmPublish");
        assertFalse(Gui.stored(server("r4")).getAttribute("lastPublished").isEmpty());
        // Publish stamps r4 but leaves the primary server unstamped.
        assertEquals("", Gui.stored(server("primary")).getAttribute("lastPublished"));
    }

    @Test
    public void aRefusedPublishIsReported() throws Exception {
        // The current access rules are kept so they can be written back afterwards.
        Element rights = Gui.stored("/data/document[@path='/accessControl/']/accessControl");
        // Allows reading /CCM/command/ but not writing it, so the publish command is refused.
        Gui.send("POST", "/accessControl/", "<accessControl><access read='true' uri='/CCM/command/' write='false'/></accessControl>");
        try {
            Gui.press("ccmPublish");
            assertEquals("Permission denied.", Gui.message());
        } finally {
            StringWriter text = new StringWriter();
            // The saved element is serialised to text with a default Transformer, which copies it
            // unchanged, and PUT back in every case.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(rights), new StreamResult(text));
            Gui.send("PUT", "/accessControl/", text.toString());
        }
    }
}
