package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.ParentComponentSource;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * The main RSASBR screen that is loaded when the application starts.
 */
public class RSASBRTreeFrame extends SBRTreeFrame {

	private Element args;

	/**
	 * Overrides the method defined in XUI to set the bridge for this
	 * SBRTreeFrame to the given Bridge object and to initialize the
	 * window.
	 *
	 * @param bridge the Bridge associated with this SBRTreeFrame
	 */
	public void setBridge(Bridge bridge) {

		super.setBridge(bridge);

		Element element = bridge.getDOMElement();
		Element args = XUI.getChildElement(element, "args");

		// RSAConnectListener is a Thread, but invokeLater runs its run() on the event dispatch
		// thread after this method returns; no new thread is started.
		SwingUtilities.invokeLater(new RSAConnectListener (args, this, element));
	}

	/**
	 * Notifies on communication error.
	 *
	 * @param parentSource the parent component source
	 * @param shortDescription the error description
	 */
	public void notifyCommunicationError(ParentComponentSource parentSource, String shortDescription) {

		// Errors are forwarded only while connected, so failures during the startup connection
		// skip the inherited notification.
		if (isConnected()) {
			super.notifyCommunicationError(parentSource, shortDescription);
		}
	}
}
