/*
 * Each test parses a small XUI document, lets build bridge one element into its Swing widget on
 * the event thread, and then drives that widget both directly and by writing attributes of its
 * properties element, checking that each side mirrors the other. The document field holds the last
 * parsed document, so properties and the anonymous callables read the tree that build produced.
 * onEventThread runs each widget or DOM change on the event thread and then waits for one more
 * empty event, so work queued by that change has run before the assertions. Modal dialogs are
 * opened with invokeLater instead, because the write that opens them blocks until they close.
 */
package com.interdim.funk.xui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.StringReader;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Builds widgets from small UI documents through XUI and works them as the user and the
 * listeners do.
 */
public class WidgetsTest {

    /**
     * Shared root start tag: the class prefix lets element names pick the classes to build, and
     * the two factory attributes name the descriptor factories for attributes and elements; every
     * document here starts with it and ends with </xui>.
     */
    private static final String HEAD = "<xui xmlns:class='urn:xui:class'"
        + " attributeFactory='com.dorroto.sbr.AttributePropertyDescriptorFactory'"
        + " elementFactory='com.dorroto.sbr.ElementPropertyDescriptorFactory'>";

    /**
     * Users come in the order carol, alice, bob, so model row 1 is alice; sorting by name gives
     * alice, bob, carol, which the sorting test relies on. SelectedRow starts at -1, the JTable
     * value for no selection.
     */
    private static final String TABLE = HEAD
        + "<model name='users'><data><users><user name='carol' group='x'/><user name='alice' group='y'/>"
        + "<user name='bob' group='z'/></users></data></model>"
        + "<class:XUITable id='table'><properties SelectedRow='-1' SortingColumn='-1'/>"
        + "<init><class:com.dorroto.sbr.SBRTableModel model='users' primary='name'>"
        + "<column title='Name' attribute='name'/><column title='Group' attribute='group'/>"
        + "</class:com.dorroto.sbr.SBRTableModel></init></class:XUITable></xui>";

    /**
     * Set by each build call and read later by properties and by the callables that edit model
     * data, so those helpers only work after build.
     */
    private Document document;

    /** Parses a document and builds the element with that id on the event thread. */
    private Object build(String xml, final String id) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Needed so the class prefix resolves to its namespace and the class: elements are
        // recognised.
        factory.setNamespaceAware(true);
        document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        // Bridging runs on the event thread because it creates and wires Swing components.
        return onEventThread(new Callable() {
            public Object call() {
                Element element = XUI.getXUI(document.getDocumentElement()).getElementById(id);
                return Bridge.getOrCreateBridge(element, null).getObject();
            }
        });
    }

    /**
     * Returns the task's result through a one-slot array, since a Runnable cannot return a value.
     * A task exception is wrapped in IllegalStateException, which invokeAndWait passes to the
     * caller as an InvocationTargetException. Must not be called from the event thread itself,
     * where invokeAndWait throws an Error.
     */
    private static Object onEventThread(final Callable task) throws Exception {
        final Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    result[0] = task.call();
                }
                catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        // The empty second round returns only after events posted during the task, such as
        // invokeLater work from listeners, have been processed, so callers see settled state.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return result[0];
    }

    /**
     * Attribute writes on this element drive the widget, and widget changes are written back to
     * it.
     */
    private Element properties(String id) {
        return XUI.getChildElement(XUI.getXUI(document.getDocumentElement()).getElementById(id), "properties");
    }

    /**
     * Polls every 50 ms and gives up after 100 tries, about 5 seconds, without failing; callers
     * assert the flag afterwards.
     */
    private static void waitFor(AtomicBoolean condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.get(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void tableShowsModelRowsAndMirrorsSelection() throws Exception {
        final XUITable table = (XUITable) build(TABLE, "table");
        // Rows follow document order: row 0 carol, row 1 alice, row 2 bob.
        assertEquals(3, table.getRowCount());
        assertEquals("Group", table.getColumnName(1));
        assertEquals("alice", table.getValueAt(1, 0));

        onEventThread(new Callable() {
            public Object call() {
                table.changeSelection(1, 0, false, false);
                return null;
            }
        });
        // Selecting view row 1 is written back as the string "1", and getRow with no index returns
        // the user element of the selected row.
        assertEquals("1", properties("table").getAttribute("SelectedRow"));
        assertEquals("alice", table.getRow().getAttribute("name"));

        // The other direction: writing SelectedRow moves the JTable selection.
        onEventThread(new Callable() {
            public Object call() {
                properties("table").setAttribute("SelectedRow", "2");
                return null;
            }
        });
        assertEquals(2, table.getSelectedRow());
        // Only three rows exist, so index 3 is past the end and getRow gives null instead of
        // throwing.
        assertNull(table.getRow(3));

        // New data under the model reaches the table without a call to it.
        onEventThread(new Callable() {
            public Object call() {
                // Walks model('users') to its data child and then to the single users element,
                // under which the new user is appended.
                Element root = XUI.getOnlyChild(XUI.getChildElement(XUI.lookupModel(document.getDocumentElement(), "users"), "data"));
                Element dave = document.createElementNS(null, "user");
                dave.setAttribute("name", "dave");
                root.appendChild(dave);
                return null;
            }
        });
        // An element appended at the end becomes row 3.
        assertEquals(4, table.getRowCount());
        assertEquals("dave", table.getValueAt(3, 0));
    }

    @Test
    public void sortedTableMapsViewRowsToModelRows() throws Exception {
        final XUITable table = (XUITable) build(TABLE, "table");
        onEventThread(new Callable() {
            public Object call() {
                // Column 0 is the name column.
                properties("table").setAttribute("SortingColumn", "0");
                return null;
            }
        });
        // getRow takes view indices: after sorting, view row 0 is alice, whose model index is 1,
        // and view row 2 is carol from model row 0.
        assertEquals("alice", table.getRow(0).getAttribute("name"));
        assertEquals(1, table.getSortedIndex(0));
        assertEquals("carol", table.getRow(2).getAttribute("name"));
    }

    @Test
    public void removedRowLeavesModelDataAndTable() throws Exception {
        final XUITable table = (XUITable) build(TABLE, "table");
        final XUITableModel model = table.getTableModel();
        Element removed = (Element) onEventThread(new Callable() {
            public Object call() {
                // removeRow returns the element it took out of the data.
                return model.removeRow(1);
            }
        });
        assertEquals("alice", removed.getAttribute("name"));
        // A null parent shows the element was detached from the users element.
        assertNull(removed.getParentNode());
        assertEquals(2, table.getRowCount());
        // Later rows shift up: bob moves from row 2 to row 1.
        assertEquals("bob", table.getValueAt(1, 0));
        assertEquals("false", model.getModelElement().getAttribute("modified"));
    }

    @Test
    public void committedRemovalIsUndoneWhenThePutFails() throws Exception {
        // Links the model to a path under the server mapping and sets Commit on the table model,
        // so the removal is sent to that target; the test expects that put to fail.
        String xml = TABLE.replace("<model name='users'>",
                                   "<mapping name='server' to='127.0.0.1:1'/><model name='users' valid='true'><link ref='//${server}/users/'/>")
                          .replace("primary='name'>", "primary='name'><properties Commit='true'/>");
        final XUITable table = (XUITable) build(xml, "table");
        Object removed = onEventThread(new Callable() {
            public Object call() {
                return table.getTableModel().removeRow(0);
            }
        });
        // After the failed commit removeRow returns null, and carol is back as row 0 with all
        // three rows.
        assertNull(removed);
        assertEquals(3, table.getRowCount());
        assertEquals("carol", table.getValueAt(0, 0));
    }

    /**
     * A dialog titled Edit, hidden at first, holding one label.
     */
    private static final String DIALOG = HEAD
        + "<class:XUIDialog id='dialog'><properties Title='Edit' Visible='false'/>"
        + "<class:javax.swing.JLabel><properties Text='Name'/></class:javax.swing.JLabel></class:XUIDialog></xui>";

    /** Opens the dialog through its Visible property, as a listener does, on the event thread. */
    private AtomicBoolean open(final XUIDialog dialog) throws InterruptedException {
        // Set only when the setAttribute call in the queued task returns, which for a modal dialog
        // is after it is hidden again.
        final AtomicBoolean returned = new AtomicBoolean();
        // invokeLater rather than onEventThread: the Visible write blocks in the modal loop, so
        // invokeAndWait would never return while the dialog is open.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                properties("dialog").setAttribute("Visible", "true");
                returned.set(true);
            }
        });
        // Polls up to about 5 seconds for the dialog to appear.
        for (int i = 0; i < 100 && !dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(dialog.isShowing());
        assertFalse("the opening returns only after the dialog closed", returned.get());
        return returned;
    }

    @Test
    public void dialogOpensModallyAndClosesWithItsValue() throws Exception {
        final XUIDialog dialog = (XUIDialog) build(DIALOG, "dialog");
        // DIALOG sets no modality, yet the built dialog is modal.
        assertTrue(dialog.isModal());
        AtomicBoolean returned = open(dialog);
        assertEquals("Edit", dialog.getTitle());
        onEventThread(new Callable() {
            public Object call() {
                // Value is written before Visible is set to false, so the closed dialog reports 0
                // through getValue.
                properties("dialog").setAttribute("Value", "0");
                properties("dialog").setAttribute("Visible", "false");
                return null;
            }
        });
        // Hiding ends the modal loop, the blocked setAttribute returns and the flag is set.
        waitFor(returned);
        assertTrue(returned.get());
        assertFalse(dialog.isShowing());
        assertEquals("0", dialog.getValue());
    }

    @Test
    public void closeBoxClosesWithClosedValueAndResetsVisible() throws Exception {
        final XUIDialog dialog = (XUIDialog) build(DIALOG, "dialog");
        AtomicBoolean returned = open(dialog);
        onEventThread(new Callable() {
            public Object call() {
                // Sends the same event the window's close box would.
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
                return null;
            }
        });
        waitFor(returned);
        assertTrue(returned.get());
        // Closing by the box records -1 as Value and writes Visible back as false.
        assertEquals("-1", properties("dialog").getAttribute("Value"));
        assertEquals("false", properties("dialog").getAttribute("Visible"));
        AtomicBoolean again = open(dialog);   // the written-back Visible lets it open again
        onEventThread(new Callable() {
            public Object call() {
                // Hiding through setVisible directly also ends the second modal loop.
                dialog.setVisible(false);
                return null;
            }
        });
        waitFor(again);
        assertTrue(again.get());
    }

    @Test
    public void typingReachesTextAndDisabledFieldKeepsIt() throws Exception {
        final XUITextField field = (XUITextField) build(HEAD
            + "<class:XUITextField id='field'><properties Text='' EmptyWhenDisabled='true'/></class:XUITextField></xui>",
            "field");
        onEventThread(new Callable() {
            public Object call() {
                // replaceSelection inserts as typing would, through the field's text document.
                field.replaceSelection("10.1.2.3");
                return null;
            }
        });
        onEventThread(new Callable() {
            public Object call() {
                properties("field").setAttribute("Enabled", "false");
                return null;
            }
        });
        // Typing reached the Text property before the field was disabled.
        assertEquals("10.1.2.3", properties("field").getAttribute("Text"));
        // While disabled, EmptyWhenDisabled empties the document the user sees, yet getText below
        // still answers the kept text.
        assertEquals("", field.getDocument().getText(0, field.getDocument().getLength()));
        assertEquals("10.1.2.3", field.getText());
        onEventThread(new Callable() {
            public Object call() {
                properties("field").setAttribute("Enabled", "true");
                return null;
            }
        });
        // Enabling again puts the kept text back into the document.
        assertEquals("10.1.2.3", field.getDocument().getText(0, field.getDocument().getLength()));
    }

    @Test
    public void messageBoxFromWorkerThreadAnswersChosenIndex() throws Exception {
        // -5 is no JOptionPane result, so a worker that never writes the slot fails the assertion.
        final int[] answer = {-5};
        Thread worker = new Thread(new Runnable() {
            public void run() {
                // Runs off the event thread and blocks the worker until a button is chosen; the
                // dialog is found below by its title Export.
                answer[0] = XUIDialogOptionPane.createDialog("Save changes?", JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, "Export", null);
            }
        });
        worker.start();
        final JButton[] no = new JButton[1];
        // Polls every 50 ms, up to 100 times, for a showing JDialog titled Export and its No
        // button; each look runs on the event thread because it reads Swing components.
        for (int i = 0; i < 100 && no[0] == null; i++) {
            Thread.sleep(50);
            onEventThread(new Callable() {
                public Object call() {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && w instanceof JDialog
                            && "Export".equals(((JDialog) w).getTitle())) {
                            no[0] = findButton((Container) w, "No");
                        }
                    }
                    return null;
                }
            });
        }
        onEventThread(new Callable() {
            public Object call() {
                // Clicking No ends the option pane, so the worker can return NO_OPTION.
                no[0].doClick();
                return null;
            }
        });
        // Waits at most 5 seconds; if the worker is still blocked the slot still holds -5.
        worker.join(5000);
        assertEquals(JOptionPane.NO_OPTION, answer[0]);
    }

    /**
     * Depth-first search through nested containers for the first JButton whose text is exactly
     * text; null when there is none.
     */
    private static JButton findButton(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                JButton b = findButton((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
