package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUITableModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  Extended XUITableModel class to work with attribute model "nonBriefModel"
 * and with keyColumnName.
 */
public class SBRTableModel extends XUITableModel {

    private Element nonBriefModel;
    /**
     * -1 means the id column is not known yet. Without a "key" attribute, column 0 is the id
     * column.
     */
    private int idCol = -1;
    private String keyColumnName = null;



    /**
     * Sets the bridge to be used by this component.
     *  Uses model "nonBriefModel" and the key column name
     * path to get the additional data for the table.
     * @param bridge bridge wraps the current element
     */
    public void setBridge(Bridge bridge) {
        super.setBridge(bridge);

        Element element = getElement();
        if (element.hasAttribute("key")) {
            keyColumnName = element.getAttribute("key");
        }
        else {
            idCol = 0;
        }

        String nonBriefModelName = element.getAttribute("nonBriefModel");
        if (!"".equals(nonBriefModelName))
            nonBriefModel = XUI.lookupModel(element, nonBriefModelName);
    }



    /**
     * Returns a value for the <code>rowIndex</code> and
     * <code>columnIndex</code> position.
     * @param row a row content
     * @param column a column value in the row
     * @return a value for the specified cell
     */
    public Object getValueAt(int row, int column) {
        try {
            // The first column requested while the row carries the key attribute becomes the id
            // column, and it stays that way for all later calls.
            if (idCol == -1 && getRowElement(row).hasAttribute(keyColumnName)) {
                idCol = column;
            }
            if (column == idCol) {
                return (String)super.getValueAt(row, column);
            }
        }
        catch (Exception e) {
            // Any failure is printed and the superclass value is returned.
            e.printStackTrace();
        }
        return super.getValueAt(row, column);
    }



    /**
     * Removes the specified row from the model. Used
     * to delete the data from the corresponding model.
     * @param row a row to be deleted
     * @return the removed element
     */
    public Node removeRow(int row) {
        Node nodeToRemove = getRowElement(row);
        // "modified" is reset before the removal, even when the removal fails.
        getModelElement().setAttribute("modified", "false");
        if (nonBriefModel != null) {
            // The row's primary attribute is passed to nonBriefModel as "value". If
            // removeModelData fails, null is returned and the row stays.
            nonBriefModel.setAttribute("value", ((Element)nodeToRemove).getAttribute(getPrimaryAttribute()));
            if (!removeModelData(nonBriefModel)) {
                return null;
            }
        }
        return super.removeRow(row);
    }



    /**
     * Returns the element of a  specific row referenced by the
     * <code>rowNumber</code> index.
     * @param rowNumber a row number of the requested element
     * @return the element of a  specific row referenced by the
     * <code>rowNumber</code> index
     */
    public Element getRowElement(int rowNumber) {
        Element row = super.getRowElement(rowNumber);
        String id = row.getAttribute(getPrimaryAttribute());
        boolean setNewID = false;

        // An empty id is returned without changes.
        if ("".equals(id)) return row;

        int i = 0;
        // Every "&lt;" and "&gt;" is replaced, searching again from the start after each one. For
        // example, "a&lt;b&gt;" becomes "a<b>".
        int index = id.indexOf("&lt;");
        while (index != -1) {
            if (!setNewID) {
                setNewID = true;
            }
            id = id.substring(i, index) + "<" + id.substring(index + 4, id.length());
            index = id.indexOf("&lt;");
        }

        index = id.indexOf("&gt;");
        while (index != -1) {
            if (!setNewID) {
                setNewID = true;
            }
            id = id.substring(i, index) + ">" + id.substring(index + 4, id.length());
            index = id.indexOf("&gt;");
        }

        // The decoded value is written to the primary attribute only when something was replaced.
        if (setNewID) {
            row.setAttribute(getPrimaryAttribute(), id);
        }

        return row;
    }


}

// end of SBRTableModel.java
