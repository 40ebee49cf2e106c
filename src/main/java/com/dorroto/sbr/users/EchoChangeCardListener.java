/*
 * Chooses which card a card-layout panel shows. changeCard ignores the card name passed in. When
 * the target is selected it uses the card named by echoCardName; otherwise it uses the name of the
 * entry picked in the attribute table or list. The Swing table or list behind the attribute
 * control is found on first use and cached in one of two fields.
 */
package com.dorroto.sbr.users;

import com.dorroto.sbr.ChangeCardListener;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;

import javax.swing.JList;
import javax.swing.JTable;

import org.w3c.dom.Element;

/*
 * Shows the echo card when the target is selected; otherwise shows the card
 * named after the entry selected in the attribute table or list.
 */

public class EchoChangeCardListener extends ChangeCardListener {
	private Element listenerData;
	
	private JTable table = null;
	private JList list = null;
	private Element attributeTableProperties;
	
	public EchoChangeCardListener(final Element listenerData,
	                              final Element cardLayoutPanelXid,
	                              final Element attributeTable) {
		super(listenerData, cardLayoutPanelXid);
		
		this.listenerData = listenerData;
		
		this.attributeTableProperties = XUI.getChildElement(attributeTable, "properties");
	}
	
	public void changeCard(String card) {
		Element target = getTarget();
		
		try {
			if ( target.getAttribute("Selected").equals("true") ) {
				card = listenerData.getAttribute("echoCardName");
		
				super.changeCard(card);
			} else {				
				// The cast to JTable is tried first, and a ClassCastException means the component
				// is a JList; only one of the two fields is set.
				if ( table == null && list == null ) {
					Element container = (Element) attributeTableProperties.getParentNode();
					
					XUI xui = XUI.getXUI(container);
					
					Bridge bridgeToTableOrList = Bridge.getOrCreateBridge(container, xui);					

					try {
						table = (JTable)bridgeToTableOrList.getObject();
					} catch ( ClassCastException e ) {
						list = (JList)bridgeToTableOrList.getObject();
					}
				}
				
				// attributeTableNameColumn names the table column that holds the card name; it is
				// parsed even for a list, so it must be numeric there too.
				int nameCol = Integer.parseInt(listenerData.getAttribute("attributeTableNameColumn"));
				
				String selectedID = null;
				
				if ( table != null ) {
					// getSelectedRow gives the row in view order, and the cell in nameCol is used
					// as the card name.
					selectedID = (String)table.getValueAt(table.getSelectedRow(), nameCol);
				} else {
					selectedID = (String)list.getSelectedValue();
				}
				
				// With nothing selected in the list, the current card keeps showing.
				if ( selectedID == null ) {
					return;
				}
				
				super.changeCard(selectedID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
