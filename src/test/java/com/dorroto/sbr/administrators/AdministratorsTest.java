/*
 * Adds and deletes administrators through the Administrators panel's browse dialogs and checks
 * what the server stores for each. Which browser adminAdd opens depends on the server: the Windows
 * browser by default, the UNIX browser once /network/windows/ is deleted. Each pick is made by
 * double-clicking a name and pressing OK, and the stored type attribute tells a user from a group.
 */
package com.dorroto.sbr.administrators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorroto.sbr.Gui;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The Administrators panel as a user works it, through the program started by {@link Gui}: adding
 * an administrator chosen in the Windows browser (a domain's or the local host's users and groups)
 * or, on a UNIX server, in the UNIX browser, a name already listed, and deleting one.
 */
public class AdministratorsTest {

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
        // The panel is chosen once for the whole class, so every test starts from it.
        Gui.click("Administrators");
    }

    /**
     * Stored administrators are found by id, which for a domain account is the domain, a backslash
     * and the name.
     */
    private static Element administrator(String id) throws Exception {
        return Gui.stored("/data/document[@path='/administration/accessControl/administrators/']/*/administrator[@id='" + id + "']");
    }

    @Test
    public void windowsServerAddsDomainAndHostAccountsAndRefusesOneAlreadyListed() throws Exception {
        Gui.open("adminAdd", "adminBrowseDialog");
        Gui.onEventThread(() -> ((JComboBox<?>) Gui.bean("adminDomain")).setSelectedItem("LAB"));
        // Tab index 1 is the domain's groups.
        Gui.onEventThread(() -> ((JTabbedPane) Gui.bean("adminDomainTabs")).setSelectedIndex(1));
        Gui.doubleClick("adminDomainGroups", "Testers");
        Gui.press("adminBrowseOK");
        Gui.closed("adminBrowseDialog");
        // The Testers group of LAB is stored as LAB\Testers with type group.
        assertEquals("group", administrator("LAB\\Testers").getAttribute("type"));

        // reopened, its Domain box is empty and so are its lists, until a domain is chosen
        Gui.open("adminAdd", "adminBrowseDialog");
        assertEquals(0, ((JList<?>) Gui.bean("adminDomainUsers")).getModel().getSize());
        Gui.onEventThread(() -> ((JComboBox<?>) Gui.bean("adminDomain")).setSelectedItem("CORP"));
        Gui.doubleClick("adminDomainUsers", "mjones");
        Gui.press("adminBrowseOK");
        Gui.closed("adminBrowseDialog");
        assertEquals("user", administrator("CORP\\mjones").getAttribute("type"));

        Gui.open("adminAdd", "adminBrowseDialog");
        // The host radio button switches the lists to the local host's accounts, whose ids carry
        // no domain prefix.
        Gui.pressAndWait("adminBrowseHostRadio");
        Gui.doubleClick("adminHostUsers", "guest");
        Gui.press("adminBrowseOK");
        Gui.closed("adminBrowseDialog");
        assertEquals("user", administrator("guest").getAttribute("type"));

        Gui.open("adminAdd", "adminBrowseDialog");
        Gui.pressAndWait("adminBrowseHostRadio");
        Gui.doubleClick("adminHostUsers", "guest");
        Gui.press("adminBrowseOK");
        // A name already listed is refused with a message, and the dialog stays open until Cancel.
        assertEquals("An item with that name already exists.", Gui.message());
        Gui.press("adminBrowseCancel");
        Gui.closed("adminBrowseDialog");

        Gui.select("administratorsTable", "guest");
        Gui.pressAndWait("adminDelete");
        assertNull(administrator("guest"));
    }

    @Test
    public void unixServerAddsFromTheUnixBrowser() throws Exception {
        // With /network/windows/ removed the server no longer reports Windows, so adminAdd opens
        // the UNIX browser instead.
        Gui.send("DELETE", "/network/windows/", "");
        try {
            Gui.open("adminAdd", "adminUnixBrowseDialog");
            Gui.onEventThread(() -> ((JTabbedPane) Gui.bean("adminUnixTabs")).setSelectedIndex(1));
            Gui.doubleClick("adminUnixGroups", "staff");
            Gui.press("adminUnixBrowseOK");
            Gui.closed("adminUnixBrowseDialog");
            assertEquals("group", administrator("staff").getAttribute("type"));
        } finally {
            // Puts /network/windows/ back in every case, so other tests again get the Windows
            // browser.
            Gui.send("PUT", "/network/windows/", "<ok/>");
        }
    }
}
