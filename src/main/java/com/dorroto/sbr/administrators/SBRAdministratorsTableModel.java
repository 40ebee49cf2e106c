/*
 * Administrators table model whose icon column shows an image path picked by the row element's
 * type attribute. The icon and name columns default to 0 and 1, and the iconColumn and nameColumn
 * attributes override them when the bridge is set.
 */
package com.dorroto.sbr.administrators;

import com.dorroto.sbr.SBRTableModel;
import com.interdim.funk.xui.beandom.Bridge;

import org.w3c.dom.Element;

public class SBRAdministratorsTableModel extends SBRTableModel {
	private int iconCol = 0;
	private int nameCol = 1;

	public SBRAdministratorsTableModel() {
		super();
	}

	public void setBridge(Bridge bridge) {
		super.setBridge(bridge);
		if (getElement().hasAttribute("iconColumn"))
			iconCol = Integer.parseInt(getElement().getAttribute("iconColumn"));

		if (getElement().hasAttribute("nameColumn"))
			nameCol = Integer.parseInt(getElement().getAttribute("nameColumn"));
	}

	public Object getValueAt(int row, int column) {
		try {
			if (column == iconCol) {
				String name = (String) super.getValueAt(row, nameCol);
				Element rowElement = getRowElement(row);
				if (rowElement == null) {
					return super.getValueAt(row, column);
				}
				String type = rowElement.getAttribute("type");
				// A user type maps to the domain user image, a group type to the domain group
				// image, and any other or missing type to the OK icon.
				if ("user".equals(type)) {
					return "com/dorroto/sbr/domain_user.png";
				} else if ("group".equals(type)) {
					return "com/dorroto/sbr/domain_group.png";
				} else {
					return "com/dorroto/sbr/attribOKIcon.gif";
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.getValueAt(row, column);
	}

	protected int getIconCol() {
		return this.iconCol;
	}

	protected int getNameCol() {
		return this.nameCol;
	}
}
