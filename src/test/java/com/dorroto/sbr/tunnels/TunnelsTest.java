/*
 * Drives the Tunnels panel and checks what the server stores under /tunnelConfiguration after each
 * dialog action. tab chooses the Tunnels node and a sub-tab, and tunnel builds the XPath that
 * Gui.stored evaluates against the server's data file. The first test runs add, edit, copy with
 * paste, and delete in that order on t1 and t2, so each step depends on the one before it. The
 * second test reads the stored name-parsing type, checks that the matching radio button is
 * selected, then applies a new type.
 */
package com.dorroto.sbr.tunnels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorroto.sbr.Gui;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Tunnels panel as a user works it, through the program started by {@link Gui}: add, edit,
 * copy, paste and delete tunnels with their attributes, and the tunnel name parsing.
 */
public class TunnelsTest {

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
    }

    private static void tab(int index, String shown) throws Exception {
        Gui.click("Tunnels");
        Gui.onEventThread(() -> Gui.find(Gui.frame.getComponent("Tunnels"), JTabbedPane.class).setSelectedIndex(index));
        // waitFor counts any exception as not met. Polling therefore goes on until the id resolves
        // to an element and its bean is showing.
        Gui.waitFor(() -> Gui.element(shown) != null && ((Component) Gui.bean(shown)).isShowing());
    }

    private static String tunnel(String id) {
        // The "*" step matches any wrapper element between the document and its tunnels. For
        // example, tunnel("t1") selects the tunnel with id t1 under any child of the document.
        return "/data/document[@path='/tunnelConfiguration/tunnels/']/*/tunnel[@id='" + id + "']";
    }

    @Test
    public void tunnelsAreAddedWithTheirAttributesEditedPastedAndDeleted() throws Exception {
        tab(0, "tunnelsTable");
        assertEquals("Add Tunnel", Gui.open("tunnelAdd", "tunnelDialog"));
        // press returns without waiting because the refusal opens a modal message box, which would
        // block pressAndWait. Gui.message then reads that box and closes it.
        Gui.press("tunnelInsertOK");
        assertEquals("Please enter a name for this Tunnel.", Gui.message());
        Gui.enter("tunnelName", "t1");
        Gui.open("tunnelTunnelAdd", "tunnelAddAttrDialog");
        Gui.onEventThread(() -> ((JList<?>) Gui.bean("tunnelAddAttrList")).setSelectedValue("Tunnel-Type", true));
        Gui.enter("tunnelAdd_integerValue", "3");
        Gui.press("tunnelAdd_integer");
        Gui.closed("tunnelAddAttrDialog");
        Gui.press("tunnelInsertOK");
        Gui.closed("tunnelDialog");
        // With the maximum box left unticked, the new tunnel is stored with maxTunnels "-1".
        assertEquals("-1", Gui.stored(tunnel("t1")).getAttribute("maxTunnels"));
        assertEquals("3", Gui.stored(tunnel("t1") + "/tunnel/attribute[@name='Tunnel-Type']").getAttribute("value"));

        Gui.select("tunnelsTable", "t1");
        assertEquals("Edit Tunnel", Gui.open("tunnelEdit", "tunnelDialog"));
        // Ticking the box first makes the tunnelMax value count, so "5" is stored.
        Gui.pressAndWait("tunnelMaxBox");
        Gui.enter("tunnelMax", "5");
        Gui.press("tunnelEditOK");
        Gui.closed("tunnelDialog");
        assertEquals("5", Gui.stored(tunnel("t1")).getAttribute("maxTunnels"));

        Gui.select("tunnelsTable", "t1");
        Gui.pressAndWait("tunnelCopy");
        assertEquals("Paste Tunnel", Gui.open("tunnelPaste", "tunnelDialog"));
        // Paste opens the dialog prefilled from the copied t1, with its ticked maximum box and its
        // Tunnel-Type attribute. Only the name is changed, to t2.
        assertEquals("true", Gui.property("tunnelMaxBox", "Selected"));
        Gui.enter("tunnelName", "t2");
        Gui.press("tunnelInsertOK");
        Gui.closed("tunnelDialog");
        assertEquals("3", Gui.stored(tunnel("t2") + "/tunnel/attribute").getAttribute("value"));
        Gui.select("tunnelsTable", "t2");
        // The delete is awaited on the event thread, so the stored file can be checked right after
        // it.
        Gui.pressAndWait("tunnelDelete");
        assertNull(Gui.stored(tunnel("t2")));
    }

    @Test
    public void nameParsingShowsTheStoredChoiceAndApplyStoresANewOne() throws Exception {
        tab(1, "nameParsingApply");
        String stored = Gui.stored("/data/document[@path='/tunnelConfiguration/nameParsing/']/nameParsing").getAttribute("type");
        // The radio id is built by capitalising the stored type's first letter. For example,
        // "suffix" gives nameParsingSuffix.
        Gui.waitFor(() -> ((AbstractButton) Gui.bean("nameParsing" + Character.toUpperCase(stored.charAt(0)) + stored.substring(1))).isSelected());
        Gui.pressAndWait("nameParsingPrefix");
        Gui.pressAndWait("nameParsingApply");
        // Apply must store the new choice, "prefix", in the document the first read came from.
        assertEquals("prefix", Gui.stored("/data/document[@path='/tunnelConfiguration/nameParsing/']/nameParsing").getAttribute("type"));
    }
}
