package com.dorroto.sbr.currentsessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dorroto.sbr.Gui;
import com.interdim.funk.xui.ui.XUITable;

import java.awt.Component;

import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Reports panel as a user works it, through the program started by {@link Gui}: current
 * sessions refreshed, searched and deleted, locked accounts unlocked, the report settings applied.
 */
public class ReportsTest {

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
    }

    private static void tab(int index, String shown) throws Exception {
        Gui.click("Reports");
        Gui.onEventThread(() -> Gui.find(Gui.frame.getComponent("Reports"), JTabbedPane.class).setSelectedIndex(index));
        Gui.waitFor(() -> Gui.element(shown) != null && ((Component) Gui.bean(shown)).isShowing());
    }

    private static String users(XUITable table) {
        StringBuilder users = new StringBuilder();
        for (int row = 0; row < table.getRowCount(); row++) {
            users.append(users.length() == 0 ? "" : " ").append(table.getValueAt(row, 0));
        }
        return users.toString();
    }

    @Test
    public void sessionsAreRefreshedSearchedAndDeleted() throws Exception {
        Gui.send("PUT", "/reports/currentSessions/", "<currentSessions>"
            + "<session id='a1' user='ann' nas='nasA' sessionID='1'/><session id='a2' user='anton' nas='nasB' sessionID='2'/>"
            + "<session id='a3' user='ben' nas='nasA' sessionID='3'/></currentSessions>");
        tab(0, "currentSessionsTable");
        XUITable table = (XUITable) Gui.bean("currentSessionsTable");
        Gui.pressAndWait("sessionsRefresh");
        assertEquals("ann anton ben", users(table));
        assertFalse(Gui.property("sessionsLastRefreshed", "Text").isEmpty());

        Gui.open("sessionsSearch", "sessionsSearchDialog");
        Gui.enter("sessionsSearchUser", "an n");
        Gui.press("sessionsSearchOK");
        assertEquals("User name may not contain spaces.", Gui.message());
        Gui.enter("sessionsSearchUser", "an*");
        Gui.enter("sessionsSearchNAS", "nasA");
        Gui.press("sessionsSearchOK");
        Gui.closed("sessionsSearchDialog");
        Gui.waitFor(() -> "ann".equals(users(table)));
        Gui.pressAndWait("sessionsViewAll");
        Gui.waitFor(() -> "ann anton ben".equals(users(table)));

        Gui.select("currentSessionsTable", "anton");
        Gui.pressAndWait("sessionsDelete");
        assertEquals("ann ben", users(table));
        assertNull(Gui.stored("/data/document[@path='/reports/currentSessions/']/*/session[@user='anton']"));
    }

    @Test
    public void lockedAccountsAreUnlockedOneOrAll() throws Exception {
        Gui.send("PUT", "/reports/lockedAccounts/", "<lockedAccounts><lockedAccount id='x1'/><lockedAccount id='x2'/>"
            + "<lockedAccount id='x3'/></lockedAccounts>");
        tab(2, "lockedAccountsTable");
        Gui.pressAndWait("lockedRefresh");
        Gui.select("lockedAccountsTable", "x2");
        Gui.pressAndWait("lockedUnlock");
        XUITable table = (XUITable) Gui.bean("lockedAccountsTable");
        assertEquals("x1 x3", users(table));
        Gui.pressAndWait("lockedUnlockAll");
        assertEquals(0, table.getRowCount());
        assertNull(Gui.stored("/data/document[@path='/reports/lockedAccounts/']/*/lockedAccount"));
    }

    @Test
    public void settingsApplyStoresTheDaysToKeepLogs() throws Exception {
        tab(3, "daysToKeep");
        Gui.waitFor(() -> !Gui.property("daysToKeep", "Text").isEmpty());
        Gui.enter("daysToKeep", "45");
        Gui.pressAndWait("settingsApply");
        assertEquals("45", Gui.stored("/data/document[@path='/reports/settings/']/settings").getAttribute("daysToKeep"));
    }
}
