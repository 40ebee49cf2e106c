/*
 * Drives the File menu's print items and the Help menu through the one program that Gui starts and
 * shares. print() presses File, Print and finds the live PrintThread it starts. The test then
 * renders that thread's pages into in-memory images with chosen page formats and counts them. With
 * no print service, each print or page setup ends in a message box that Gui.message() must close
 * before the next step. The help viewer test starts Help as its own process and talks to it over
 * object streams on a loopback socket.
 */
package com.dorroto.sbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.interdim.funk.xui.ui.XUITable;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The File menu's Print and Page Setup and the Help menu as a user works them, through the
 * program started by {@link Gui}: the page of the panel or tab shown, context help, the documents
 * and web pages a machine without a printer, a PDF reader or a browser can't show, and a licence
 * string that the server refuses.
 */
public class HelpAndPrintTest {

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
    }

    /** File, Print...: the print thread started for what is shown, once the print dialog is up. */
    private static PrintThread print() throws Exception {
        // Pressed without waiting, since the press may open a modal dialog.
        Gui.press("filePrint");
        PrintThread[] thread = new PrintThread[1];
        // Scans every thread of the JVM on each poll; the conditional keeps an earlier match when
        // the current thread is not a live PrintThread.
        Gui.waitFor(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                thread[0] = (t instanceof PrintThread && t.isAlive()) ? (PrintThread) t : thread[0];
            }
            return thread[0] != null;
        });
        return thread[0];
    }

    private static String header(PrintThread thread) throws Exception {
        // The header is a private field, read by reflection; renaming it makes this throw
        // NoSuchFieldException.
        Field header = PrintThread.class.getDeclaredField("header");
        header.setAccessible(true);
        return (String) header.get(thread);
    }

    @Test
    public void printAndPageSetupReachTheirDialogsWithTheShownTabOrStatus() throws Exception {
        Gui.click("Users");
        // Index 0 is the tab whose header the test expects, "Native Users".
        Gui.onEventThread(() -> Gui.find(Gui.frame.getComponent("Users"), JTabbedPane.class).setSelectedIndex(0));
        PrintThread users = print();
        assertEquals("Native Users (127.0.0.1)", header(users));
        // its two columns are too wide for one page together: a strip each
        Graphics2D page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB).createGraphics();
        assertEquals(Printable.PAGE_EXISTS, users.print(page, PrintThread.format, 0));
        assertEquals(Printable.PAGE_EXISTS, users.print(page, PrintThread.format, 1));
        assertEquals(Printable.NO_SUCH_PAGE, users.print(page, PrintThread.format, 2));
        // The box appears because no printer exists; joining gives the thread up to 30 s to end,
        // so a later print() is less likely to find it still alive.
        assertEquals("No print service found.", Gui.message());
        users.join(30000);

        Gui.click("Server Connection");
        assertEquals("Server Status (127.0.0.1)", header(print()));
        assertEquals("No print service found.", Gui.message());

        // Page Setup also needs a print service, so it only gives the same message.
        Gui.press("filePageSetup");
        assertEquals("No print service found.", Gui.message());
    }

    /** A page format printing width by height points, an inch from the paper's top left corner. */
    private static PageFormat page(double width, double height) {
        // A new Paper is letter sized, so only the imageable area changes.
        Paper paper = new Paper();
        paper.setImageableArea(72, 72, width, height);
        PageFormat format = new PageFormat();
        format.setPaper(paper);
        return format;
    }

    @Test
    public void aColumnWiderThanThePageGetsAStripOfItsOwn() throws Exception {
        Gui.click("Users");
        Gui.onEventThread(() -> Gui.find(Gui.frame.getComponent("Users"), JTabbedPane.class).setSelectedIndex(0));
        PrintThread users = print();
        Graphics2D page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB).createGraphics();
        // At 100 points wide each column is wider than the page, yet the count stays at two
        // strips, one per column.
        assertEquals(Printable.PAGE_EXISTS, users.print(page, page(100, 648), 0));
        assertEquals(Printable.PAGE_EXISTS, users.print(page, page(100, 648), 1));
        assertEquals(Printable.NO_SUCH_PAGE, users.print(page, page(100, 648), 2));
        assertEquals("No print service found.", Gui.message());
        users.join(30000);
    }

    @Test
    public void aComponentTallerThanThePageGoesOnOnTheNextPage() throws Exception {
        Gui.click("Server Connection");
        PrintThread status = print();
        // One image per page, so the two renders can be compared pixel by pixel.
        BufferedImage[] pages = {new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB), new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB)};
        for (int i = 0; i < 2; i++) {
            // An imageable height of 120 points is less than the status panel needs, so page 1
            // must exist.
            assertEquals(Printable.PAGE_EXISTS, status.print(pages[i].createGraphics(), page(468, 120), i));
        }
        // above the footer, which holds the page number
        int rows = 72 + 120 - 2 * pages[0].createGraphics().getFontMetrics().getHeight();
        // With a font line height of 16, rows is 72 + 120 - 32 = 160; differing pixels above that
        // line show page 1 prints a different part of the panel, not a repeat.
        assertFalse(Arrays.equals(pages[0].getRGB(0, 0, 612, rows, null, 0, 612), pages[1].getRGB(0, 0, 612, rows, null, 0, 612)));
        assertEquals("No print service found.", Gui.message());
        status.join(30000);
    }

    @Test
    public void f1OnAPanelStartsTheHelpViewer() throws Exception {
        Gui.click("RADIUS Clients");
        XUITable table = (XUITable) Gui.bean("radiusClientsTable");
        Gui.onEventThread(() -> table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
            KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
        // commandLine may be empty where the platform hides it, hence the empty string fallback.
        Gui.waitFor(() -> ProcessHandle.current().children()
            .anyMatch(p -> p.info().commandLine().orElse("").contains(Help.class.getName())));
    }

    /** The help process, as HelpListener starts it, shows every topic SBRHelpListener names. */
    @Test
    public void theHelpViewerHasEveryPanelsTopic() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 suffices for the one connection the viewer
        // makes back.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLocalHost())) {
            Process help = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), Help.class.getName(), String.valueOf(server.getLocalPort())).start();
            try (Socket socket = server.accept()) {
                // The ObjectInputStream constructor blocks reading the peer's stream header, so
                // this side's header is flushed first or both ends could wait on each other.
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                out.flush();
                ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
                for (String topic : List.of("MAIN", "SERVERS", "RADIUSCLIENTS", "USERS", "PROFILES", "PROXYTARGETS", "TUNNELS",
                        "ADDRESSPOOLS", "ADMINISTRATORS", "AUTHENTICATIONPOLICIES", "STATISTICS", "REPORTS")) {
                    // Each request is the help set, then the topic; readLong blocks until the
                    // viewer replies, so the loop ends only if every topic is answered.
                    out.writeUTF("radadun.hs");
                    out.writeUTF("IDH_WINDOW_" + topic);
                    out.flush();
                    in.readLong();
                }
            } finally {
                // Runs even if the exchange fails, so the viewer never outlives the test.
                help.destroyForcibly().waitFor();
            }
        }
    }

    @Test
    public void manualReadmeAndWebSiteSayWhyTheyCannotBeShown() throws Exception {
        // The machine running the tests has no PDF reader, so the manual cannot be shown.
        Gui.press("helpManual");
        assertEquals("The manual (\"manual.pdf\") could not be displayed.\n"
            + "Please visit http://www.adobe.com to get Adobe\u00AE Reader\u00AE.", Gui.message());
        Gui.press("helpReadme");
        assertEquals("The readme (\"readme.html\") could not be displayed.", Gui.message());
        Gui.press("helpWebSite");
        assertEquals("Could not find a usable web browser.", Gui.message());
    }

    @Test
    public void everyLicenceStringIsRefusedAsNotValid() throws Exception {
        assertEquals("Register License", Gui.open("helpLicense", "licenseDialog"));
        // enter waits until the element's Text property holds the string, so OK reads it and not
        // an older value.
        Gui.enter("licenseString", "ABC-123");
        Gui.press("licenseOK");
        assertEquals("Registration failed - 'ABC-123' is not a valid license string.", Gui.message());
        // Closing the message leaves the license dialog closed as well.
        Gui.closed("licenseDialog");
    }
}
