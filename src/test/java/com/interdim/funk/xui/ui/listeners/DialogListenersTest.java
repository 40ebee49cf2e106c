/*
 * Each test builds the panel and the three dialogs as Swing objects, presses buttons by
 * dispatching DOMActivate to their elements, and checks what the listeners did to the model data
 * and to the dialogs' properties. Because a shown dialog is modal, press registers a capturing
 * listener that queues the user's part with invokeLater once Visible turns true; that queued work
 * runs inside the modal loop and has to close the dialog, or the invokeAndWait in press never
 * returns. The xui and data fields tie every helper to the document parsed in build.
 */
package com.interdim.funk.xui.ui.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUITable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.StringReader;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;
import org.xml.sax.InputSource;

/**
 * The dialog listener families through a small document: an add dialog whose OK inserts a row
 * into a table's model, an edit dialog whose opener writes the accepted row back, Cancel.
 */
public class DialogListenersTest {
    private static final String DOC =
        "<xui xmlns:class='http://www.interdim.com/funk/xui/class'>"
        + "<model name='nas'><data><clients><client name='a' ip='1.1.1.1'/></clients></data></model>"
        + "<model name='clip'><data><clipboard/></data></model><model name='other'><data><clients/></data></model>"
        + "<mapping name='current' to=''/>"
        + "<class:javax.swing.JPanel id='panel'>"
        + " <class:XUITable id='table'><properties SelectedRow='-1'/><init><class:XUITableModel model='nas'>"
        + "  <column title='Name' attribute='name'/><column title='IP' attribute='ip'/></class:XUITableModel></init></class:XUITable>"
        + " <class:javax.swing.JButton id='add'><listener javaclass='XUIOpenDialogListener' action='activate' dialog=\"xid('addDlg')\"/></class:javax.swing.JButton>"
        + " <class:javax.swing.JButton id='edit'><listener javaclass='XUIModifyRowListener' action='activate' idrefs='table'"
        + "  dialog=\"xid('editDlg')\" model='nas' mapping='current'/></class:javax.swing.JButton>"
        + " <class:javax.swing.JButton id='name'><listener javaclass='XUIOpenDialogListener' action='activate' dialog=\"xid('nameDlg')\"/></class:javax.swing.JButton>"
        + " <class:XUITable id='table2'><properties/><init><class:XUITableModel model='other' rowTag='client'>"
        + "  <column title='Name' attribute='name'/></class:XUITableModel></init></class:XUITable>"
        + " <class:javax.swing.JButton id='copy'><listener javaclass='com.dorroto.sbr.CopyListener' action='activate' idrefs='table paste' destModel='clip'/></class:javax.swing.JButton>"
        + " <class:javax.swing.JButton id='paste'><properties Enabled='false'/><listener javaclass='com.dorroto.sbr.PasteListener' action='activate' idrefs='table2' model='clip'/></class:javax.swing.JButton>"
        + "</class:javax.swing.JPanel>"
        + "<class:XUIDialog id='nameDlg'><properties Title='Name'/><items/>"
        + " <class:javax.swing.JTextField id='nameField'><properties Text=' '/></class:javax.swing.JTextField>"
        + " <class:javax.swing.JButton id='nameOk'><listener javaclass='com.dorroto.sbr.SBRCloseDialogListener' action='activate'"
        + "  idrefs='nameField' dialog=\"xid('nameDlg')\"/></class:javax.swing.JButton>"
        + "</class:XUIDialog>"
        + "<class:XUIDialog id='addDlg'><properties Title='Add'/>"
        + " <items><item name='name' value=''/><item name='ip' value='x' source='0.0.0.0'/></items>"
        + " <class:javax.swing.JButton id='addOk'>"
        + "  <listener javaclass='XUIInsertRowListener' action='activate' idrefs='table' dialog=\"xid('addDlg')\"/>"
        + "  <listener javaclass='XUICloseDialogListener' action='activate' dialog=\"xid('addDlg')\"/></class:javax.swing.JButton>"
        + " <class:javax.swing.JButton id='addCancel'><listener javaclass='XUICloseDialogListener' action='activate'"
        + "  closeValue='1' dialog=\"xid('addDlg')\"/></class:javax.swing.JButton>"
        + "</class:XUIDialog>"
        + "<class:XUIDialog id='editDlg'><properties Title='Edit'/>"
        + " <items><item name='name' value=''/><item name='ip' value=''/></items>"
        + " <class:javax.swing.JButton id='editOk'><listener javaclass='XUICloseDialogListener' action='activate'"
        + "  dialog=\"xid('editDlg')\"/></class:javax.swing.JButton>"
        + " <class:javax.swing.JButton id='editCancel'><listener javaclass='XUICloseDialogListener' action='activate'"
        + "  closeValue='1' dialog=\"xid('editDlg')\"/></class:javax.swing.JButton>"
        + "</class:XUIDialog></xui>";

    private XUI xui;
    /**
     * The clients element of model nas, where inserted and edited rows are checked.
     */
    private Element data;

    /**
     * Runs before each test, so every test starts from a freshly parsed document with client a
     * alone.
     */
    @Before
    public void build() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(DOC)));
        xui = XUI.getXUI(doc.getDocumentElement());
        // The dialogs are bridged as well, so their elements have live widgets before any button
        // opens them.
        SwingUtilities.invokeAndWait(() -> {
            Bridge.getOrCreateBridge(xui.getElementById("panel"), xui);
            Bridge.getOrCreateBridge(xui.getElementById("addDlg"), xui);
            Bridge.getOrCreateBridge(xui.getElementById("editDlg"), xui);
            Bridge.getOrCreateBridge(xui.getElementById("nameDlg"), xui);
        });
        // model('nas')/clients resolves through that model to its clients element.
        data = (Element) XUIPath.getNode(doc.getDocumentElement(), "model('nas')/clients");
    }

    /** Presses a button; while the dialog opened by it is showing, runs the user's part. */
    private void press(String button, String dialog, Runnable whileOpen) throws Exception {
        // Captured on the dialog element, so it runs before the bridge shows the modal dialog.
        ((EventTarget) xui.getElementById(dialog)).addEventListener("DOMAttrModified", evt -> {
            MutationEvent m = (MutationEvent) evt;
            if ("Visible".equals(m.getAttrName()) && "true".equals(m.getNewValue())) {
                // Queued rather than run here, because the attribute write that fires this event
                // is what opens the modal dialog; the queued work runs once the modal loop handles
                // events.
                SwingUtilities.invokeLater(whileOpen);
            }
        }, true);
        // Blocks until the whole activation has finished, including any modal dialog it opened;
        // the listener added above stays on the dialog element for the rest of the test.
        SwingUtilities.invokeAndWait(() -> XUI.dispatchEvent(xui.getElementById(button), "DOMActivate"));
    }

    private Element item(String dialog, String name) throws Exception {
        // Picks the item of the dialog's items list by its name attribute.
        return (Element) XUIPath.getNode(xui.getElementById(dialog), "items/item[@name='" + name + "']");
    }

    /**
     * Wraps the checked exception so the helper fits inside Runnable lambdas.
     */
    private void set(String dialog, String name, String value) {
        try {
            item(dialog, name).setAttribute("value", value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String visible(String dialog) {
        // Under the DOM rules getAttribute gives an empty string when Visible was never written.
        return XUI.getChildElement(xui.getElementById(dialog), "properties").getAttribute("Visible");
    }

    @Test
    public void addDialogInsertsItsItemsAsRowOfTheTablesModel() throws Exception {
        String[] sourceValue = new String[1];
        press("add", "addDlg", () -> {
            // Read while the dialog is open: the last item is ip, written as x in the document,
            // yet the assertion below expects its source 0.0.0.0.
            sourceValue[0] = XUI.getChildElement(xui.getElementById("addDlg"), "items").getLastChild().getAttributes()
                .getNamedItem("value").getNodeValue();
            set("addDlg", "name", "b");
            set("addDlg", "ip", "2.2.2.2");
            // OK runs the insert listener and then the close listener.
            XUI.dispatchEvent(xui.getElementById("addOk"), "DOMActivate");
        });
        assertEquals("0.0.0.0", sourceValue[0]);
        assertEquals("false", visible("addDlg"));
        assertEquals("2.2.2.2", ((Element) XUIPath.getNode(data, "client[@name='b']")).getAttribute("ip"));
        // The new row b joins a, giving two clients.
        assertEquals(2, XUIPath.getNodes(data, "client").getLength());
    }

    @Test
    public void duplicateNameKeepsAddDialogOpenAndInsertsNothing() throws Exception {
        String[] openAfterOk = new String[1];
        press("add", "addDlg", () -> {
            set("addDlg", "name", "a");
            // Name a already exists in model nas, so OK inserts nothing.
            XUI.dispatchEvent(xui.getElementById("addOk"), "DOMActivate");
            // Read right after OK, while still inside the modal loop: the dialog has stayed open.
            openAfterOk[0] = visible("addDlg");
            // Cancel closes the dialog so that press can return.
            XUI.dispatchEvent(xui.getElementById("addCancel"), "DOMActivate");
        });
        assertEquals("true", openAfterOk[0]);
        assertEquals(1, XUIPath.getNodes(data, "client").getLength());
        assertEquals("1.1.1.1", ((Element) XUIPath.getNode(data, "client")).getAttribute("ip"));
    }

    @Test
    public void editDialogWritesTheAcceptedValuesBackIntoTheSelectedRow() throws Exception {
        String[] shown = new String[2];
        // Selects row 0, client a, before edit; without a selection the dialog does not open, as
        // the last test shows.
        SwingUtilities.invokeAndWait(() -> ((XUITable) Bridge.getOrCreateBridge(xui.getElementById("table"), xui).getObject()).setSelectedRow(0));
        press("edit", "editDlg", () -> {
            try {
                shown[0] = item("editDlg", "ip").getAttribute("value");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // By now the edit listener has pointed the current mapping at the selected row through
            // a path.
            shown[1] = XUI.getMapping(xui.getElementById("panel"), "current").getAttribute("to");
            set("editDlg", "ip", "9.9.9.9");
            XUI.dispatchEvent(xui.getElementById("editOk"), "DOMActivate");
        });
        assertEquals("1.1.1.1", shown[0]);
        // That path, resolved from the data element of model nas, finds client a.
        assertEquals("a", ((Element) XUIPath.getNode(data.getParentNode(), shown[1])).getAttribute("name"));
        assertEquals("9.9.9.9", ((Element) XUIPath.getNode(data, "client")).getAttribute("ip"));
    }

    @Test
    public void cancelClosesTheEditDialogWithoutChangingTheRow() throws Exception {
        SwingUtilities.invokeAndWait(() -> ((XUITable) Bridge.getOrCreateBridge(xui.getElementById("table"), xui).getObject()).setSelectedRow(0));
        press("edit", "editDlg", () -> {
            set("editDlg", "ip", "9.9.9.9");
            XUI.dispatchEvent(xui.getElementById("editCancel"), "DOMActivate");
        });
        assertEquals("false", visible("editDlg"));
        // The Cancel listener's closeValue 1 lands in Value.
        assertEquals("1", XUI.getChildElement(xui.getElementById("editDlg"), "properties").getAttribute("Value"));
        assertEquals("1.1.1.1", ((Element) XUIPath.getNode(data, "client")).getAttribute("ip"));
    }

    @Test
    public void blankNameKeepsTheDialogOpenWithAnErrorUntilANameIsGiven() throws Exception {
        String[] seen = new String[2];
        press("name", "nameDlg", () -> {
            // Queued ahead of the first OK, which with the blank name shows an error box titled
            // Edit Error; this task records and hides that box so the OK call can return.
            SwingUtilities.invokeLater(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing() && "Edit Error".equals(((Dialog) w).getTitle())) {
                        seen[0] = ((Dialog) w).getTitle();
                        w.setVisible(false);
                    }
                }
            });
            XUI.dispatchEvent(xui.getElementById("nameOk"), "DOMActivate");
            seen[1] = visible("nameDlg");
            // Once the field holds n, the second OK closes the dialog with Value 0.
            XUI.getChildElement(xui.getElementById("nameField"), "properties").setAttribute("Text", "n");
            XUI.dispatchEvent(xui.getElementById("nameOk"), "DOMActivate");
        });
        assertEquals("Edit Error", seen[0]);
        assertEquals("true", seen[1]);
        assertEquals("false", visible("nameDlg"));
        assertEquals("0", XUI.getChildElement(xui.getElementById("nameDlg"), "properties").getAttribute("Value"));
    }

    @Test
    public void copiedRowIsPastedIntoAnotherTable() throws Exception {
        // Copy and paste run in one event-thread task, with row 0 selected so copy has a row to
        // take.
        SwingUtilities.invokeAndWait(() -> {
            ((XUITable) Bridge.getOrCreateBridge(xui.getElementById("table"), xui).getObject()).setSelectedRow(0);
            XUI.dispatchEvent(xui.getElementById("copy"), "DOMActivate");
            XUI.dispatchEvent(xui.getElementById("paste"), "DOMActivate");
        });
        // Paths from data reach the other models through model(...).
        assertEquals("1.1.1.1", ((Element) XUIPath.getNode(data, "model('other')/clients/client[@name='a']")).getAttribute("ip"));
        assertEquals(1, XUIPath.getNodes(data, "model('clip')/clipboard/client").getLength());
        // Copy also enabled the paste button, which started disabled.
        assertEquals("true", XUI.getChildElement(xui.getElementById("paste"), "properties").getAttribute("Enabled"));
    }

    @Test
    public void editDoesNotOpenWithoutASelectedRow() throws Exception {
        // With no row selected the dialog never opens, so the OK inside never runs and press
        // returns at once.
        press("edit", "editDlg", () -> XUI.dispatchEvent(xui.getElementById("editOk"), "DOMActivate"));
        // Visible was never written, so the attribute node is missing altogether.
        assertNull(XUI.getChildElement(xui.getElementById("editDlg"), "properties").getAttributeNode("Visible"));
    }
}
