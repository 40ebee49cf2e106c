/*
 * Drives the File menu's Export and Import through the running program and checks the results in
 * the written file and in the server's stored data. Each test seeds the server with Gui.send,
 * works the dialogs by their bean names, then reads the file with a DOM parser and XUIPath or
 * reads the server's copy with Gui.stored. The helper choose first waits until a dialog's table
 * lists every wanted id, then selects those rows on the event thread. importFrom returns only once
 * no showing window holds a progress bar. In the first test each step builds on the one before,
 * for example ieA is edited so that a skipping import can be seen to keep the edit.
 */
package com.dorroto.sbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.XUITable;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JProgressBar;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Export and Import of the File menu as a user works them, through the program started by
 * {@link Gui}: objects chosen in the export dialog written to a file, brought back from it by an
 * import after they were deleted, an import that skips what the server has, and the mistakes
 * the two dialogs refuse.
 */
public class ImportExportTest {

    @BeforeClass
    public static void start() throws Exception {
        // Runs once before any test of this class; every test below works the program and frame it
        // starts.
        Gui.start();
    }

    private static String client(String id) {
        return "/data/document[@path='/radiusClients/']/radiusClients/radiusClient[@id='" + id + "']";
    }

    /** Selects the rows of a dialog's table that show those ids, once it shows them all. */
    private static void choose(String table, String... ids) throws Exception {
        XUITable t = (XUITable) Gui.bean(table);
        List<String> wanted = Arrays.asList(ids);
        // Polls until the number of rows whose column 0 is one of the ids equals the number of ids
        // given; for ieA and ieB it waits until two rows match.
        Gui.waitFor(() -> {
            int found = 0;
            for (int row = 0; row < t.getRowCount(); row++) {
                found += wanted.contains(t.getValueAt(row, 0)) ? 1 : 0;
            }
            return found == ids.length;
        });
        // addRowSelectionInterval adds each matching row to the selection without clearing the
        // rows chosen before it, so both ieA and ieB end up selected.
        Gui.onEventThread(() -> {
            for (int row = 0; row < t.getRowCount(); row++) {
                if (wanted.contains(t.getValueAt(row, 0))) {
                    t.addRowSelectionInterval(row, row);
                }
            }
        });
    }

    /**
     * File, Import...: the file, then its clients, the user, the policies and the settings chosen,
     * skipping existing ones or not; waits until the import has ended.
     */
    private static void importFrom(File file, boolean skipExisting) throws Exception {
        // The menu item brings up a file chooser first; the import dialog only shows after a file
        // has been chosen.
        Gui.press("fileImport");
        Gui.choose(file);
        Gui.shown("importDialog");
        choose("importRadiusClients", "ieA", "ieB");
        choose("importLocalUsers", "ieUser");
        choose("importOtherData", "Authentication Policies", "Reports Settings");
        // The checkbox is set on the event thread like every other change to a Swing component
        // here; true keeps objects the server already has, false overwrites them.
        Gui.onEventThread(() -> ((JCheckBox) Gui.bean("importSkipExisting")).setSelected(skipExisting));
        Gui.press("importOK");
        Gui.closed("importDialog");
        // The import goes on after the dialog has closed, so this waits until no showing window
        // contains a JProgressBar before callers read the server.
        Gui.waitFor(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w.isShowing() && Gui.find(w, JProgressBar.class) != null));
    }

    @Test
    public void exportedObjectsComeBackByImportAndSkippingKeepsAChange() throws Exception {
        Gui.send("POST", "/radiusClients/", "<radiusClients><radiusClient id='ieA' ipAddress='10.5.5.1' vendor='Standard RADIUS' cleartextsharedSecret='s'/>"
            + "<radiusClient id='ieB' ipAddress='10.5.5.2' vendor='Standard RADIUS' cleartextsharedSecret='s'/></radiusClients>");
        Gui.send("POST", "/authenticationObjects/native/", "<native><object id='ieUser' profile='default'/></native>");
        File file = new File(Files.createTempDirectory("export").toFile(), "sbr.xml");
        Gui.press("fileExport");
        Gui.shown("exportDialog");
        choose("exportRadiusClients", "ieA", "ieB");
        choose("exportLocalUsers", "ieUser");
        choose("exportOtherData", "Authentication Policies", "Reports Settings");
        // OK comes before the file: pressing it brings up the chooser, and the dialog closes only
        // after a file is chosen.
        Gui.press("exportOK");
        Gui.choose(file);
        Gui.closed("exportDialog");
        Element exported = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        NodeList clients = XUIPath.getNodes(exported, "/sbr/radiusClients/radiusClient");
        assertEquals(2, clients.getLength());
        // The second radiusClient in document order is ieB, so its address is 10.5.5.2.
        assertEquals("10.5.5.2", ((Element) clients.item(1)).getAttribute("ipAddress"));
        assertEquals(1, XUIPath.getNodes(exported, "/sbr/authenticationObjects/native/object[@id='ieUser']").getLength());
        // Choosing Authentication Policies exports the realm whose id is default.
        assertEquals(1, XUIPath.getNodes(exported, "/sbr/authenticationRealms/realm[@id='default']").getLength());
        // The exported daysToKeep is kept so the import can be shown to restore it over the 3
        // written below.
        String days = ((Element) XUIPath.getNode(exported, "/sbr/reports/settings")).getAttribute("daysToKeep");
        assertEquals(4, exported.getChildNodes().getLength());

        // Removes or changes everything that was exported, so each assertion after the import can
        // only pass if the import wrote it back.
        Gui.send("DELETE", "/radiusClients/ieA/", null);
        Gui.send("DELETE", "/radiusClients/ieB/", null);
        Gui.send("DELETE", "/authenticationObjects/native/ieUser/", null);
        Gui.send("PUT", "/reports/settings/", "<settings daysToKeep='3'/>");
        // The RADIUS Clients panel is shown before the import, so its table lists ieA again
        // afterwards and can be selected from below.
        Gui.click("RADIUS Clients");
        importFrom(file, false);
        assertEquals("10.5.5.2", Gui.stored(client("ieB")).getAttribute("ipAddress"));
        assertEquals("default", Gui.stored("//native/object[@id='ieUser']").getAttribute("profile"));
        assertEquals(days, Gui.stored("//document[@path='/reports/settings/']/settings").getAttribute("daysToKeep"));
        assertEquals("default", Gui.stored("//document[@path='/authenticationRealms/']/realm").getAttribute("id"));
        // the shown panel is read again
        Gui.select("radiusClientsTable", "ieA");

        assertEquals("Edit RADIUS Client", Gui.open("nasEdit", "nasDialog"));
        // enter fills "10.5.5." and type adds the last digit as a keystroke, giving 10.5.5.9.
        Gui.enter("nasAddress", "10.5.5.");
        Gui.type("nasAddress", "9");
        Gui.press("nasEditOK");
        Gui.closed("nasDialog");
        // ieB is removed again so the skipping import has one object to add while it leaves ieA
        // alone.
        Gui.send("DELETE", "/radiusClients/ieB/", null);
        importFrom(file, true);
        assertEquals("10.5.5.9", Gui.stored(client("ieA")).getAttribute("ipAddress"));
        assertEquals("10.5.5.2", Gui.stored(client("ieB")).getAttribute("ipAddress"));

        importFrom(file, false);
        assertEquals("10.5.5.1", Gui.stored(client("ieA")).getAttribute("ipAddress"));
    }

    @Test
    public void exportWithNothingChosenAsksAndAFileWithAProcessingInstructionIsRefused() throws Exception {
        Gui.press("fileExport");
        Gui.shown("exportDialog");
        // Nothing is chosen in any of the dialog's tables, so OK asks for confirmation instead of
        // exporting.
        Gui.press("exportOK");
        assertEquals("No objects are selected to be exported. Are you sure you want to continue?", Gui.message());
        // After the question the export dialog is still showing; Cancel then closes it.
        assertTrue(((Window) Gui.bean("exportDialog")).isShowing());
        Gui.press("exportCancel");
        Gui.closed("exportDialog");

        File file = File.createTempFile("import", ".xml");
        // A file holding a processing instruction besides the XML declaration.
        Files.write(file.toPath(), "<?xml version='1.0'?><?x y?><sbr><radiusClients><radiusClient id='piA'/></radiusClients></sbr>".getBytes());
        Gui.press("fileImport");
        Gui.choose(file);
        // The file is refused with the message "unsupported" before the import dialog opens, and
        // its client piA is never stored.
        assertEquals("unsupported", Gui.message());
        assertFalse(((Window) Gui.bean("importDialog")).isShowing());
        assertNull(Gui.stored(client("piA")));
    }

    @Test
    public void aDuplicateIdInTheFileAsksWhichToKeep() throws Exception {
        File file = File.createTempFile("import", ".xml");
        Files.write(file.toPath(), ("<sbr><radiusClients><radiusClient id='dupA' ipAddress='10.6.6.1'/>"
            + "<radiusClient id='dupA' ipAddress='10.6.6.2'/></radiusClients></sbr>").getBytes());
        Gui.press("fileImport");
        Gui.choose(file);
        // The duplicate is reported first, and the import dialog still opens afterwards.
        assertEquals("An item of type radiusClients with id = 'dupA' is duplicated.", Gui.message());
        Gui.shown("importDialog");
        choose("importRadiusClients", "dupA");
        Gui.press("importOK");
        Gui.closed("importDialog");
        // No progress wait here: the test polls the server until dupA appears.
        Gui.waitFor(() -> Gui.stored(client("dupA")) != null);
        assertEquals("10.6.6.1", Gui.stored(client("dupA")).getAttribute("ipAddress"));
    }
}
