package com.dorroto.sbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUITable;
import com.interdim.jrad.protocol.Protocol;
import com.interdim.jrad.protocol.ProtocolConnectionForPut;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import stubserver.AdminServer;

/**
 * The program's start (SBR with the main window document sbr.xml) against the server stand-in:
 * the connected frame with its panels, disconnect and connect again, and a refused login.
 */
public class StartTest {

    private static final String[] PANELS = {"Server Connection", "RADIUS Clients", "Users", "Profiles",
        "Proxy Targets", "Tunnels", "Address Pools", "Administrators", "Authentication Policies", "Replication",
        "Statistics", "Reports"};

    private static AdminServer server;

    private static File certificate;

    private static SBRTreeFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        File data = File.createTempFile("start-data", ".xml");
        data.deleteOnExit();
        Files.copy(new File("stubs/server/data.xml").toPath(), data.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new AdminServer(0, "admin", "secret", data);
        server.start();
        certificate = File.createTempFile("start-server", ".cer");
        certificate.deleteOnExit();
        Files.write(certificate.toPath(), server.getCertificate());
        SBR.main(arguments("secret"));
        waitFor(() -> SBRTreeFrame.getGlobalTreeFrame() != null && SBRTreeFrame.getGlobalTreeFrame().isVisible());
        frame = SBRTreeFrame.getGlobalTreeFrame();
    }

    @AfterClass
    public static void stop() throws Exception {
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
        server.stop();
    }

    private static String[] arguments(String password) {
        return new String[] {"sbr.xml", "mainFrame", String.valueOf(server.getPort()), "127.0.0.1", "admin", password,
            certificate.getPath()};
    }

    /** Waits up to 30 seconds, on the event thread, for the condition. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        boolean[] met = new boolean[1];
        while (System.currentTimeMillis() < end) {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    met[0] = condition.call();
                } catch (Exception e) {
                    met[0] = false;
                }
            });
            if (met[0]) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not met in 30 s");
    }

    private static Object bean(String id) {
        return Bridge.getBridge(XUI.getXUI(frame.getElement()).getElementById(id)).getObject();
    }

    /** The first component of that type shown in the container. */
    private static <T> T find(Component container, Class<T> type) {
        for (Component c : ((Container) container).getComponents()) {
            if (type.isInstance(c) && c.isShowing()) {
                return type.cast(c);
            }
            T found = (c instanceof Container) ? find(c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(String node) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            TreeNode root = (TreeNode) frame.getTree().getModel().getRoot();
            for (int i = 0; i < root.getChildCount(); i++) {
                if (root.getChildAt(i).toString().equals(node)) {
                    frame.getTree().setSelectionPath(new TreePath(new Object[] {root, root.getChildAt(i)}));
                }
            }
        });
    }

    private static Object shownValue(String panel) throws Exception {
        Object[] value = new Object[1];
        SwingUtilities.invokeAndWait(() -> value[0] = find(frame.getComponent(panel), XUITable.class).getValueAt(0, 0));
        return value[0];
    }

    @Test
    public void startOpensConnectedFrameWhosePanelsShowTheServersData() throws Exception {
        assertEquals("RADIUS Server Stand-in", frame.getTitle());
        assertTrue(frame.isBrowseable());
        TreeNode root = (TreeNode) frame.getTree().getModel().getRoot();
        assertEquals(PANELS.length, root.getChildCount());
        for (int i = 0; i < PANELS.length; i++) {
            assertEquals(PANELS[i], root.getChildAt(i).toString());
        }
        click("RADIUS Clients");
        assertEquals("localNAS", shownValue("RADIUS Clients"));
        click("Users");
        JTabbedPane[] tabs = new JTabbedPane[1];
        SwingUtilities.invokeAndWait(() -> tabs[0] = find(frame.getComponent("Users"), JTabbedPane.class));
        assertEquals(6, tabs[0].getTabCount());
        assertEquals(0, tabs[0].getSelectedIndex());
        assertEquals("alice", shownValue("Users"));
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) bean("goAddressPools")).doClick());
        assertEquals("pool1", shownValue("Address Pools"));
    }

    /** A panel opened before a reconnect shows the server's data as it is after it. */
    @Test
    public void disconnectThenConnectAgain() throws Exception {
        click("Proxy Targets");
        Protocol protocol = Protocol.newInstance("xdb");
        ProtocolConnectionForPut put = protocol.doPut(protocol.newURL("//127.0.0.1:" + server.getPort() + "/radiusProxyTargets/"));
        put.open();
        put.getOutputStream().write("<radiusProxyTargets><radiusProxyTarget id='proxy1'/></radiusProxyTargets>".getBytes("UTF-8"));
        put.close();
        click("Server Connection");
        Element connected = XUI.getXUI(frame.getElement()).getElementById("connectedFlag");
        AbstractButton connect = (AbstractButton) bean("connectButton");
        AbstractButton disconnect = (AbstractButton) bean("disconnectButton");
        SwingUtilities.invokeAndWait(disconnect::doClick);
        assertFalse(frame.isBrowseable());
        assertEquals("RADIUS Administration", frame.getTitle());
        assertEquals("false", connected.getAttribute("value"));
        assertTrue(connect.isEnabled());
        assertFalse(disconnect.isEnabled());
        JTextArea status = (JTextArea) bean("serverStatusText");
        SwingUtilities.invokeAndWait(connect::doClick);
        waitFor(frame::isBrowseable);
        assertEquals("RADIUS Server Stand-in", frame.getTitle());
        assertTrue(status.getText().startsWith("Server: RADIUS Server Stand-in"));
        click("Proxy Targets");
        assertEquals("proxy1", shownValue("Proxy Targets"));
        assertEquals("true", connected.getAttribute("value"));
        assertFalse(connect.isEnabled());
        assertTrue(disconnect.isEnabled());
    }

    @Test
    public void refusedLoginEndsWithExitCode3() throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        for (String argument : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
            if (argument.startsWith("--patch-module")) {
                command.add(argument);
            }
        }
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(SBR.class.getName());
        command.addAll(List.of(arguments("wrong")));
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        try {
            assertTrue("the program did not end", process.waitFor(60, TimeUnit.SECONDS));
            assertEquals(3, process.exitValue());
        } finally {
            process.destroyForcibly();
        }
    }
}
