package com.dorroto.sbr.currentsessions;

import com.interdim.funk.xui.ModelException;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUITable;
import com.interdim.funk.xui.ui.listeners.XUITableListener;

import java.awt.Component;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;

/**
 * Button press listener for Unlock Accounts in Account Lockout Details dialog.  
 * 
 * This listener will construct data and update an unlock model based on the
 * accounts selected in the table.  The newly constructed model data is put
 * to the server, after which the model data is retrieved to update the table.
 * 
<listener kind="control" javaclass="com.dorroto.sbr.currentsessions.SBRUnlockAccountsListener"
	locked-accounts-table="lockedAccountsTable" unlockModel="EntityIDToUnlock" 
	unlockAllModel="ZeroModelToUnlockAll" lockedAccountsModelName="LockedAccounts" target="unlockAccountsModel" action="activate">
</listener>	

	If all rows are selected or the button's text is 'Unlock All', the
	unlockAllModel is used with empty data; otherwise the unlockModel is
	used with the ids of the selected accounts.
	 */
public class SBRUnlockAccountsListener extends XUITableListener
{
	private Element parentElement;
	
	private Element listenerData;
	private XUITable table = null;
	private Component parent;
	
	public SBRUnlockAccountsListener(Element listenerData, Element table, Element parentElement)
	{
		super(listenerData, table);
		this.listenerData = listenerData;
		this.parentElement = parentElement;
	}
	
	/**
	 * Fills the chosen model's data with a lockedAccounts element, puts that model to the server
	 * and then refetches so the table shows the result.
	 */
	public void handleEvent(Event evt)
	{
		super.handleEvent(evt);
		Element tableElement = (Element) (getTableProperties().getParentNode());
		XUI xui = getXUI();
		
		try
		{	
			// The table object is looked up on the first event and reused after that.
			if (table == null)
			{
				table = (XUITable)getTableObject();
			}
	
			Element lockedAccounts = listenerData.getOwnerDocument().createElementNS(null, "lockedAccounts");
			Element target = (Element)evt.getTarget();
			Element buttonProperties = XUI.getChildElement(target, "properties");
			String unlockAccountsModelName;
			Element unlockModel;
			
			// Unlock-all is used when every row is selected (e.g. 3 of 3, or 0 of 0) or the button
			// text is exactly "Unlock All". Otherwise only the selected ids are sent.
			if ( table.getSelectedRowCount() != table.getRowCount() && !buttonProperties.getAttribute("Text").equals("Unlock All")  )
			{
				// Unlock Selected Accounts
				
				unlockAccountsModelName = listenerData.getAttribute("unlockModel");
				unlockModel = XUI.lookupModel(tableElement, unlockAccountsModelName);
				int selectedRows[] = table.getSelectedRows();
				int numSelectedRows = selectedRows.length;
				for (int i = 0; i < numSelectedRows; i ++)
				{
					Element lockedAccount = listenerData.getOwnerDocument().createElementNS(null, "lockedAccount"); 
					// The id comes from column 0 of each selected view row and must be a String.
					lockedAccount.setAttribute("id", (String)table.getValueAt(selectedRows[i], 0));
					lockedAccounts.appendChild(lockedAccount);
				}
			}
			else
			{
				// Unlock All Accounts
				
				unlockAccountsModelName = listenerData.getAttribute("unlockAllModel");
				unlockModel = XUI.lookupModel(tableElement, unlockAccountsModelName);				
                // In the unlock-all path lockedAccounts stays empty. A data child is created if
                // the model lacks one.
                Element data = XUI.getChildElement(unlockModel, "data");
                if (data == null)
                {
                    data = listenerData.getOwnerDocument().createElementNS(null, "data");
                    unlockModel.appendChild(data);
                }                
			}

			// Replace the model's data with the locked accounts element
			Element data = XUI.getChildElement(unlockModel, "data");
            // In the selected-accounts path the model must already have a data child. Only the
            // first existing child of data is removed before the new one is added.
            Node previousData = data.getFirstChild(); 
            if (previousData != null)
                data.removeChild(previousData);            
			data.appendChild(lockedAccounts);			
            
			// The model is marked valid before the put.
			unlockModel.setAttribute("valid", "true");
			
			// A failed put is reported to the user and skips the refetch, leaving the table as it
			// was; a failed refetch reports itself.
			xui.putModelData(unlockModel);
			getModelData();
		} catch (ModelException e){ xui.communicationError(e.getMessage(), e, listenerData, this); }		
	}

	/**
	 * The parent component is resolved through its bridge on first use and then cached.
	 */
	public Component getParentComponent()
	{
		if(parent == null)
		{		
			Bridge bridge = Bridge.getOrCreateBridge(parentElement, getXUI());
			parent = (Component)bridge.getObject();
		}
		return parent;
	}		
}
