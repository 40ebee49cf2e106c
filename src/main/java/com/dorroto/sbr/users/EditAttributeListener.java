/*
 * Edit listener for the user attributes table. openDialog reads the selected row from the table's
 * SelectedRow property and takes the icon path in column 0. For known status icons it picks a
 * matching dialog, and for an OK, blank or unknown icon it falls back to the configured dialog
 * XPath; the base class then opens the chosen dialog. isDialogExist reports no dialog when no row
 * is selected. editSomeItems edits the four fixed items, plus only those other items whose names
 * appear as attributes on the selected row.
 */
package com.dorroto.sbr.users;

import com.dorroto.sbr.SBREditListener;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUITable;

import java.awt.Component;

import org.w3c.dom.Element;

public class EditAttributeListener extends SBREditListener {
	private Element listenerData;
	private Element tableProperties;
	private Bridge bridgeToTable;
	private Element parentDialog;
	private String dialogXPath;
	
	public EditAttributeListener(final Element listenerData,
								 final Element attributesTable,
								 final Element parentDialog) {
		super(listenerData, attributesTable);
		
		this.listenerData = listenerData;
		
		this.tableProperties = XUI.getChildElement(attributesTable, "properties");
		
		XUI xui = XUI.getXUI(attributesTable);
		this.bridgeToTable = Bridge.getOrCreateBridge(attributesTable, xui);
		
		this.parentDialog = parentDialog;
		
		// Kept so the default dialog can be set back after an earlier row chose an icon-specific
		// one.
		this.dialogXPath = listenerData.getAttribute("dialog");
	}
	
	// Picks the dialog matching the status icon of the selected row, then opens it.
	public void openDialog() {
		 try {
			String sRow = tableProperties.getAttribute("SelectedRow");
			// -1 means no row is selected; returning here also skips super.openDialog.
			if (sRow.equals("-1")) {
				return;
			}
							 
			Integer iRow = new Integer(sRow);
			XUITable table = (XUITable)bridgeToTable.getObject();
			int selectedRow = iRow.intValue();
			table.getRow(selectedRow);	

			// Column 0 holds the status icon path as a string; for example, a path containing
			// attribNotFoundIcon selects xid('attribNotFoundDialog').
			String iconPath = (String) table.getValueAt(selectedRow, 0);

			XUI xui = XUI.getXUI(parentDialog);
			Bridge bridge = Bridge.getOrCreateBridge(parentDialog, xui);
			Component parent = (Component)bridge.getObject();
			
			// A null icon sets the default XPath back but returns before super.openDialog, so no
			// dialog opens.
			if ( iconPath == null){

				setDialogXPath(dialogXPath);
				return;
			}else if (iconPath.matches(".*attribNotFoundIcon.*")) {
				setDialogXPath("xid('attribNotFoundDialog')");

			} else if (iconPath.matches(".*attribTypeMismatchIcon.*")) {
				setDialogXPath("xid('attribTypeMismatchDialog')");

			} else if (iconPath.matches(".*attribMultiMismatchIcon.*")) {
				setDialogXPath("xid('attribMultiMismatchDialog')");

			} else if (iconPath.matches(".*attribOldMultiIcon.*")) {
				setDialogXPath("xid('attribOldMultiDialog')");

			} else if (iconPath.matches(".*attribOrderMismatchIcon.*")) {
				setDialogXPath("xid('attribOrderMismatchDialog')");

			} else if (iconPath.matches(".*attribNoLongerOrderableIcon.*")) {
				setDialogXPath("xid('attribNoLongerOrderableDialog')");

			} else if (iconPath.matches(".*attribEnumMismatchIcon.*")) {
				setDialogXPath("xid('attribEnumMismatchDialog')");

			} else if (iconPath.matches(".*attribNoLongerEnumIcon.*")) {
				setDialogXPath("xid('attribNoLongerEnumDialog')");

			} else if (iconPath.matches(".*attribEnumSymValueMismatchIcon.*")) {
				setDialogXPath("xid('attribEnumSymValueMismatchDialog')");

			} else if (iconPath.matches(".*attribEnumSymValueNotFoundIcon.*")) {
				setDialogXPath("xid('attribEnumSymValueNotFoundDialog')");

			} else {

				// Blank and OK icons fall through quietly; any other unmatched icon is printed
				// before the default dialog is used.
				if (!iconPath.equals("") && !iconPath.matches(".*attribOKIcon.*"))
					System.out.println("EditAttributeListener missing case for iconPath: " + iconPath);
				// default case
				setDialogXPath(dialogXPath);

			}
		 }
		 catch(Exception e){
			 e.printStackTrace();
		 }
		
		// This is also reached after an exception, in which case the dialog opens with whichever
		// XPath was set last.
		super.openDialog();
	}
		
	public boolean isDialogExist() {
		// With no row selected there is no dialog to open, whatever the base class would report.
		if ( "-1".equals(tableProperties.getAttribute("SelectedRow")) ) {
			return false;
		}
		
		return super.isDialogExist();
	}
	// Items other than value, echo, name and default are edited only if the selected row has that attribute.
	protected void editSomeItems(final Element item) {
		String itemName = item.getAttribute("name");
		// These four items are edited for every row.
		if (itemName.equals("value") || itemName.equals("echo") ||itemName.equals("name") || itemName.equals("default")){
		super.editSomeItems(item);
		}
		else {
			XUITable table = (XUITable)bridgeToTable.getObject();
			int selectedRow = table.getSelectedRow();
			// An item is edited only if the row element has an attribute with the item's name; for
			// example, an item named type is skipped for a row with no type attribute.
			Element elementRow = table.getRow(selectedRow);	
			
			if(elementRow.hasAttribute(itemName)){
				super.editSomeItems(item);
			}
		}
	}
}
