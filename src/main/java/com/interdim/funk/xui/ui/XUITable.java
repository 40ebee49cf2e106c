package com.interdim.funk.xui.ui;

import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A table showing the rows of an {@link XUITableModel}. The selection is written to the
 * <code>SelectedRow</code> property (the view row, "-1" for none); the sort column to
 * <code>SortingColumn</code>. A cell whose text names an image resource
 * (e.g. <code>com/dorroto/sbr/attribOKIcon.gif</code>) is drawn as that image.
 */
public class XUITable extends JTable implements XUITableOperations, Bridgeable {

    private Bridge bridge;

    private boolean batch;

    private boolean allowDuplicateEntries;

    private boolean clipboard;

    private int sortingColumn = -1;

    /** True while this table sets its own sort keys. */
    private boolean sorting;

    /**
     * Creates a table without a model; the model comes from a table-model bean element inside
     * the table's element.
     */
    public XUITable() {
        super();
        init();
    }

    /**
     * Creates a table showing the rows of a table model.
     *
     * @param model the table model
     */
    public XUITable(XUITableModel model) {
        super(model);
        init();
    }

    private void init() {
        setAutoCreateRowSorter(true);
        setDefaultRenderer(Object.class, new IconOrTextRenderer());
    }

    /**
     * Keeps the bridge; without a model given to the constructor, the first table-model bean
     * element inside the table's element becomes the model.
     */
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
        if (!(getModel() instanceof XUITableModel)) {
            for (Node n = bridge.getDOMElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().startsWith("class:")) {
                    Object bean = Bridge.getOrCreateBridge((Element) n, bridge.getXUI()).getObject();
                    if (bean instanceof TableModel) {
                        setModel((TableModel) bean);
                        break;
                    }
                }
            }
        }
    }

    /** The table model as an XUITableModel, or null. */
    public XUITableModel getTableModel() {
        TableModel model = getModel();
        return (model instanceof XUITableModel) ? (XUITableModel) model : null;
    }

    /**
     * The row element shown at a view row.
     *
     * @param row the view row
     * @return the element, or null for -1 and rows out of range
     */
    public Element getRow(int row) {
        XUITableModel model = getTableModel();
        if (model == null || row < 0 || row >= getRowCount()) {
            return null;
        }
        return model.getRowElement(convertRowIndexToModel(row));
    }

    /** The selected row element, or null when no row is selected. */
    public Element getRow() {
        return getRow(getSelectedRow());
    }

    /**
     * The model row shown at a view row (they differ while the table is sorted).
     *
     * @param row the view row
     * @return the model row, or -1 when out of range
     */
    public int getSortedIndex(int row) {
        if (row < 0 || row >= getRowCount()) {
            return -1;
        }
        return convertRowIndexToModel(row);
    }

    /**
     * Starts or ends a batch of model changes. During a batch the table ignores the model's
     * events and leaves its selection property alone; the caller fires one data change at the
     * end.
     */
    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    /**
     * Selects a view row and scrolls to it; -1 or a row out of range clears the selection.
     */
    public void setSelectedRow(int row) {
        if (row < 0 || row >= getRowCount()) {
            clearSelection();
        }
        else {
            setRowSelectionInterval(row, row);
            scrollRectToVisible(getCellRect(row, 0, true));
        }
        writeSelectedRow();
    }

    /**
     * Selects the row that took the place of removed rows: the same view row, or the last row
     * when it was beyond the end, or none when the table is empty or row is -1.
     */
    public void setSelectedRowAfterRemoval(int row) {
        int count = getRowCount();
        setSelectedRow((row < 0 || count == 0) ? -1 : Math.min(row, count - 1));
    }

    /**
     * Removes the selected rows, the last first, through the table model's <code>removeRow</code>
     * (which deletes the server's objects where the model says so); a row the model refuses to
     * remove stays. The row that takes the place of the first one is selected.
     */
    public void removeRow() {
        int[] rows = getSelectedRows();
        int[] modelRows = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            modelRows[i] = getSortedIndex(rows[i]);
        }
        Arrays.sort(modelRows);
        for (int i = modelRows.length - 1; i >= 0; i--) {
            getTableModel().removeRow(modelRows[i]);
        }
        setSelectedRowAfterRemoval(rows.length > 0 ? rows[0] : -1);
    }

    /** True when rows with an already present primary value may be inserted. */
    public boolean isAllowDuplicateEntries() {
        return allowDuplicateEntries;
    }

    /** Sets whether rows with an already present primary value may be inserted. */
    public void setAllowDuplicateEntries(boolean allow) {
        allowDuplicateEntries = allow;
    }

    /** True when this table takes part in copy and paste. */
    public boolean isClipboard() {
        return clipboard;
    }

    /** Sets whether this table takes part in copy and paste. */
    public void setClipboard(boolean clipboard) {
        this.clipboard = clipboard;
    }

    /** Sets whether the rows can be sorted; false also takes the sorter away. */
    public void setAutoCreateRowSorter(boolean autoCreateRowSorter) {
        super.setAutoCreateRowSorter(autoCreateRowSorter);
        if (!autoCreateRowSorter) {
            setRowSorter(null);
        }
    }

    /** The model column the rows are sorted by (ascending), or -1 when unsorted. */
    public int getSortingColumn() {
        return sortingColumn;
    }

    /** Sorts the rows by a model column (ascending); -1 shows them in model order. */
    public void setSortingColumn(int column) {
        sortingColumn = column;
        applySortKeys();
    }

    private void applySortKeys() {
        RowSorter sorter = getRowSorter();
        if (sorter == null) {
            return;
        }
        List keys = (sortingColumn < 0 || sortingColumn >= getModel().getColumnCount())
            ? Collections.EMPTY_LIST
            : Collections.singletonList(new RowSorter.SortKey(sortingColumn, SortOrder.ASCENDING));
        sorting = true;
        try {
            sorter.setSortKeys(keys);
        }
        finally {
            sorting = false;
        }
    }

    /**
     * Installs the row sorter (made for each new model) and follows the user's sorting.
     */
    public void setRowSorter(RowSorter sorter) {
        super.setRowSorter(sorter);
        if (sorter != null) {
            if (sorter instanceof TableRowSorter) {
                ((TableRowSorter) sorter).setSortsOnUpdates(true);
            }
            sorter.addRowSorterListener(new RowSorterListener() {
                public void sorterChanged(RowSorterEvent e) {
                    if (e.getType() == RowSorterEvent.Type.SORT_ORDER_CHANGED && !sorting) {
                        List keys = getRowSorter().getSortKeys();
                        sortingColumn = keys.isEmpty() ? -1 : ((RowSorter.SortKey) keys.get(0)).getColumn();
                        if (bridge != null) {
                            UI.setProperty(bridge.getDOMElement(), "SortingColumn", Integer.toString(sortingColumn));
                        }
                    }
                }
            });
            applySortKeys();
        }
    }

    /** Ignores model events during a batch; keeps the sort column when the columns change. */
    public void tableChanged(TableModelEvent e) {
        if (batch && e != null) {
            return;
        }
        super.tableChanged(e);
        if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            applySortKeys();
        }
    }

    /** Writes the selection to the SelectedRow property once it has settled. */
    public void valueChanged(ListSelectionEvent e) {
        super.valueChanged(e);
        if (!e.getValueIsAdjusting()) {
            writeSelectedRow();
        }
    }

    private void writeSelectedRow() {
        if (bridge != null && !batch) {
            UI.setProperty(bridge.getDOMElement(), "SelectedRow", Integer.toString(getSelectedRow()));
        }
    }

    /** Draws a cell text naming an image resource as that image, other values as text. */
    private static class IconOrTextRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            Icon icon = null;
            if (value instanceof String && isImagePath((String) value)) {
                icon = UI.loadIcon((String) value);
            }
            setIcon(icon);
            if (icon != null) {
                setText("");
            }
            return this;
        }

        private static boolean isImagePath(String s) {
            String lower = s.toLowerCase();
            return lower.endsWith(".gif") || lower.endsWith(".png") || lower.endsWith(".jpg");
        }
    }
}
