package com.interdim.funk.xui.ui.listeners;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Context help. F1 on a component this listener is added to as a key listener, or the listener's
 * DOM event (a Help button, or a <code>keydown</code> of F1), calls
 * <code>launchHelpDialog</code> with the name of what is shown: the selected tree node or list
 * entry (for a <code>keydown</code>, the selected node of a tree in the window it came from), else
 * the title of the dialog or frame. Subclasses map that name to a help id.
 * <p>
 * The help viewer runs in a child process, <code>com.dorroto.sbr.Help &lt;port&gt;</code> on this
 * program's class path, started on first use. It connects back to a server socket on the local
 * host; each request sends the help set (the listener data's <code>helpFileName</code>) and the
 * help id with <code>writeUTF</code>, and the child answers with the viewer window's id as a
 * long.
 */
public class HelpListener extends XUIListener implements KeyListener {
    /**
     * The thread that talks to the help process, so the event thread never waits for it.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "help");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * The connection to the help process; used on the sender thread only.
     */
    private static Socket socket;
    private static ObjectOutputStream out;
    private static ObjectInputStream in;

    /**
     * The frame element.
     */
    private final Element frame;

    /**
     * Constructor for the HelpListener object.
     *
     * @param listenerData The listener element (<code>helpFileName</code>).
     * @param frame The frame element.
     */
    public HelpListener(Element listenerData, Element frame) {
        super(listenerData);
        this.frame = frame;
    }

    /**
     * Opens help for the window that holds the event's target.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        if (!checkTarget(evt) || isStopEvent() || !applyListener()) {
            return;
        }
        boolean key = evt instanceof org.w3c.dom.events.KeyEvent;
        if (key && ((org.w3c.dom.events.KeyEvent) evt).getVirtKeyVal() != KeyEvent.VK_F1) {
            return;
        }
        // F1 names what is shown in the window it was pressed in: the selected node of its tree
        Component window = windowOf(key ? (Element) evt.getTarget() : getTarget());
        window = window != null ? window : frame == null ? null : windowOf(frame);
        JTree tree = (key && window != null) ? find((Container) window) : null;
        TreePath path = (tree == null) ? null : tree.getSelectionPath();
        launchHelpDialog(path != null ? path.getLastPathComponent().toString() : titleOf(window));
    }

    /** The first tree shown in a container, or null. */
    private static JTree find(Container container) {
        for (Component c : container.getComponents()) {
            JTree found = (c instanceof JTree && c.isShowing()) ? (JTree) c : (c instanceof Container) ? find((Container) c) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Shows a help topic in the help viewer.
     *
     * @param topic The help id.
     */
    public void launchHelpDialog(final String topic) {
        final String helpSet = attribute("helpFileName");
        SENDER.execute(new Runnable() {
            public void run() {
                try {
                    send(helpSet, topic);
                } catch (IOException ex) {
                    // The help process has gone; the next request starts a new one.
                    close();
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * F1 opens help for the selected tree node or list entry, else for the window.
     *
     * @param e The key event.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() != KeyEvent.VK_F1) {
            return;
        }
        e.consume();
        Object source = e.getSource();
        String name = null;
        if (source instanceof JTree) {
            TreePath path = ((JTree) source).getSelectionPath();
            name = path == null ? null : path.getLastPathComponent().toString();
        } else if (source instanceof JList) {
            Object value = ((JList) source).getSelectedValue();
            name = value == null ? null : value.toString();
        }
        if (name == null && source instanceof Component) {
            name = titleOf(SwingUtilities.getWindowAncestor((Component) source));
        }
        launchHelpDialog(name);
    }

    /**
     * Not used.
     *
     * @param e The key event.
     */
    public void keyReleased(KeyEvent e) {
    }

    /**
     * Not used.
     *
     * @param e The key event.
     */
    public void keyTyped(KeyEvent e) {
    }

    private static String titleOf(Component window) {
        if (window instanceof Dialog) {
            return ((Dialog) window).getTitle();
        }
        return window instanceof Frame ? ((Frame) window).getTitle() : null;
    }

    /**
     * Sends one request, starting the help process first when there is none.
     */
    private static void send(String helpSet, String topic) throws IOException {
        if (socket == null) {
            start();
        }
        out.writeUTF(helpSet);
        out.writeUTF(topic == null ? "" : topic);
        out.flush();
        in.readLong();
    }

    private static void start() throws IOException {
        InetAddress host = InetAddress.getLocalHost();
        try (ServerSocket server = new ServerSocket(0, 1, host)) {
            server.setSoTimeout(60000);
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "com.dorroto.sbr.Help",
                String.valueOf(server.getLocalPort()))
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            socket = server.accept();
        }
        out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
        in = new ObjectInputStream(socket.getInputStream());
    }

    private static void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        socket = null;
    }
}
