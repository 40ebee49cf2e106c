package com.interdim.funk.xui.ui;

import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * A table model whose rows are written in the document: the <code>row</code> children of the
 * table-model element, each with one <code>cell</code> child per column showing its
 * <code>value</code> attribute. The column titles are the <code>title</code>s of the
 * <code>column</code> children. Any other attributes of a cell (such as the
 * <code>accessControlURI</code> and <code>model</code> of a row's first cell) are for the
 * subclasses. It reads no data model, so its model element is null.
 */
public class ConstantTableModel extends XUITableModel implements Bridgeable, EventListener {

    /** The cells of each row, as lists of elements. */
    private final List rows = new ArrayList();

    private final List titles = new ArrayList();

    /** Creates an empty model; the rows come with {@link #setBridge(Bridge)}. */
    public ConstantTableModel() {
    }

    /** Reads the rows and the columns from the table-model element. */
    public void setBridge(Bridge bridge) {
        rows.clear();
        titles.clear();
        for (Node n = bridge.getDOMElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if ("column".equals(n.getNodeName())) {
                titles.add(((Element) n).getAttribute("title"));
            }
            else if ("row".equals(n.getNodeName())) {
                List cells = new ArrayList();
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c.getNodeType() == Node.ELEMENT_NODE && "cell".equals(c.getNodeName())) {
                        cells.add(c);
                    }
                }
                rows.add(cells);
            }
        }
    }

    /** The text of a cell ("" for a missing cell), or null for a row out of range. */
    public Object getValueAt(int row, int column) {
        Element cell = getRowElement(row, column);
        if (cell == null) {
            return (row >= 0 && row < rows.size()) ? "" : null;
        }
        return cell.getAttribute("value");
    }

    /** The number of rows written in the document. */
    public int getRowCount() {
        return rows.size();
    }

    /** The number of columns: the column titles, else the cells of the widest row. */
    public int getColumnCount() {
        int count = titles.size();
        for (int i = 0; count == 0 && i < rows.size(); i++) {
            count = Math.max(count, ((List) rows.get(i)).size());
        }
        return count;
    }

    /** The title of a column. */
    public String getColumnName(int column) {
        return (column >= 0 && column < titles.size()) ? (String) titles.get(column) : super.getColumnName(column);
    }

    /** The cell element of a row and column, or null when there is none. */
    public Element getRowElement(int row, int column) {
        if (row < 0 || row >= rows.size()) {
            return null;
        }
        List cells = (List) rows.get(row);
        return (column >= 0 && column < cells.size()) ? (Element) cells.get(column) : null;
    }

    /** Shows the table again after a change the model was told about. */
    public void handleEvent(Event evt) {
        fireTableDataChanged();
    }
}
