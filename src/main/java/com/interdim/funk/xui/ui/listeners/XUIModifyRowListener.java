package com.interdim.funk.xui.ui.listeners;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUITableModel;
import com.interdim.funk.xui.ui.XUITableOperations;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;

/**
 * Edits the selected row of a table in a dialog. Nothing opens while no row is selected.
 * <p>
 * Before the items are filled, a local model the listener data names (not the table's) gets a copy
 * of the row as its data, and the <code>to</code> of the listener data's <code>mapping</code> is
 * pointed at the row (a path such as <code>radiusClients[1]/radiusClient[3]</code> under the
 * model's data), so <code>model('m')/</code> + <code>to</code> selects it. Each item whose name is
 * an attribute of the row takes its value; the others are reset. When the dialog is accepted
 * (close value "0"), the items (and the lists of the items' children model) are written back
 * into the row and, for a table model with
 * <code>Commit</code>, the model is sent to the server and read back.
 */
public class XUIModifyRowListener extends XUIOpenDialogListener {
    /**
     * The table element.
     */
    private final Element table;
    /**
     * The row being edited.
     */
    private Element row;

    /**
     * Constructor for the XUIModifyRowListener object.
     *
     * @param listenerData The listener element.
     * @param table The table element.
     */
    public XUIModifyRowListener(Element listenerData, Element table) {
        super(listenerData);
        this.table = table;
    }

    /**
     * The table's bean, an XUITable.
     *
     * @return The table object.
     */
    public Object getTableObject() {
        return getBridge(table).getObject();
    }

    /**
     * Opens the dialog on the selected row and writes the accepted values back.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        if (isAccepted() && row != null && (writeItems(row) | writeChildren(row))) {
            XUITableModel model = Tables.model(getTableObject());
            model.fireTableDataChanged();
            if (model.isCommit() && putModelData(model.getModelElement())) {
                getModelData(model.getModelElement());
            }
        }
    }

    /**
     * The dialog exists and a row is selected.
     *
     * @return True if the dialog can open.
     */
    public boolean isDialogExist() {
        return super.isDialogExist() && ((XUITableOperations) getTableObject()).getRow() != null;
    }

    /**
     * Takes the selected row, points the mapping at it, then fills the items.
     */
    public void initItems() {
        row = ((XUITableOperations) getTableObject()).getRow();
        Element model = getModel();
        if (row != null && model != null && model != Tables.model(getTableObject()).getModelElement()
                && XUI.getChildElement(model, "link") == null) {
            Element data = XUI.getChildElement(model, "data");
            while (data.getFirstChild() != null) {
                data.removeChild(data.getFirstChild());
            }
            data.appendChild(row.cloneNode(true));
            XUI.getXUI(model).setModelValid(model, true);
        }
        String mappingName = attribute("mapping");
        Element mapping = "".equals(mappingName) ? null : XUI.getMapping(getListenerData(), mappingName);
        if (row != null && mapping != null) {
            String path = pathFromData(row);
            if (path != null) {
                mapping.setAttribute("to", path);
            }
        }
        super.initItems();
    }

    /**
     * The object the dialog edits: the selected row.
     *
     * @return The row, or the object of the mapping before a row is taken.
     */
    Element getCurrentObject() {
        return row != null ? row : super.getCurrentObject();
    }

    /**
     * Takes the row's attribute of the item's name (see <code>setOriginal</code>), or resets the
     * item when the row lacks it.
     *
     * @param items The items element.
     * @param item The item.
     */
    public void initItem(Element items, Element item) {
        String name = item.getAttribute("name");
        if (row != null && row.hasAttribute(name)) {
            setOriginal(item, row.getAttribute(name));
        } else {
            super.initItem(items, item);
        }
    }

    /**
     * The path from a model's data element down to an element, one <code>name[position]</code>
     * step per level.
     *
     * @param e The element.
     * @return The path, or null when the element is not inside a model's data.
     */
    private static String pathFromData(Element e) {
        StringBuffer path = new StringBuffer();
        for (Node n = e; n instanceof Element; n = n.getParentNode()) {
            Node parent = n.getParentNode();
            if ("data".equals(n.getNodeName()) && parent != null && "model".equals(parent.getNodeName())) {
                return path.toString();
            }
            int position = 1;
            for (Node s = n.getPreviousSibling(); s != null; s = s.getPreviousSibling()) {
                if (s instanceof Element && s.getNodeName().equals(n.getNodeName())) {
                    position++;
                }
            }
            String step = n.getNodeName() + "[" + position + "]";
            path.insert(0, path.length() == 0 ? step : step + "/");
        }
        return null;
    }
}
