/*
 * Works the Authentication Policies table and its EAP dialog, checking what Apply stores in the
 * default realm. Each test writes a realm with Gui.send, presses Reload and waits for the expected
 * row count before acting. Apply is enabled only while there are changes, and the last active
 * method cannot be deactivated.
 */
package com.dorroto.sbr.configuration;

import static org.junit.Assert.assertEquals;

import com.dorroto.sbr.Gui;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Authentication Policies panel as a user works it, through the program started by
 * {@link Gui}: methods activated, deactivated (never the last active one) and reordered, Apply
 * and Reload.
 */
public class AuthenticationPoliciesTest {

    /**
     * Selects the realm's authentication methods in order; METHODS + "[2]" is the second one.
     */
    private static final String METHODS = "/data/document[@path='/authenticationRealms/']/realm/authenticationMethods/authenticationMethod";

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
        Gui.click("Authentication Policies");
    }

    @Test
    public void methodsAreDeactivatedButNotAllReorderedAppliedAndReloaded() throws Exception {
        // Two active methods and one inactive; Native User carries two EAP types in order.
        Gui.send("PUT", "/authenticationRealms/", "<realm id='default'><authenticationMethods>"
            + "<authenticationMethod name='Native User' active='true'><eapMethods><eapMethod name='TTLS' order='0'/>"
            + "<eapMethod name='PEAP' order='1'/></eapMethods></authenticationMethod>"
            + "<authenticationMethod name='Windows Domain User' active='true'/><authenticationMethod name='UNIX User' active='false'/>"
            + "</authenticationMethods></realm>");
        Gui.pressAndWait("policyReload");
        AuthenticationMethodsTable table = (AuthenticationMethodsTable) Gui.bean("policyMethodsTable");
        Gui.waitFor(() -> table.getRowCount() == 3);
        // Column 2 lists a method's EAP types, joined by ", " in their order.
        assertEquals("TTLS, PEAP", table.getValueAt(0, 2));
        assertEquals("false", Gui.property("policyApply", "Enabled"));
        // Column 1 is the active flag; clearing it on row 0 is a change, so Apply is enabled.
        Gui.onEventThread(() -> table.setValueAt(Boolean.FALSE, 0, 1));
        assertEquals("true", Gui.property("policyApply", "Enabled"));
        // invokeLater lets the test thread go on to Gui.message while the refusal is showing.
        SwingUtilities.invokeLater(() -> table.setValueAt(Boolean.FALSE, 1, 1));
        assertEquals("You must leave at least one Authentication Method active.", Gui.message());
        // With Native User off and UNIX User already inactive, Windows Domain User is the last
        // active one, so it stays active.
        assertEquals(Boolean.TRUE, table.getValueAt(1, 1));
        Gui.onEventThread(() -> table.setSelectedRow(2));
        // Moves UNIX User from row 2 up to row 1.
        Gui.pressAndWait("policyUp");
        assertEquals("UNIX User", table.getValueAt(1, 0));
        Gui.pressAndWait("policyApply");
        assertEquals("false", Gui.property("policyApply", "Enabled"));
        // Apply stores the new order and the new active flag, and disables Apply again.
        assertEquals("UNIX User", Gui.stored(METHODS + "[2]").getAttribute("name"));
        assertEquals("false", Gui.stored(METHODS + "[@name='Native User']").getAttribute("active"));

        Gui.send("PUT", "/authenticationRealms/", "<realm id='default'><authenticationMethods>"
            + "<authenticationMethod name='Native User' active='true'/></authenticationMethods></realm>");
        Gui.pressAndWait("policyReload");
        Gui.waitFor(() -> table.getRowCount() == 1);
        // Reload replaces all rows with the server's single active method.
        assertEquals(Boolean.TRUE, table.getValueAt(0, 1));
    }

    @Test
    public void setUpEAPActivatesAndDeactivatesTypesOfTheSelectedMethod() throws Exception {
        // firstHandleViaAutoEAPChoices lists three EAP types, of which only TTLS and PEAP are
        // active, in that order.
        Gui.send("PUT", "/authenticationRealms/", "<realm id='default'><authenticationMethods>"
            + "<authenticationMethod name='Native User' active='true' firstHandleViaAutoEAPChoices='TLS|TTLS|PEAP'>"
            + "<eapMethods><eapMethod name='TTLS' order='0'/><eapMethod name='PEAP' order='1'/></eapMethods></authenticationMethod>"
            + "</authenticationMethods></realm>");
        Gui.pressAndWait("policyReload");
        AuthenticationMethodsTable methods = (AuthenticationMethodsTable) Gui.bean("policyMethodsTable");
        Gui.waitFor(() -> methods.getRowCount() == 1);
        Gui.onEventThread(() -> methods.setSelectedRow(0));
        Gui.open("policyEAP", "eapDialog");
        EAPMethodsTableModel eap = (EAPMethodsTableModel) Gui.bean("eapTableModel");
        // The dialog lists all three types: the active ones first, then the inactive TLS on row 2.
        assertEquals(3, eap.getRowCount());
        assertEquals("TLS", eap.getValueAt(2, 1));
        assertEquals(Boolean.FALSE, eap.getValueAt(2, 0));
        // TLS is activated and PEAP, on row 1, deactivated.
        Gui.onEventThread(() -> eap.setValueAt(Boolean.TRUE, 2, 0));
        Gui.onEventThread(() -> eap.setValueAt(Boolean.FALSE, 1, 0));
        Gui.press("eapOK");
        Gui.closed("eapDialog");
        // The table shows the active types in their order, now TTLS followed by TLS.
        assertEquals("TTLS, TLS", methods.getValueAt(0, 2));
        Gui.pressAndWait("policyApply");
        // Apply stores TLS as the second EAP method.
        assertEquals("TLS", Gui.stored(METHODS + "/eapMethods/eapMethod[2]").getAttribute("name"));
    }
}
