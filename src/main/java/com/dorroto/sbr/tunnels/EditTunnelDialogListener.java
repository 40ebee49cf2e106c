/*
 * Sets up the max-tunnels checkbox and text field of the tunnel edit dialog from the object being
 * edited. initItems first lets the base class set up its items. It then looks up the properties
 * elements of both controls once, using XPaths from listenerData, and passes them to
 * initializeControls, which PasteTunnelListener also calls. initializeControls reads the
 * max-tunnels attribute of the selected model object and decides from its value whether the box is
 * ticked.
 */
package com.dorroto.sbr.tunnels;

import com.dorroto.sbr.SBREditDialogListener;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.XUIPathAPI;

import org.w3c.dom.Element;

public class EditTunnelDialogListener extends SBREditDialogListener {
	private Element listenerData;

	private Element maxTunnelsCheckboxProperties = null;
	private Element maxTunnelsControlProperties = null;


	public EditTunnelDialogListener(final Element listenerData,
	                                 final Element table) {
		super(listenerData, table);
		
		this.listenerData = listenerData;
	}
	
	public static void initializeControls(final Element target,
										   final Element listenerData,
										   final Element maxTunnelsCheckboxProperties,
										   final Element maxTunnelsControlProperties) {
		try {
			String currentObjectXPath;
			
			Element mapping = XUI.getMapping(listenerData, listenerData.getAttribute("mapping"));				
			
			StringBuffer currentObjectXPathBuf;
			
			currentObjectXPathBuf = new StringBuffer();
				
			// For model m and mapping target t this builds the path model('m')/t, which selects
			// the object being edited.
			currentObjectXPathBuf.append("model('").append(listenerData.getAttribute("model")).append("')/").append(mapping.getAttribute("to"));

			currentObjectXPath = currentObjectXPathBuf.toString();
			
			Element currentObject = (Element)XUIPathAPI.selectNode(target, currentObjectXPath);
			
			// The attribute name comes from the maxTunnelsAttribute setting, the same setting
			// Tunnels.checkDialogValues uses to find its max-tunnels item.
			String maxTunnelsValue = currentObject.getAttribute(listenerData.getAttribute("maxTunnelsAttribute"));

			maxTunnelsValue = maxTunnelsValue.trim();
			
			boolean setMaxTunnelsValue = true;
			
			// Values of "5" or "0" keep the box ticked; "-1", "" or "abc" untick it, because
			// negative and unparsable values count as no limit.
			try {
				int number = Integer.parseInt(maxTunnelsValue);
				
				if ( number < 0 ) {
					setMaxTunnelsValue = false;
				}
			} catch (Exception e) {
				setMaxTunnelsValue = false;
			}
			
			if ( setMaxTunnelsValue ) {
				maxTunnelsCheckboxProperties.setAttribute("Selected", "true");
			} else {
				maxTunnelsCheckboxProperties.setAttribute("Selected", "false");
				
				// Only the no-limit case blanks the field; with a valid number the field's Text is
				// left as it is.
				maxTunnelsControlProperties.setAttribute("Text", "");
			}

		} catch (Exception e) {
			// Failures such as a missing mapping or object are printed and happen before either
			// control is changed.
			e.printStackTrace();
		}
	}

	public void initItems() {
		super.initItems();
		
		try {
			// Both properties elements are set together on the first call and reused on later
			// calls, so checking one of them is enough.
			if ( maxTunnelsCheckboxProperties == null) {
				maxTunnelsCheckboxProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("maxTunnelsCheckboxXPath")+"/properties");
				maxTunnelsControlProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("maxTunnelsControlXPath")+"/properties");						
			}
						
			// Runs on every initItems, so each opening works out the checkbox state again from the
			// current object.
			EditTunnelDialogListener.initializeControls(getTarget(),
														listenerData,
														maxTunnelsCheckboxProperties,
														maxTunnelsControlProperties);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
