package com.interdim.funk.xui.ui;

import com.dorroto.logging.Level;
import com.interdim.funk.xui.ModelException;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * A table model over the rows of a data model. The table-model element names the model in its
 * <code>model</code> attribute; the rows are the element children of the model's data root
 * (<code>model('m')/*&#47;*</code>; those of its proxy where {@link XUI#putProxy} registered one), or the nodes of the XPath in the <code>rows</code> attribute,
 * evaluated from the model's <code>data</code> element. The columns are the <code>column</code>
 * children of the table-model element: <code>title</code> is the header, <code>attribute</code> the
 * row attribute shown (a column without one is an empty filler). The primary attribute is the
 * <code>primary</code> attribute of the table-model element, else the attribute of column 0.
 * A row added to an empty table goes under the node of the <code>rows</code> XPath without its
 * last step.
 * <p>
 * The model follows the DOM: any change under the model element refreshes the table. Rows are
 * inserted, removed and moved through the DOM; with <code>Commit</code> set, each such change is
 * sent to the server at once (a put of the model), and the model is read back, so that it holds
 * what the server stored.
 */
public class XUITableModel extends AbstractTableModel implements Bridgeable {

    private Bridge bridge;

    private Element element;

    private Element model;

    private boolean commit;

    private String[] titles = new String[0];

    private String[] attributes = new String[0];

    /** The row nodes, recomputed when null. */
    private List rows;

    /** True while this model changes the DOM itself, so its own events are not handled twice. */
    private boolean changing;

    private final EventListener dataListener = new EventListener() {
        public void handleEvent(Event evt) {
            dataChanged(evt);
        }
    };

    /**
     * Creates a table model; it gets its element through {@link #setBridge(Bridge)}.
     */
    public XUITableModel() {
    }

    /**
     * Reads the columns and the data model from the table-model element and starts following the
     * model's changes.
     *
     * @param bridge the bridge of the table-model element
     */
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
        element = bridge.getDOMElement();
        List titleList = new ArrayList();
        List attributeList = new ArrayList();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && "column".equals(n.getNodeName())) {
                Element column = (Element) n;
                titleList.add(column.getAttribute("title"));
                attributeList.add(column.getAttribute("attribute"));
            }
        }
        titles = (String[]) titleList.toArray(new String[titleList.size()]);
        attributes = (String[]) attributeList.toArray(new String[attributeList.size()]);
        String modelName = element.getAttribute("model");
        model = "".equals(modelName) ? null : XUI.lookupModel(element, modelName);
        if (model != null) {
            ((EventTarget) model).addEventListener("DOMSubtreeModified", dataListener, false);
        }
        rows = null;
    }

    /**
     * Follows a change under the model element. A change inside one row updates that row; any
     * other change (new data, rows added or removed) reloads the whole table.
     */
    private void dataChanged(Event evt) {
        if (changing) {
            return;
        }
        Node target = (Node) evt.getTarget();
        if (target == model) {
            return;   // the model's own flags (valid, modified, value)
        }
        List current = rows;
        int row = -1;
        if (current != null) {
            for (Node n = target; n != null && n != model && row == -1; n = n.getParentNode()) {
                row = current.indexOf(n);
            }
        }
        if (row == -1) {
            rows = null;
            fireOnEventThread(-1);
        }
        else {
            fireOnEventThread(row);
        }
    }

    private void fireOnEventThread(final int row) {
        Runnable fire = new Runnable() {
            public void run() {
                if (row == -1 || row >= getRowCount()) {
                    fireTableDataChanged();
                }
                else {
                    fireTableRowsUpdated(row, row);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            fire.run();
        }
        else {
            SwingUtilities.invokeLater(fire);
        }
    }

    /** The row nodes, in document order. */
    private List rows() {
        List result = rows;
        if (result != null) {
            return result;
        }
        result = new ArrayList();
        Element data = XUI.getChildElement(model, "data");
        if (data != null) {
            String path = element.getAttribute("rows");
            if (!"".equals(path)) {
                try {
                    NodeList nodes = XUIPath.getNodes(data, path);
                    for (int i = 0; nodes != null && i < nodes.getLength(); i++) {
                        result.add(nodes.item(i));
                    }
                }
                catch (Exception e) {
                    log("Exception caught while selecting node list", e, "SELECT_NODE_LIST_FAILURE_LOG_INFO");
                }
            }
            else {
                Node root = XUI.getOnlyChild(data);
                if (root != null && XUI.getProxy(root) != null) {
                    root = XUI.getProxy(root);
                }
                for (Node n = (root == null) ? null : root.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE) {
                        result.add(n);
                    }
                }
            }
        }
        rows = result;
        return result;
    }

    /**
     * The row element's attribute of that column, as a String ("" for a filler column or a row or
     * column out of range).
     */
    public Object getValueAt(int row, int column) {
        Element rowElement = getRowElement(row);
        if (rowElement == null || column < 0 || column >= attributes.length || "".equals(attributes[column])) {
            return "";
        }
        return rowElement.getAttribute(attributes[column]);
    }

    /**
     * Writes the value into the row element's attribute of that column (and sends the model when
     * Commit is set).
     */
    public void setValueAt(Object value, int row, int column) {
        Element rowElement = getRowElement(row);
        if (rowElement == null || column < 0 || column >= attributes.length || "".equals(attributes[column])) {
            return;
        }
        String text = (value == null) ? "" : value.toString();
        if (text.equals(rowElement.getAttribute(attributes[column]))) {
            return;
        }
        changing = true;
        try {
            rowElement.setAttribute(attributes[column], text);
        }
        finally {
            changing = false;
        }
        fireTableCellUpdated(row, column);
        commitChange();
    }

    /** The number of rows of the data model. */
    public int getRowCount() {
        return rows().size();
    }

    /** The class of a column's values (those of its first row), so that a Boolean column shows a check box. */
    public Class getColumnClass(int column) {
        Object value = (getRowCount() > 0) ? getValueAt(0, column) : null;
        return (value == null) ? Object.class : value.getClass();
    }

    /** The number of <code>column</code> children of the table-model element. */
    public int getColumnCount() {
        return titles.length;
    }

    /** The <code>title</code> of the column. */
    public String getColumnName(int column) {
        return (column >= 0 && column < titles.length) ? titles[column] : super.getColumnName(column);
    }

    /** The table-model element (its own configuration attributes). */
    public Element getElement() {
        return element;
    }

    /** The data model element (<code>&lt;model&gt;</code>) whose rows are shown. */
    public Element getModelElement() {
        return model;
    }

    /** The node of a model row, or null when out of range. */
    public Node getNode(int row) {
        List current = rows();
        return (row >= 0 && row < current.size()) ? (Node) current.get(row) : null;
    }

    /** The element of a model row, or null when out of range. */
    public Element getRowElement(int row) {
        return (Element) getNode(row);
    }

    /** The name of the key attribute of a row. */
    public String getPrimaryAttribute() {
        if (element != null && element.hasAttribute("primary")) {
            return element.getAttribute("primary");
        }
        return (attributes.length > 0) ? attributes[0] : "";
    }

    /**
     * Adds a row with the given attributes after the last row. Its tag is that of the existing
     * rows, else the <code>rowTag</code> attribute of the table-model element, else the last step
     * of the <code>rows</code> XPath when it is a name, else "row".
     *
     * @param row attribute name to value
     * @return the model index of the new row, or -1 when it could not be added
     */
    public int insertRow(Map row) {
        return insertRow(row, null);
    }

    /**
     * Adds a row with the given attributes and child elements after the last row.
     *
     * @param row attribute name to value
     * @param children child elements of the new row (copied), or null
     * @return the model index of the new row, or -1 when it could not be added
     */
    public int insertRow(Map row, List children) {
        List current = rows();
        Node parent;
        String tag;
        if (current.size() > 0) {
            Node last = (Node) current.get(current.size() - 1);
            parent = last.getParentNode();
            tag = last.getNodeName();
        }
        else {
            parent = "".equals(element.getAttribute("rows")) ? XUI.getOnlyChild(XUI.getChildElement(model, "data")) : rowsParent();
            String last = element.getAttribute("rows").substring(element.getAttribute("rows").lastIndexOf('/') + 1);
            tag = element.hasAttribute("rowTag") ? element.getAttribute("rowTag") : last.matches("[\\w-]+") ? last : "row";
        }
        if (parent == null) {
            return -1;
        }
        Element newRow = parent.getOwnerDocument().createElementNS(null, tag);
        for (Iterator it = row.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            newRow.setAttribute(String.valueOf(entry.getKey()), (entry.getValue() == null) ? "" : entry.getValue().toString());
        }
        for (int i = 0; children != null && i < children.size(); i++) {
            newRow.appendChild(newRow.getOwnerDocument().importNode((Node) children.get(i), true));
        }
        changing = true;
        try {
            Node after = (current.size() > 0) ? ((Node) current.get(current.size() - 1)).getNextSibling() : null;
            parent.insertBefore(newRow, after);
        }
        finally {
            changing = false;
        }
        rows = null;
        int index = rows().indexOf(newRow);
        fireTableRowsInserted(index, index);
        if (!commitChange()) {
            changing = true;
            try {
                parent.removeChild(newRow);
            }
            finally {
                changing = false;
            }
            rows = null;
            fireTableRowsDeleted(index, index);
            return -1;
        }
        return index;
    }

    /** The parent of the rows of the <code>rows</code> XPath (the path without its last step), or null. */
    private Node rowsParent() {
        String path = element.getAttribute("rows");
        try {
            return (path.lastIndexOf('/') < 0) ? null
                : XUIPath.getNode(XUI.getChildElement(model, "data"), path.substring(0, path.lastIndexOf('/')));
        }
        catch (Exception e) {
            log("Exception caught while selecting node", e, "SELECT_NODE_FAILURE_LOG_INFO");
            return null;
        }
    }

    /**
     * Removes a row from the data model.
     *
     * @param row the model index
     * @return the removed row node, or null when nothing was removed
     */
    public Node removeRow(int row) {
        Node node = getNode(row);
        if (node == null) {
            return null;
        }
        Node parent = node.getParentNode();
        Node next = node.getNextSibling();
        changing = true;
        try {
            parent.removeChild(node);
        }
        finally {
            changing = false;
        }
        rows = null;
        fireTableRowsDeleted(row, row);
        if (!commitChange()) {
            changing = true;
            try {
                parent.insertBefore(node, next);
            }
            finally {
                changing = false;
            }
            rows = null;
            fireTableRowsInserted(row, row);
            return null;
        }
        return node;
    }

    /**
     * Moves a row before another.
     *
     * @param first the model index of the row to move
     * @param second the model index of the row it goes before
     * @return true when the row was moved
     */
    public boolean insertBefore(int first, int second) {
        Node moving = getNode(first);
        Node before = getNode(second);
        if (moving == null || before == null || moving == before || before.getParentNode() == null) {
            return false;
        }
        Node oldParent = moving.getParentNode();
        Node oldNext = moving.getNextSibling();
        changing = true;
        try {
            before.getParentNode().insertBefore(moving, before);
        }
        finally {
            changing = false;
        }
        rows = null;
        fireTableDataChanged();
        if (!commitChange()) {
            changing = true;
            try {
                oldParent.insertBefore(moving, oldNext);
            }
            finally {
                changing = false;
            }
            rows = null;
            fireTableDataChanged();
            return false;
        }
        return true;
    }

    /**
     * Deletes the server object of a model (the model's link, with its <code>value</code>).
     *
     * @param model the model of the object to delete
     * @return true when it was deleted
     */
    public boolean removeModelData(Element model) {
        try {
            XUI.getXUI(model).deleteModelData(model);
            return true;
        }
        catch (ModelException e) {
            log("Exception caught while removing model data", e, "");
            return false;
        }
    }

    /** True when the last column is an empty filler column. */
    public boolean isLastColumnEmpty() {
        return attributes.length > 0 && "".equals(attributes[attributes.length - 1]);
    }

    /** True when each change of the rows is sent to the server at once. */
    public boolean isCommit() {
        return commit;
    }

    /** Sets whether each change of the rows is sent to the server at once. */
    public void setCommit(boolean commit) {
        this.commit = commit;
    }

    /**
     * Sends the model when Commit is set, then reads it back.
     *
     * @return false when the put failed
     */
    private boolean commitChange() {
        if (!commit || model == null) {
            return true;
        }
        try {
            XUI.getXUI(model).putModelData(model);
        }
        catch (ModelException e) {
            log("Exception caught while putting model data", e, "");
            return false;
        }
        try {
            XUI.getXUI(model).getModelData(model);
            return true;
        }
        catch (ModelException e) {
            log("Exception caught while getting model data", e, "");
            return true;
        }
    }

    private void log(String message, Exception e, String key) {
        XUI xui = (bridge != null) ? bridge.getXUI() : null;
        if (xui != null) {
            xui.logn(Level.SEVERE, message, e, element, key);
        }
    }
}
