/*
 * Sends one command to the server for the table. After the parent handles the event, the model's
 * data node is cleared and given a single ccm element with action set to the command, plus the
 * selected row's id when the command is "notify". The model is then marked valid and put, and the
 * servers model is reloaded. The servers model is looked up from the target on the first event and
 * cached in a field. A failure reports a communication error that names the command.
 */
package com.dorroto.sbr.ccm;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUITableOperations;
import com.interdim.funk.xui.ui.listeners.XUITableListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;

public class PublishListener extends XUITableListener
{
	private String command;
	private Element serversModel;
	private String serversModelName;

	public PublishListener(Element listenerData, Element table)
	{
		super(listenerData, table);
		this.command = listenerData.getAttribute("command");
		this.serversModelName = listenerData.getAttribute("serversModel");
	}

	public void handleEvent(Event evt)
	{
		super.handleEvent(evt);
		Element model = getModel();
		Element data = XUI.getChildElement(model, "data");
		Node child = data.getFirstChild();
		if (serversModel == null)
			serversModel = XUI.lookupModel(getTarget(), serversModelName);
		// Clearing first means the put sends only the new ccm element.
		while (child != null)
		{
			data.removeChild(child);	
			child = data.getFirstChild();
		}
		Document document = data.getOwnerDocument();
		Element ccmElement = document.createElement("ccm");
		ccmElement.setAttribute("action", command);
		if ("notify".equals(command))
			ccmElement.setAttribute("id", ((XUITableOperations)getTableObject()).getRow().getAttribute("id"));
		data.appendChild(ccmElement);
		getXUI().setModelValid(model, true);
		// The servers model is reloaded only if the put does not throw. A failed put is reported
		// to the user; a failed reload reports itself.
		try
		{
			getXUI().putModelData(model);
			getModelData(serversModel);
		}
		catch (Exception ex)
		{
			getXUI().communicationError("The " + command + " request failed", ex, model, this);
		}
	}

}
