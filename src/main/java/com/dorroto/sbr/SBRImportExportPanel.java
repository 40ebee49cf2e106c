/*
 * Panel that mirrors its enabled state into the "Enabled" attribute of the DOM properties element
 * it gets through its bridge.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;
import com.interdim.funk.xui.ui.XUIStrutLayoutPanel;

import org.w3c.dom.Element;

/**
 *  This is a panel that contains the Import/Export functionality for SBR.
 */
public class SBRImportExportPanel extends XUIStrutLayoutPanel implements Bridgeable {

	private Element properties;
	
	public void setBridge( Bridge bridge ){
		Element element = bridge.getDOMElement();
        properties = XUI.getChildElement(element, "properties");
	}
	
	public void setEnabled( boolean enabled ){
		super.setEnabled( enabled );
		// Writes "true" or "false"; needs setBridge to have set properties first.
		properties.setAttribute( "Enabled", "" + enabled );
	}
}
