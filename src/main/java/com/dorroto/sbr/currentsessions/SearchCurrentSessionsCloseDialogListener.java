package com.dorroto.sbr.currentsessions;

import com.dorroto.sbr.Util;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.listeners.XUICloseDialogListener;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 * Close Dialog listener for Search Current Sessions Dialog
 * 
**/
public class SearchCurrentSessionsCloseDialogListener extends XUICloseDialogListener
{
	private Element listenerData;
	private Element parent;
	private Element userNameControl = null;
	private Element nasNameControl = null;
	private Element userNameControlProperties = null;
	private Element nasNameControlProperties = null;
	private Element mappingElement = null;
	private String baseURL;
	public SearchCurrentSessionsCloseDialogListener(Element listenerData, Element parent)
	{
		super(listenerData);
		this.listenerData = listenerData;
		this.parent = parent;
        this.baseURL = listenerData.getAttribute("baseURL");
	}
	
	/**
	 * Appends "&name=value" to the expression and returns it unchanged for a blank term. A
	 * trailing '*' means a prefix search, e.g. userId with "bob*" gives "&userIdPrefix=" plus the
	 * escaped "bob".
	 */
	private String buildSearchExpression(String preExistingTerms, String termName, String searchTerm )
	{
		// If we have a blank term, just return the search expression as it stands
		if(searchTerm.equals(""))
			return preExistingTerms;
		// if the search is a prefix search, change the term and remove the trailing *
		if( searchTerm.charAt(searchTerm.length() - 1) == '*')
		{
			// A lone "*" still becomes a prefix term, with an empty value.
			termName += "Prefix";
			searchTerm = searchTerm.substring(0, searchTerm.length() - 1);
		}
		
		String newPartOfExpression = termName +"=" + Util.escapeQueryAttributeValue(searchTerm);
		
		return preExistingTerms + "&"+ newPartOfExpression;	
	}
	
	public void closeDialog()
	{
		try
		{
			// All four lookups run only once, on the first close, guarded by userNameControl
			// alone.
			if(userNameControl == null)
			{
				userNameControl = (Element)XUIPath.getNode(listenerData,
					listenerData.getAttribute("userNameControlXPath"));
					
				userNameControlProperties =	(Element)XUIPath.getNode(listenerData,
					listenerData.getAttribute("userNameControlXPath") + "/properties");
					
				nasNameControl = (Element)XUIPath.getNode(listenerData,
					listenerData.getAttribute("nasNameControlXPath"));
					
				nasNameControlProperties =	(Element)XUIPath.getNode(listenerData,
					listenerData.getAttribute("nasNameControlXPath") + "/properties");
			}
					
			// The user name is checked before the RADIUS client name. Only the first error is
			// reported, and focus returns to that field.
			String userName = userNameControlProperties.getAttribute("Text");
			String nasName = nasNameControlProperties.getAttribute("Text");
			String errMsg = new String("");
			Component focusComponent = null; 
			// declare bridge here, it will be reused in codeblocks below.
			Bridge bridge;

			// check names for spaces
			if(userName.indexOf( " " ) != -1 )
			{
				errMsg = "User name may not contain spaces.";
				// use bridge to get userName Component on focus.
				Bridge userBridge = Bridge.getOrCreateBridge(userNameControl, XUI.getXUI(userNameControl));
				focusComponent = (Component)userBridge.getObject();
				
			}
			else if( nasName.indexOf( " ") != -1 )
			{
				errMsg = "RADIUS Client name may not contain spaces.";
				bridge = Bridge.getOrCreateBridge(nasNameControl, XUI.getXUI(nasNameControl));
				focusComponent = (Component)bridge.getObject();
			}
			
			// On error the dialog stays open and no search runs. The message box uses the parent
			// dialog's Title.
			if( !errMsg.equals(""))
			{
				// use the bridge to create a parent bridge and give a title to the user. 
				bridge = Bridge.getOrCreateBridge(this.parent, XUI.getXUI(this.parent));
				XUIDialog parent = (XUIDialog)bridge.getObject();
				Element parentProps = XUI.getChildElement(this.parent, "properties");
				XUIDialogOptionPane.createDialog(errMsg, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, parentProps.getAttribute("Title"), parent);
				
				// put focus back in error field
				focusComponent.requestFocusInWindow();
				// dont close input window
				return;
			}			
			
			// Blank fields add nothing. User "bob" with a blank client name gives "&userId=" plus
			// the escaped "bob"; both blank gives an empty expression.
			String searchExpression = new String("");
			searchExpression = buildSearchExpression(searchExpression, "userId", userName);
			searchExpression = buildSearchExpression(searchExpression, "nas", nasName);
			String mapping = listenerData.getAttribute("mapping");
			
			// The mapping is looked up once and cached. Its "to" is rewritten on every close, so
			// the fetch always uses the latest search.
			if(mappingElement == null)
				mappingElement = getXUI().lookupMapping(getTarget(), mapping);
			mappingElement.setAttribute("to", baseURL + searchExpression);
			
			// The data is fetched before closing. Any exception is printed and leaves the dialog
			// open.
			getModelData();
			super.closeDialog();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
