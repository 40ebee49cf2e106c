/*
 * Drives the Reports tabs of the running program end to end. Each test seeds the server with
 * Gui.send, selects a tab through tab and presses buttons. It then checks table text through
 * column and the stored XML through XPath queries to Gui.stored. The program starts once for the
 * class, so all its tests share its state. The session and locked-account tests put their own
 * documents first, while the log tests rely on logs already present: three in the list, the first
 * holding 25 entries. Results that arrive after a press are polled with Gui.waitFor rather than
 * read at once.
 */
package com.dorroto.sbr.currentsessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorroto.sbr.Gui;
import com.interdim.funk.xui.ui.XUITable;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JList;

import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Reports panel as a user works it, through the program started by {@link Gui}: current
 * sessions refreshed, searched and deleted, logs viewed a page at a time, searched and saved, locked
 * accounts unlocked, the report settings applied.
 */
public class ReportsTest {

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
    }

    /**
     * Opens the Reports panel and the tab at index, with the selection made on the event thread as
     * Swing requires; the wait holds until the element named shown exists and its component is
     * showing, so later lookups and presses act on the visible tab.
     */
    private static void tab(int index, String shown) throws Exception {
        Gui.click("Reports");
        Gui.onEventThread(() -> Gui.find(Gui.frame.getComponent("Reports"), JTabbedPane.class).setSelectedIndex(index));
        Gui.waitFor(() -> Gui.element(shown) != null && ((Component) Gui.bean(shown)).isShowing());
    }

    @Test
    public void sessionsAreRefreshedSearchedAndDeleted() throws Exception {
        Gui.send("PUT", "/reports/currentSessions/", "<currentSessions>"
            + "<session id='a1' user='ann' nas='nasA' sessionID='1'/><session id='a2' user='anton' nas='nasB' sessionID='2'/>"
            + "<session id='a3' user='ben' nas='nasA' sessionID='3'/></currentSessions>");
        tab(0, "currentSessionsTable");
        XUITable table = (XUITable) Gui.bean("currentSessionsTable");
        // Refresh loads the three seeded sessions, and the last-refreshed label must get some
        // text.
        Gui.pressAndWait("sessionsRefresh");
        assertEquals("ann anton ben", column(table, 0));
        assertFalse(Gui.property("sessionsLastRefreshed", "Text").isEmpty());

        Gui.open("sessionsSearch", "sessionsSearchDialog");
        // A space in the user name is refused with a message, and the dialog stays open for the
        // next try.
        Gui.enter("sessionsSearchUser", "an n");
        Gui.press("sessionsSearchOK");
        assertEquals("User name may not contain spaces.", Gui.message());
        // The wildcard an* matches ann and anton, and NAS nasA leaves only ann, since anton is on
        // nasB.
        Gui.enter("sessionsSearchUser", "an*");
        Gui.enter("sessionsSearchNAS", "nasA");
        Gui.press("sessionsSearchOK");
        Gui.closed("sessionsSearchDialog");
        // The table refills after the dialog closes, so the check polls; View All then brings back
        // all three.
        Gui.waitFor(() -> "ann".equals(column(table, 0)));
        Gui.pressAndWait("sessionsViewAll");
        Gui.waitFor(() -> "ann anton ben".equals(column(table, 0)));

        // Deleting anton must drop it both from the table and from the stored sessions document.
        Gui.select("currentSessionsTable", "anton");
        Gui.pressAndWait("sessionsDelete");
        assertEquals("ann ben", column(table, 0));
        assertNull(Gui.stored("/data/document[@path='/reports/currentSessions/']/*/session[@user='anton']"));
    }

    @Test
    public void sessionsChosenInASortedTableAreTheOnesDeleted() throws Exception {
        Gui.send("PUT", "/reports/currentSessions/", "<currentSessions><session id='b1' user='ben' sessionID='1'/>"
            + "<session id='b2' user='ann' sessionID='2'/><session id='b3' user='carl' sessionID='3'/></currentSessions>");
        tab(0, "currentSessionsTable");
        XUITable table = (XUITable) Gui.bean("currentSessionsTable");
        Gui.pressAndWait("sessionsViewAll");
        Gui.waitFor(() -> "ben ann carl".equals(column(table, 0)));
        // One ascending sort makes the view read ann ben carl, so view rows 0 and 1 select ann and
        // ben, and only carl should remain.
        Gui.onEventThread(() -> {
            table.getRowSorter().toggleSortOrder(0);
            table.setRowSelectionInterval(0, 1);
        });
        // Delete is pressed only after it turns enabled for the new selection.
        Gui.waitFor(() -> "true".equals(Gui.property("sessionsDelete", "Enabled")));
        Gui.pressAndWait("sessionsDelete");
        assertEquals("carl", column(table, 0));
    }

    /**
     * Refreshes the Logs tab, waits for its three logs and selects the given list indices on the
     * event thread.
     */
    private static void chooseLogs(int... indices) throws Exception {
        tab(1, "logsList");
        Gui.pressAndWait("logsRefresh");
        JList<?> list = (JList<?>) Gui.bean("logsList");
        Gui.waitFor(() -> list.getModel().getSize() == 3);
        Gui.onEventThread(() -> list.setSelectedIndices(indices));
    }

    /**
     * Joins a column's values in view order with single spaces, giving an empty string for no
     * rows, so a whole column is compared as one string; a value holding a space would blur the
     * boundaries.
     */
    private static String column(XUITable table, int column) {
        StringBuilder values = new StringBuilder();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.append(values.length() == 0 ? "" : " ").append(table.getValueAt(row, column));
        }
        return values.toString();
    }

    @Test
    public void aLogIsViewedAPageAtATimeAndRefreshed() throws Exception {
        // The first log has 25 entries and a page holds 20: the first page shows 20 rows with Page
        // Up off, and Page Down brings the remaining 5 and turns itself off.
        chooseLogs(0);
        assertEquals("Authentication Log", Gui.open("logsView", "viewLogDialog").trim());
        XUITable entries = (XUITable) Gui.bean("logEntriesTable");
        Gui.waitFor(() -> entries.getRowCount() == 20 && "false".equals(Gui.property("logPageUp", "Enabled")));
        assertEquals("20261205", entries.getValueAt(0, 0));
        assertEquals("true", Gui.property("logPageDown", "Enabled"));
        Gui.pressAndWait("logPageDown");
        Gui.waitFor(() -> entries.getRowCount() == 5 && "false".equals(Gui.property("logPageDown", "Enabled")));
        assertEquals("20261201 20261201 20261201 20261201 20261201", column(entries, 0));
        assertEquals("true", Gui.property("logPageUp", "Enabled"));
        // Refresh keeps the current page of 5 rows and adds a suffix after the log name in the
        // title.
        Gui.pressAndWait("logRefresh");
        assertEquals(5, entries.getRowCount());
        assertTrue(((java.awt.Dialog) Gui.bean("viewLogDialog")).getTitle().startsWith("Authentication Log 12/"));
        Gui.pressAndWait("logPageUp");
        Gui.waitFor(() -> entries.getRowCount() == 20);
        Gui.press("logClose");
        Gui.closed("viewLogDialog");
    }

    @Test
    public void aLogSearchAnswersTheEntriesOfItsDatesAndClientAPageAtATime() throws Exception {
        chooseLogs(0);
        Gui.open("logsSearch", "logSearchDialog");
        // An empty page size is refused with a message.
        Gui.enter("logSearchPageSize", "");
        Gui.press("logSearchOK");
        assertEquals("Page size must have a value.", Gui.message());
        Gui.enter("logSearchPageSize", "5");
        Gui.onEventThread(() -> {
            ((javax.swing.JCheckBox) Gui.bean("logSearchNow")).doClick();
            ((javax.swing.JCheckBox) Gui.bean("logSearchNoLimit")).doClick();
            ((javax.swing.JComboBox<?>) Gui.bean("logSearchMonthFrom")).setSelectedItem("December");
            ((javax.swing.JComboBox<?>) Gui.bean("logSearchMonthTo")).setSelectedItem("December");
        });
        // From day 2 to day 3 is refused because a search runs back in time, so From must be the
        // later date; swapping the days passes.
        for (String[] field : new String[][] {{"YearFrom", "2026"}, {"DayFrom", "2"}, {"TimeFrom", "13"},
                                              {"YearTo", "2026"}, {"DayTo", "3"}, {"TimeTo", ""}, {"Client", "localNAS"}}) {
            Gui.enter("logSearch" + field[0], field[1]);
        }
        Gui.press("logSearchOK");
        assertEquals("From date must be after To date.", Gui.message());
        Gui.enter("logSearchDayFrom", "3");
        Gui.enter("logSearchDayTo", "2");
        Gui.press("logSearchOK");
        Gui.shown("viewLogDialog");
        XUITable entries = (XUITable) Gui.bean("logEntriesTable");
        // Entries come newest first, five to a page, all from client localNAS: two from day 3,
        // then three from day 2; the From time typed as 13 reads back as 13:59:59, filled to the
        // end of that hour.
        Gui.waitFor(() -> "20261203 20261203 20261202 20261202 20261202".equals(column(entries, 0)));
        assertEquals("localNAS localNAS localNAS localNAS localNAS", column(entries, 2));
        assertEquals("13:59:59", Gui.property("logSearchTimeFrom", "Text"));
        Gui.pressAndWait("logPageDown");
        // The second page holds the last two day-2 entries.
        Gui.waitFor(() -> "20261202 20261202".equals(column(entries, 0)));
        Gui.press("logClose");
        Gui.closed("viewLogDialog");
        Gui.press("logSearchCancel");
        Gui.closed("logSearchDialog");
    }

    @Test
    public void chosenLogsAreSavedAsCsvFiles() throws Exception {
        // Logs 0 and 2 are saved into a temporary directory as auth.csv and server.csv; the check
        // waits for server.csv and then reads both.
        chooseLogs(0, 2);
        File dir = Files.createTempDirectory("logs").toFile();
        Gui.press("logsSave");
        Gui.choose(dir);
        Gui.waitFor(() -> new File(dir, "server.csv").isFile());
        List<String> auth = Files.readAllLines(new File(dir, "auth.csv").toPath());
        assertEquals("date,time,radiusClient,user,message", auth.get(0));
        // 26 lines: the header plus the 25 entries paged through above.
        assertEquals(26, auth.size());
        // Server log lines leave the client and user columns empty.
        assertEquals("20261201,07:00:00,,,Server started", Files.readAllLines(new File(dir, "server.csv").toPath()).get(3));
    }

    @Test
    public void lockedAccountsAreUnlockedOneOrAll() throws Exception {
        Gui.send("PUT", "/reports/lockedAccounts/", "<lockedAccounts><lockedAccount id='x1'/><lockedAccount id='x2'/>"
            + "<lockedAccount id='x3'/></lockedAccounts>");
        tab(2, "lockedAccountsTable");
        // Unlocking x2 leaves x1 and x3; Unlock All then empties both the table and the stored
        // document.
        Gui.pressAndWait("lockedRefresh");
        Gui.select("lockedAccountsTable", "x2");
        Gui.pressAndWait("lockedUnlock");
        XUITable table = (XUITable) Gui.bean("lockedAccountsTable");
        assertEquals("x1 x3", column(table, 0));
        Gui.pressAndWait("lockedUnlockAll");
        assertEquals(0, table.getRowCount());
        assertNull(Gui.stored("/data/document[@path='/reports/lockedAccounts/']/*/lockedAccount"));
    }

    @Test
    public void settingsApplyStoresTheDaysToKeepLogs() throws Exception {
        tab(3, "daysToKeep");
        // Typing waits until the field shows the loaded setting; Apply must then store 45 in the
        // settings document's daysToKeep attribute.
        Gui.waitFor(() -> !Gui.property("daysToKeep", "Text").isEmpty());
        Gui.enter("daysToKeep", "45");
        Gui.pressAndWait("settingsApply");
        assertEquals("45", Gui.stored("/data/document[@path='/reports/settings/']/settings").getAttribute("daysToKeep"));
    }
}
