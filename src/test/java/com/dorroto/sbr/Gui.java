package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUITable;
import com.interdim.jrad.protocol.Protocol;
import com.interdim.jrad.protocol.ProtocolConnectionForGet;
import com.interdim.jrad.protocol.ProtocolConnectionForPost;
import com.interdim.jrad.protocol.ProtocolConnectionForPut;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import stubserver.AdminServer;

/**
 * The program as the tests drive it: the server stand-in on a free loopback port with a copy of
 * the shipped data, and the program started once through SBR with sbr.xml against it; then the
 * user's actions (tree clicks, buttons, typing, message boxes) and a look at what the stand-in
 * stored.
 */
public final class Gui {

    public static AdminServer server;

    public static File data;

    public static File certificate;

    public static SBRTreeFrame frame;

    private Gui() {
    }

    /** Starts the stand-in and the program, once for all tests. */
    public static synchronized void start() throws Exception {
        if (frame != null) {
            return;
        }
        data = File.createTempFile("gui-data", ".xml");
        data.deleteOnExit();
        Files.copy(new File("stubs/server/data.xml").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = new AdminServer(0, "admin", "secret", data);
        server.start();
        certificate = File.createTempFile("gui-server", ".cer");
        certificate.deleteOnExit();
        Files.write(certificate.toPath(), server.getCertificate());
        System.setProperty("com.dorroto.install.dir", new File("src").getAbsolutePath());
        SBR.main(arguments("secret"));
        waitFor(() -> SBRTreeFrame.getGlobalTreeFrame() != null && SBRTreeFrame.getGlobalTreeFrame().isVisible());
        frame = SBRTreeFrame.getGlobalTreeFrame();
        waitFor(frame::isBrowseable);
    }

    public static String[] arguments(String password) {
        return new String[] {"sbr.xml", "mainFrame", String.valueOf(server.getPort()), "127.0.0.1", "admin", password,
            certificate.getPath()};
    }

    /** Waits up to 30 seconds, on the event thread, for the condition. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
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

    /** Runs on the event thread and waits for it. */
    public static void onEventThread(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    public static Element element(String id) {
        return XUI.getXUI(frame.getElement()).getElementById(id);
    }

    /** An attribute of an element's properties. */
    public static String property(String id, String name) {
        return XUI.getChildElement(element(id), "properties").getAttribute(name);
    }

    public static Object bean(String id) {
        return Bridge.getOrCreateBridge(element(id), XUI.getXUI(frame.getElement())).getObject();
    }

    /** The first component of that type shown in the container. */
    public static <T> T find(Component container, Class<T> type) {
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

    /** Clicks a node of the tree. */
    public static void click(String node) throws Exception {
        onEventThread(() -> {
            TreeNode root = (TreeNode) frame.getTree().getModel().getRoot();
            for (int i = 0; i < root.getChildCount(); i++) {
                if (root.getChildAt(i).toString().equals(node)) {
                    frame.getTree().setSelectionPath(new TreePath(new Object[] {root, root.getChildAt(i)}));
                }
            }
        });
    }

    /** Presses a button or menu item without waiting, since it may open a modal dialog. */
    public static void press(String id) throws Exception {
        Object button = bean(id);
        SwingUtilities.invokeLater(((AbstractButton) button)::doClick);
        onEventThread(() -> { });
    }

    /** Presses a button and waits until the event thread has done what it started. */
    public static void pressAndWait(String id) throws Exception {
        onEventThread(((AbstractButton) bean(id))::doClick);
    }

    /** Selects the row of a table whose first or second column shows that text. */
    public static void select(String table, String shown) throws Exception {
        XUITable t = (XUITable) bean(table);
        onEventThread(() -> {
            for (int row = 0; row < t.getRowCount(); row++) {
                if (shows(t, row, shown)) {
                    t.setSelectedRow(row);
                }
            }
        });
        waitFor(() -> t.getSelectedRow() >= 0 && shows(t, t.getSelectedRow(), shown));
    }

    private static boolean shows(XUITable t, int row, String shown) {
        return shown.equals(t.getValueAt(row, 0)) || t.getColumnCount() > 1 && shown.equals(t.getValueAt(row, 1));
    }

    /** Presses a button that opens a dialog, waits for it and answers its title. */
    public static String open(String button, String dialog) throws Exception {
        press(button);
        shown(dialog);
        return ((java.awt.Dialog) bean(dialog)).getTitle();
    }

    /** Waits until the dialog of that id is shown. */
    public static void shown(String id) throws Exception {
        waitFor(() -> ((Window) bean(id)).isShowing());
    }

    /** Waits until the dialog of that id is closed. */
    public static void closed(String id) throws Exception {
        waitFor(() -> !((Window) bean(id)).isShowing());
    }

    /** Replaces the text of a text field as a user's paste would. */
    public static void enter(String id, String text) throws Exception {
        onEventThread(() -> ((JTextComponent) bean(id)).setText(text));
        waitFor(() -> text.equals(property(id, "Text")));
    }

    /** Types the text into a field key by key (a key press, then the character). */
    public static void type(String id, String text) throws Exception {
        JTextComponent field = (JTextComponent) bean(id);
        onEventThread(() -> {
            for (char c : text.toCharArray()) {
                long now = System.currentTimeMillis();
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
        waitFor(() -> field.getText().equals(property(id, "Text")));
    }

    /** Waits for a message box (not a progress one), closes it and answers its message. */
    public static String message() throws Exception {
        return message(() -> { });
    }

    /** The same, doing what the user does as the box closes, on the event thread, before focus moves. */
    public static String message(Runnable asItCloses) throws Exception {
        String[] text = new String[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = (w instanceof JDialog && w.isShowing()) ? find(w, JOptionPane.class) : null;
                if (pane != null && find(pane, JProgressBar.class) == null) {
                    Object message = pane.getMessage();
                    text[0] = (message instanceof Container) ? labels((Container) message) : String.valueOf(message);
                    asItCloses.run();
                    w.setVisible(false);
                    return true;
                }
            }
            return false;
        });
        return text[0];
    }

    /** Waits for a file chooser and approves that file in it. */
    public static void choose(File file) throws Exception {
        JFileChooser[] chooser = new JFileChooser[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                chooser[0] = w.isShowing() ? find(w, JFileChooser.class) : null;
                if (chooser[0] != null) {
                    return true;
                }
            }
            return false;
        });
        onEventThread(() -> {
            chooser[0].setSelectedFile(file);
            chooser[0].approveSelection();
        });
    }

    /** The texts of the labels in a message made of labels, one a line. */
    private static String labels(Container message) {
        StringBuilder text = new StringBuilder();
        for (Component c : message.getComponents()) {
            if (c instanceof JLabel) {
                text.append(text.length() == 0 ? "" : "\n").append(((JLabel) c).getText());
            }
        }
        return text.toString();
    }

    /** Chooses an item of a list with a double click. */
    public static void doubleClick(String list, String value) throws Exception {
        JList<?> l = (JList<?>) bean(list);
        waitFor(() -> {
            for (int i = 0; i < l.getModel().getSize(); i++) {
                if (value.equals(l.getModel().getElementAt(i))) {
                    l.setSelectedIndex(i);
                    java.awt.Point p = l.indexToLocation(i);
                    SwingUtilities.invokeLater(() -> l.dispatchEvent(new java.awt.event.MouseEvent(l,
                        java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, p.x + 2, p.y + 2, 2, false, java.awt.event.MouseEvent.BUTTON1)));
                    return true;
                }
            }
            return false;
        });
    }

    /** The element the stand-in stored that the XPath selects in its data file, or null. */
    public static Element stored(String xpath) throws Exception {
        return (Element) XUIPath.getNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data).getDocumentElement(), xpath);
    }

    /**
     * Sends a document to a path of the stand-in (PUT stores it, POST adds its children, DELETE
     * removes what is there), as another administrator would.
     */
    public static void send(String method, String path, String xml) throws Exception {
        Protocol protocol = Protocol.newInstance("xdb");
        Protocol.URL url = protocol.newURL("//127.0.0.1:" + server.getPort() + path);
        ProtocolConnectionForPut put = "PUT".equals(method) ? protocol.doPut(url) : null;
        ProtocolConnectionForPost post = "POST".equals(method) ? protocol.doPost(url) : null;
        if ("DELETE".equals(method)) {
            ProtocolConnectionForGet delete = protocol.doDelete(url);
            delete.open();
            delete.getInputStream().readAllBytes();
            delete.close();
        } else if (put != null) {
            put.open();
            put.getOutputStream().write(xml.getBytes("UTF-8"));
            put.close();
        } else {
            post.open(true);
            post.getOutputStream().write(xml.getBytes("UTF-8"));
            post.getOutputStream().close();
            post.getInputStream().readAllBytes();
            post.close();
        }
    }
}
