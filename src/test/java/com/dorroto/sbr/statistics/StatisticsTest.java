/*
 * Drives the Statistics panel of the shared running program and checks its tables against counters
 * kept by the AdminServer. Each test shows a tab through show, reads a count, posts a statistics
 * record to the server through record, and then expects the count to rise, either after Refresh or
 * through the panel's own polling. The server's counters build up across tests, so the asserts
 * compare against counts read just before rather than against fixed numbers.
 */
package com.dorroto.sbr.statistics;

import static org.junit.Assert.assertEquals;

import com.dorroto.sbr.Gui;
import com.interdim.funk.xui.ui.XUITable;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Statistics panel as a user works it, through the program started by {@link Gui}: the
 * replica and the view chosen, Refresh with its totals, the polling while the panel is shown.
 */
public class StatisticsTest {

    @BeforeClass
    public static void start() throws Exception {
        // Gui.start returns at once once the frame exists, so every test class shares one program
        // and one server.
        Gui.start();
    }

    private static XUITable show(int tab, String table) throws Exception {
        // The tree node is clicked before the tab is chosen because the tabbed pane belongs to the
        // Statistics panel. The wait lets the table show before its rows are read.
        Gui.click("Statistics");
        Gui.onEventThread(() -> ((JTabbedPane) Gui.bean("statisticsTabs")).setSelectedIndex(tab));
        Gui.waitFor(() -> ((Component) Gui.bean(table)).isShowing());
        return (XUITable) Gui.bean(table);
    }

    private static int count(XUITable table, int row, int column) {
        // valueOf followed by parseInt accepts a cell holding either an Integer or a String. A
        // cell that is not a number throws NumberFormatException and fails the test.
        return Integer.parseInt(String.valueOf(table.getValueAt(row, column)));
    }

    private static void record(String server, String client, String counters) throws Exception {
        // counters can name several counters at once. The second test passes "accessRequests
        // accessAccepts" and expects accepts to go up by one.
        Gui.send("POST", "/reports/statistics/record/",
            "<request server='" + server + "' radiusClient='" + client + "' counters='" + counters + "'/>");
    }

    @Test
    public void theChosenReplicaAndViewAreShownRefreshedAndResetOnLeaving() throws Exception {
        XUITable system = show(0, "statSystemTable");
        JComboBox<?> replicas = (JComboBox<?>) Gui.bean("statisticsComboBox");
        // The table fills asynchronously, so the first row is awaited before anything is asserted.
        Gui.waitFor(() -> "primary".equals(system.getValueAt(0, 0)));
        assertEquals("(primary)", ((JLabel) Gui.bean("statisticsPrimary")).getText());
        Gui.onEventThread(() -> ((JComboBox<?>) Gui.bean("statSystemView")).setSelectedIndex(1));
        // Checking both the column name and the column count avoids reading cells that still
        // belong to the previous view.
        Gui.waitFor(() -> "Starts".equals(system.getColumnName(1)) && system.getColumnCount() == 3);
        int starts = count(system, 0, 1);
        int stops = count(system, 0, 2);

        record("primary", "localNAS", "transactionStarts");
        Gui.pressAndWait("statisticsRefresh");
        // Refresh must pick up the record. Example: with 4 starts and 2 stops before, starts
        // becomes 5 and the accounting total becomes "7".
        assertEquals(starts + 1, count(system, 0, 1));
        assertEquals(String.valueOf(starts + 1 + stops), Gui.property("statisticsAccountingTotal", "Text"));

        Gui.onEventThread(() -> replicas.setSelectedIndex(1));
        Gui.waitFor(() -> "replica1".equals(system.getValueAt(0, 0)));
        assertEquals("(secondary)", ((JLabel) Gui.bean("statisticsPrimary")).getText());
        Gui.click("Reports");
        // Leaving for Reports resets the replica choice to primary and reloads the table with its
        // row.
        Gui.waitFor(() -> "primary".equals(replicas.getSelectedItem()) && "primary".equals(system.getValueAt(0, 0)));
    }

    @Test
    public void theShownStatisticsArePolledAndEachTabHasItsViews() throws Exception {
        XUITable clients = show(1, "statClientsTable");
        Gui.waitFor(() -> clients.getRowCount() == 2 && "Requests".equals(clients.getColumnName(1)));
        int accepts = count(clients, 0, 2);
        record("primary", "localNAS", "accessRequests accessAccepts");
        // No Refresh is pressed here, so the count rising within the wait shows that the panel
        // polls while it is shown.
        Gui.waitFor(() -> count(clients, 0, 2) == accepts + 1);
        Gui.onEventThread(() -> ((javax.swing.AbstractButton) Gui.bean("statClientsAcct")).doClick());
        // statClientsAcct switches the clients table to accounting columns, with Stops in column
        // 2.
        Gui.waitFor(() -> "Stops".equals(clients.getColumnName(2)));
        XUITable targets = show(2, "statTargetsTable");
        assertEquals("remoteRADIUS", targets.getValueAt(0, 0));
        assertEquals("Transactions", targets.getColumnName(1));
    }
}
