/*
 * A sessions table whose row removal first posts the selected sessions to a delete model, and
 * removes them locally only if the post succeeds. setBridge resolves the delete model from the
 * table element's "model" attribute. removeRow copies each selected row's attributes into a
 * "currentSessions" element and installs it as the delete model's data. It then posts the model,
 * detaches the element again, and removes the rows in one batch.
 */
package com.dorroto.sbr.currentsessions;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUITable;
import com.interdim.funk.xui.ui.XUITableModel;

import java.util.Arrays;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SBRCurrentSessionsTable extends XUITable
{
    private Element deleteModel;

    public SBRCurrentSessionsTable(XUITableModel tableModel)
    {
        super(tableModel);
    }

	public void setBridge(Bridge bridge)
	{
		super.setBridge(bridge);
		Element table = bridge.getDOMElement();
		String deleteModelName = table.getAttribute("model");
		deleteModel = XUI.lookupModel(table, deleteModelName);
	}

	public void removeRow()
	{
        XUITableModel tableModel = getTableModel();
		int nrows = getSelectedRowCount();
		int selRows[] = getSelectedRows();
		// With no selection this is null and both loops are skipped, but an empty
		// "currentSessions" element is still posted.
		int indices[] = nrows > 0 ? new int[nrows] : null;
		Document document = tableModel.getModelElement().getOwnerDocument();
		Element dataElement = document.createElement("currentSessions");
		
		for (int i = nrows - 1; i >= 0; i--)
		{
			// getSortedIndex turns each selected view row into the index used with
			// tableModel.getNode and removeRow.
			indices[i] = getSortedIndex(selRows[i]);
			Element row = (Element) tableModel.getNode(indices[i]);
			Element dataRow = document.createElement(row.getTagName());
			dataRow.setAttribute("id", row.getAttribute("id"));
			dataRow.setAttribute("user", row.getAttribute("user"));
			dataRow.setAttribute("port", row.getAttribute("port"));
			dataRow.setAttribute("porttype", row.getAttribute("porttype"));
			dataRow.setAttribute("date", row.getAttribute("date"));
			dataRow.setAttribute("sessionID", row.getAttribute("sessionID"));
			dataRow.setAttribute("mulitSessionID", row.getAttribute("mulitSessionID"));
			dataElement.appendChild(dataRow);
		}

		// Replace the delete model's data with the selected sessions
		Element data = XUI.getChildElement(deleteModel, "data");
		// Any previous data child is removed and is not put back after the post, so the data
		// element is left empty.
		final Element oldData = data != null ? XUI.getOnlyChild(data) : null;
		boolean appendData = false;
		if (data == null)
		{
			data = document.createElement("data");
			appendData = true;
		}
		if (oldData != null)
			data.removeChild(oldData);

		data.appendChild(dataElement);

		if (appendData)
			deleteModel.appendChild(data);
		
		
        XUI xui = XUI.getXUI(deleteModel);
		xui.setModelValid(deleteModel, true);
		boolean postModelDataFailed = false;
		try
		{
			xui.postModelData(deleteModel, null);
		}
        catch(Exception e)
        {
        	// On a failed post the method returns after detaching the posted element, and the
        	// table rows stay untouched.
        	postModelDataFailed = true;
        }
        

		// remove the added data element
		data.removeChild(dataElement);

		if (postModelDataFailed)
			return;

		setBatch(true);

		// Removal happens between setBatch(true) and setBatch(false), the highest model index
		// first. The finally block ends the batch even if a removal throws.
		try
		{
			// The indexes are sorted ascending and removed from the highest down, so each removal
			// leaves the smaller indexes still pending unchanged. For example, {5, 2} sorts to {2,
			// 5}, and row 5 is removed before row 2.
			if (nrows > 0)
				Arrays.sort(indices);
			for (int i = nrows - 1; i >= 0; i--)
				tableModel.removeRow(indices[i]);
		}

		finally
		{
			setBatch(false);
		}

		tableModel.fireTableDataChanged();
		// The new selection is placed relative to the first selected view row, or -1 when nothing
		// was selected.
		setSelectedRowAfterRemoval(nrows > 0 ? selRows[0] : -1);
		
	}
}
