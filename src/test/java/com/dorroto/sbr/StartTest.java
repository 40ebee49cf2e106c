/*
 * Checks the program's start-up: a connected frame with its panel tree and the data they show,
 * disconnect and connect again, and the exit codes of runs that fail. The first two tests work the
 * one frame Gui.start opens in this process, which start keeps in a field. The exit-code tests
 * instead launch a separate Java process through exitCode and check only how it ends.
 */
package com.dorroto.sbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUITable;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import stubserver.AdminServer;

/**
 * The program's start (SBR with the main window document sbr.xml, through {@link Gui}) against
 * the server stand-in: the connected frame with its panels, disconnect and connect again, and a
 * refused login.
 */
public class StartTest {

    /**
     * The panel names in the order the tree is expected to list them under its root.
     */
    private static final String[] PANELS = {"Server Connection", "RADIUS Clients", "Users", "Profiles",
        "Proxy Targets", "Tunnels", "Address Pools", "Administrators", "Authentication Policies", "Replication",
        "Statistics", "Reports"};

    private static SBRTreeFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
        // Kept so each test reads the same frame the program opened.
        frame = Gui.frame;
    }

    private static Object shownValue(String panel) throws Exception {
        Object[] value = new Object[1];
        // Read on the event thread through invokeAndWait; a one-element array carries the value
        // out because the lambda cannot assign a local variable. It reads row 0, column 0 of the
        // first XUITable found inside the named panel.
        SwingUtilities.invokeAndWait(() -> value[0] = Gui.find(frame.getComponent(panel), XUITable.class).getValueAt(0, 0));
        return value[0];
    }

    @Test
    public void startOpensConnectedFrameWhosePanelsShowTheServersData() throws Exception {
        // When connected, the frame's title is the name the server reports.
        assertEquals("RADIUS Server Stand-in", frame.getTitle());
        assertTrue(frame.isBrowseable());
        TreeNode root = (TreeNode) frame.getTree().getModel().getRoot();
        assertEquals(PANELS.length, root.getChildCount());
        for (int i = 0; i < PANELS.length; i++) {
            assertEquals(PANELS[i], root.getChildAt(i).toString());
        }
        Gui.click("RADIUS Clients");
        assertEquals("localNAS", shownValue("RADIUS Clients"));
        Gui.click("Users");
        JTabbedPane[] tabs = new JTabbedPane[1];
        SwingUtilities.invokeAndWait(() -> tabs[0] = Gui.find(frame.getComponent("Users"), JTabbedPane.class));
        // The Users panel has six tabs and opens on the first.
        assertEquals(6, tabs[0].getTabCount());
        assertEquals(0, tabs[0].getSelectedIndex());
        assertEquals("alice", shownValue("Users"));
        // The goAddressPools button is clicked on the event thread and takes the frame to the
        // Address Pools panel.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) Gui.bean("goAddressPools")).doClick());
        assertEquals("pool1", shownValue("Address Pools"));
    }

    /** A panel opened before a reconnect shows the server's data as it is after it. */
    @Test
    public void disconnectThenConnectAgain() throws Exception {
        // Proxy Targets is opened before the server's data changes, so a panel that kept its old
        // rows would fail the check after the reconnect.
        Gui.click("Proxy Targets");
        Gui.send("PUT", "/radiusProxyTargets/", "<radiusProxyTargets><radiusProxyTarget id='proxy1'/></radiusProxyTargets>");
        Gui.click("Server Connection");
        // The XUI element connectedFlag holds the connection state in its value attribute, "true"
        // or "false".
        Element connected = XUI.getXUI(frame.getElement()).getElementById("connectedFlag");
        AbstractButton connect = (AbstractButton) Gui.bean("connectButton");
        AbstractButton disconnect = (AbstractButton) Gui.bean("disconnectButton");
        SwingUtilities.invokeAndWait(disconnect::doClick);
        // Disconnected: the tree cannot be browsed, the title falls back to a fixed one, only
        // Connect is enabled and the status text says so.
        assertFalse(frame.isBrowseable());
        assertEquals("RADIUS Administration", frame.getTitle());
        assertEquals("false", connected.getAttribute("value"));
        assertTrue(connect.isEnabled());
        assertFalse(disconnect.isEnabled());
        JTextArea status = (JTextArea) Gui.bean("serverStatusText");
        assertEquals("Not connected.", status.getText());
        SwingUtilities.invokeAndWait(connect::doClick);
        // The connect completes asynchronously, so the test waits until the frame is browseable
        // again.
        Gui.waitFor(frame::isBrowseable);
        assertEquals("RADIUS Server Stand-in", frame.getTitle());
        assertTrue(status.getText().startsWith("Server: RADIUS Server Stand-in"));
        Gui.click("Proxy Targets");
        // proxy1, written after the panel was opened, is what the panel now shows.
        assertEquals("proxy1", shownValue("Proxy Targets"));
        assertEquals("true", connected.getAttribute("value"));
        assertFalse(connect.isEnabled());
        assertTrue(disconnect.isEnabled());
    }

    /** Through SBR and through Main, which hands the same arguments on. */
    @Test
    public void refusedLoginEndsWithExitCode3() throws Exception {
        // The same wrong-password arguments through both entry classes; the class name is the
        // assertion message, so a failure says which one ended with another code.
        for (Class<?> main : List.of(SBR.class, Main.class)) {
            assertEquals(main.getName(), 3, exitCode(main, Gui.arguments("wrong")));
        }
    }

    /** A failure after the login ends with its own code, not with the one a host tried before left. */
    @Test
    public void aConnectThatFailsAfterTheLoginEndsWithExitCode7() throws Exception {
        File data = File.createTempFile("start-data", ".xml");
        // Copies the server's data, adding an access rule that refuses reading and writing
        // /accessControl/, so a step after the login fails.
        Files.writeString(data.toPath(), Files.readString(new File("stubs/server/data.xml").toPath())
            .replace("<accessControl>", "<accessControl><access read=\"false\" uri=\"/accessControl/\" write=\"false\"/>"));
        // A separate server for this test only; its port is read back with getPort for the command
        // line.
        AdminServer server = new AdminServer(0, "admin", "secret", data);
        server.start();
        File certificate = File.createTempFile("start-server", ".cer");
        Files.write(certificate.toPath(), server.getCertificate());
        try {
            // Arguments in order: window document, frame name, port, two hosts tried one after the
            // other, user, password and certificate file.
            assertEquals(7, exitCode(SBR.class, "sbr.xml", "mainFrame", String.valueOf(server.getPort()), "127.0.0.2,127.0.0.1",
                "admin", "secret", certificate.getPath()));
        } finally {
            // Stops the server and deletes both temporary files whether or not the assertion
            // passed.
            server.stop();
            data.delete();
            certificate.delete();
        }
    }

    private static int exitCode(Class<?> main, String... arguments) throws Exception {
        List<String> command = new ArrayList<>();
        // Runs the same Java installation as the test, copying only the --patch-module options of
        // this JVM and its class path.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        for (String argument : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (argument.startsWith("--patch-module")) {
                command.add(argument);
            }
        }
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(main.getName());
        command.addAll(List.of(arguments));
        // stderr is merged into stdout and both are discarded, so a child that writes a lot cannot
        // block on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            // Waits at most 60 seconds; exitValue is only read after waitFor reports that the
            // process has ended.
            assertTrue("the program did not end", process.waitFor(60, TimeUnit.SECONDS));
            return process.exitValue();
        } finally {
            // Kills the child in every case, so a run that hung does not outlive the test.
            process.destroyForcibly();
        }
    }
}
