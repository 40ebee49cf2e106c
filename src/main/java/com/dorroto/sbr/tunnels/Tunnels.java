/*
 * Holds the shared check that the tunnel close and insert-and-close listeners run before they
 * commit. checkDialogValues requires a non-blank name. If the name is blank, it shows an error box
 * titled with the parent dialog's Title, moves focus to the name field and returns false. If a
 * name is present, it normalises the max-tunnels item in listenerData and returns true. Any
 * exception is printed and counts as a failed check.
 */
package com.dorroto.sbr.tunnels;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

public abstract class Tunnels {
	public static boolean checkDialogValues(final Element listenerData,
											final Element nameControl,
											final Element maxTunnelsCheckbox,
											final Element maxTunnelsControl,
											final Element parentDialog) {
		try {
			String itemsXPath;
			
			// The item path is the items setting plus /item, or else the dialog XPath plus
			// /items/item; for example, dialog xid('d') gives xid('d')/items/item.
			if ( listenerData.hasAttribute("items") ) {
				itemsXPath = new StringBuffer().append(listenerData.getAttribute("items")).append("/item").toString();
			} else {			
				String dialogXPath = listenerData.getAttribute("dialog");
				
				itemsXPath = new StringBuffer().append(dialogXPath).append("/items/item").toString();
			}
				
			XUI xui = XUI.getXUI(parentDialog);
			
			Bridge bridge = Bridge.getOrCreateBridge(parentDialog, xui);
			XUIDialog parent = (XUIDialog)bridge.getObject();
			
			Element parentProps = XUI.getChildElement(parentDialog, "properties");
			
			String errorMessage = "";
			Component focusOn = null;

			// errorMessage is still empty at this point, so the name check and max-tunnels
			// handling below always run.
			if (errorMessage.equals("") ) {
				Element nameControlProperties = XUI.getChildElement(nameControl, "properties");
				String name = nameControlProperties.getAttribute("Text");
				
				name = name.trim();
				
				if ( name.equals("") ) {
					errorMessage = "Please enter a name for this Tunnel.";
					
					// The name field's Swing component is fetched so that focus can be moved to it
					// after the error box.
					bridge = Bridge.getOrCreateBridge(nameControl, XUI.getXUI(nameControl));
					focusOn = (Component)bridge.getObject();					
				} else {
					Element maxTunnelsCheckboxProperties = XUI.getChildElement(maxTunnelsCheckbox, "properties");
					Element maxTunnelsControlProperties = XUI.getChildElement(maxTunnelsControl, "properties");
					
					String maxTunnelsAttribName = listenerData.getAttribute("maxTunnelsAttribute");
					
					String path;
					
					// Selects the item named by the maxTunnelsAttribute setting; for example,
					// setting max gives xid('d')/items/item[@name='max'].
					path = new StringBuffer().append(itemsXPath).append("[@name='").append(maxTunnelsAttribName).append("']").toString();
					
					Element maxTunnelsItem = (Element)XUIPath.getNode(listenerData, path);					
					
					// The item's value is set to -1 when the box is unticked or its field is
					// blank; a ticked box with a count leaves the item alone, and the count is not
					// checked here.
					if ( maxTunnelsCheckboxProperties.getAttribute("Selected").equals("true") ) {
						String maxTunnels = maxTunnelsControlProperties.getAttribute("Text");
								
						maxTunnels = maxTunnels.trim();
						
						if ( maxTunnels == null || maxTunnels.equals("") ) {
							maxTunnelsItem.setAttribute("value", "-1");
						}
					} else {
						maxTunnelsItem.setAttribute("value", "-1");
					}
				}
			}

			if ( errorMessage.equals("") ) {
				return true;
			} else {
				// The error box is owned by the parent dialog's component and titled with its
				// Title; after the call, focus goes to the field that failed.
				XUIDialogOptionPane.createDialog(errorMessage,
						JOptionPane.ERROR_MESSAGE,
						JOptionPane.DEFAULT_OPTION,
						parentProps.getAttribute("Title"),
						parent);
				
				focusOn.requestFocusInWindow();
				
				return false;
			}
		} catch (Exception e) {
			// Exceptions, such as a max-tunnels item that is not found, reject the values so the
			// caller does not close or add.
			e.printStackTrace();

			return false;
		}
	}
}
