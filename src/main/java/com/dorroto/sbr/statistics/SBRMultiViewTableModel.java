/*
 * Table model that switches its columns between several views chosen by a radio button group or a
 * combo box found through the selectorXPath attribute. Each view lists column titles and row
 * attribute names as comma-separated strings, read from the element children of the viewItemsList
 * node. Column 0 stays with the base model, and columns 1 and up read the selected view's
 * attributes from each row element.
 */
package com.dorroto.sbr.statistics;

import com.dorroto.sbr.SBRTableModel;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;

import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SBRMultiViewTableModel extends SBRTableModel {
	private ButtonGroup selectViewButtonGroup = null;
	private JComboBox selectViewComboBox = null;
	private String[] viewColumnTitlesCSV;
	private String[] viewColumnAttribNamesCSV;
	private String[][] viewColumnTitles;
	private String[][] viewColumnAttribNames;
	private int[] buttonIndices;
	private int[] viewColumnCounts;
	private int numViews = -1; 
	
	/**
	 * Counts commas and adds one, so "a,b,c" gives 3 and a string with no comma gives 1.
	 */
	private int countColumns(String s) {
		int i = 0;
		try {
			int index = -1;
			int index2;
			do {
				index2 = s.indexOf(",", index+1);
				if (index2 > 0) {
					index = index2;
					i++;
				}
			} while (index2 > 0);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return i+1;
	}
	
	/**
	 * Splits on commas and trims each piece, so "a, b ,c" with numCols 3 gives {"a","b","c"}; the
	 * last piece is whatever follows the final comma.
	 */
	private String[] createStringArray(String s, int numCols) {
		int i = 0;
		String[] result = new String[numCols];
		try {
			int index = -1;
			int index2;
			do {
				index2 = s.indexOf(",", index+1);
				if (index2 > 0) {
					result[i] = new String(s.substring(index+1,index2).trim());
					index = index2;
					i++;
				} else {
					result[i] = s.substring(index+1).trim();
				}
			} while (index2 > 0);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Computed once and cached. Counting starts at -1 and adds one more after the loop, so three
	 * buttons give 3, and a combo box uses its item count.
	 */
	public int getNumViews() {
		if (-1 == numViews) {
			try {
				if (this.selectViewButtonGroup != null) {
					Enumeration e = this.selectViewButtonGroup.getElements(); 
					while (e.hasMoreElements()) {
						e.nextElement();
						numViews++;
					} 
					numViews++;
				} else if (this.selectViewComboBox != null) {
					numViews = this.selectViewComboBox.getItemCount();
				}
				
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return numViews; 
	}
	
	/**
	 * Button order follows the group's enumeration order. A group with no button selected, or a
	 * combo box with no selection, counts as view 0; without a selector the result is -1.
	 */
	public int getSelectedViewIndex() {
		if (this.selectViewButtonGroup != null) {
			Enumeration e = this.selectViewButtonGroup.getElements(); 
			int i = 0;
			while (e.hasMoreElements()) {
				JRadioButton r = (JRadioButton) e.nextElement();
				if (r.isSelected()) return i;
				i++;
			}
			return 0;
		} else if (this.selectViewComboBox != null) {
			if (this.selectViewComboBox.getSelectedIndex() < 0) return 0;
			return this.selectViewComboBox.getSelectedIndex();
		}
		return -1;
	}
	
	/**
	 * Resolves the selector through its bridge, then sizes every per-view array by getNumViews.
	 * Element children of viewItemsList fill slots in document order, so the nth element child
	 * describes view n. Each slot gets its buttonIndex, both comma-separated strings, a column
	 * count taken from the attribute names, and titles split to that same count. Any exception
	 * stops the setup and is printed.
	 */
	public void setBridge(Bridge b) {
		super.setBridge(b);
	    try {
			Element e = this.getElement();
			String selectViewXPathToSelectorID = e.getAttribute("selectorXPath");
			Element selectorElement = (Element) XUIPath.getNode(e,selectViewXPathToSelectorID);
			XUI xui = XUI.getXUI(selectorElement);
    	    Bridge bridge = Bridge.getOrCreateBridge(selectorElement, xui);
			if (bridge.getObject() instanceof ButtonGroup) {
				this.selectViewButtonGroup = (ButtonGroup) bridge.getObject();
			} else if (bridge.getObject() instanceof JComboBox) {
				this.selectViewComboBox = (JComboBox) bridge.getObject();
			}
			this.viewColumnCounts = new int[this.getNumViews()];
			this.buttonIndices = new int[this.getNumViews()];
			this.viewColumnTitlesCSV = new String[this.getNumViews()];
			this.viewColumnAttribNamesCSV = new String[this.getNumViews()];
			this.viewColumnAttribNames = new String[this.getNumViews()][1];
			this.viewColumnTitles = new String[this.getNumViews()][1];
			String viewItemsListXPath = e.getAttribute("viewItemsList");
			Element viewItemsList = (Element)XUIPath.getNode(e, viewItemsListXPath);
			NodeList children = viewItemsList.getChildNodes();
			if (null != children) {
				int size = children.getLength();
				int currView = 0;
				for (int i = 0; i < size; i ++) {
					Node current=children.item(i);
					if (current.getNodeType()==Node.ELEMENT_NODE) {
						this.buttonIndices[currView] = Integer.parseInt(((Element)current).getAttribute("buttonIndex"));
						this.viewColumnAttribNamesCSV[currView] = new String(((Element)current).getAttribute("columnAttribNames"));
						this.viewColumnTitlesCSV[currView] = new String(((Element)current).getAttribute("columnTitles"));
						this.viewColumnCounts[currView] = countColumns(this.viewColumnAttribNamesCSV[currView]);
						this.viewColumnAttribNames[currView] = new String[this.viewColumnCounts[currView]];
						this.viewColumnTitles[currView] = new String[this.viewColumnCounts[currView]];
						this.viewColumnAttribNames[currView] = createStringArray(this.viewColumnAttribNamesCSV[currView],this.viewColumnCounts[currView]);
						this.viewColumnTitles[currView] = createStringArray(this.viewColumnTitlesCSV[currView],this.viewColumnCounts[currView]);
						currView ++;
					}
				}
			}
	    } catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	public Object getValueAt(int row, int column) {
		try {
			if (column > 0) {
				// When the base model marks its last column empty, the view's final column, whose
				// index equals the view's count, shows blank text.
				if (this.isLastColumnEmpty() && (this.viewColumnCounts[this.getSelectedViewIndex()] == column)) {
					return "";
				}
				if (this.getRowCount() > row) {
					// Display column c maps to attribute c-1 because column 0 stays with the
					// superclass.
					String attrName = this.viewColumnAttribNames[this.getSelectedViewIndex()][column-1];
					return this.getRowElement(row).getAttribute(attrName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
	    }
		return super.getValueAt(row,column);
	}
	
	public String getColumnName(int column) {
		if ((this.getColumnCount() > column) && (column > 0)) {
			return this.viewColumnTitles[this.getSelectedViewIndex()][column-1];
		} else {
			return super.getColumnName(column);
		}
	}

	/**
	 * The view's own columns plus the leading column from the base model, so a three-attribute
	 * view reports 4.
	 */
	public int getColumnCount() {
		return this.viewColumnCounts[this.getSelectedViewIndex()]+1;
	}

	public int getRowCount() {
		return super.getRowCount();
	}

}
