package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUITreeNode;
import com.interdim.funk.xui.ui.listeners.XUIModelListener;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;

/**
 * A listener that prints the specified component.
 */
public class PrintListener extends XUIModelListener {

	/**
	 * Resolved on the first event and cached; later events reuse it.
	 */
	private Component frame;
	private Component parent;
	private Element component;
	private Element parentElement;
	private Element frameElement;
	private Element serverMapping;
	private HashMap componentsToPrint;

	/**
	 * Constructs a new PrintListener object with the given XUI model
	 * element, the panels to print XML element, the parent frame XUI
	 * model element, and the parent XUI dialog model element.
	 *
	 * @param listenerData the XUI model element
	 * @param panels an XML element containing the panels to print
	 * @param frame the parent frame XUI model element
	 * @param parent the parent XUI dialog model element
	 */
	public PrintListener(Element listenerData, Element panels, Element frame, Element parent) {

		this(listenerData, panels, frame);

		parentElement = parent;
	}

	/**
	 * Constructs a new PrintListener object with the given XUI model
	 * element, the panels to print XML element, and the parent frame
	 * XUI model element.
	 *
	 * @param listenerData the XUI model element
	 * @param panels an XML element containing the panels to print
	 * @param frame the parent frame XUI model element
	 */
	public PrintListener(Element listenerData, Element panels, Element frame) {

		super(listenerData);

		String serverMappingName;
		NodeList allPanels;
		Node child;
		int size;
		int i, j;

		frameElement = frame;

		componentsToPrint = new HashMap();

		allPanels = panels.getChildNodes();
		size = allPanels.getLength();
		j = 0;

		for (i = 0; i < size; i++) {
			child = allPanels.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				// Keys are the child elements' name attributes; a repeated name keeps the last
				// xpath. Text and comment children are skipped. Values start as XPath strings and
				// are swapped for resolved components on first lookup.
				componentsToPrint.put(((Element) child).getAttribute("name"),((Element) child).getAttribute("xpath"));
			}
		}

		serverMappingName = listenerData.getAttribute("server");
		serverMapping = XUI.getMapping (listenerData, serverMappingName);
	}

	/**
	 * This method is called by the XUI model to notify the listener
	 * associated with this PrintListener object that the event it is
	 * listening for has occurred.
	 *
	 * @param evt the event triggered by the object being printed
	 */
	public void handleEvent (Event evt) {

		super.handleEvent(evt);

		int index;
		String serverName;
		String panel;
		String selectedTabName;

		Thread t;

		if (frame == null) {
			frame = (Component) getBridge(frameElement).getObject();
		}

		panel = "";

		if (frame instanceof SBRTreeFrame) {

			SBRTreeFrame tree = (SBRTreeFrame) frame;
			// The selected tree node's text is the key used to look up the component.
			panel = ((XUITreeNode) tree.getTree().getLastSelectedPathComponent()).toString();
		}

		Component componentToPrint = getComponentToPrint(panel);

		if (parentElement != null) {
			parent = getParentComponent();
		} else {
			parent = frame;
		}

		// A dialog title replaces the name used in the header and error text. The component was
		// already looked up with the tree-node name.
		if (parent instanceof XUIDialog) {
			panel = ((XUIDialog) parent).getTitle();
		}

		if (componentToPrint instanceof JTabbedPane) {

			index = ((JTabbedPane) componentToPrint).getSelectedIndex();
			selectedTabName = ((JTabbedPane) componentToPrint).getTitleAt(index);

			// This tab is stored under its title plus " Tab", not under the bare title.
			if ("RADIUS Clients".equals(selectedTabName)) {
				componentToPrint = getComponentToPrint(selectedTabName + " Tab");
			} else {
				componentToPrint = getComponentToPrint(selectedTabName);
			}

			if ("Users".equals(panel)) {
				panel = selectedTabName + " Users";
			} else if ("System".equals(selectedTabName) && componentToPrint instanceof JComboBox) {
				selectedTabName = (String) ((JComboBox) componentToPrint).getSelectedItem();
				componentToPrint = getComponentToPrint(selectedTabName);
				panel = selectedTabName;
			} else {
				panel = selectedTabName;
			}
		} else if (componentToPrint instanceof JTextArea) {
			if ("Server Connection".equals(panel)) {
				panel = "Server Status";
			}
		}

		if (componentToPrint != null) {
			serverName = serverMapping.getAttribute("to");
			// For a host:port mapping, the host is appended to the header. For example,
			// "host1:1812" turns "Users" into "Users (host1)".
			if ((index = serverName.indexOf(":")) != -1) {
				panel = panel + " (" + serverName.substring(0, index) + ")";
			}
			// Printing runs on its own thread so the print dialog does not block this event
			// handler.
			t = new PrintThread(componentToPrint, panel);
			t.start();
		} else {
			XUIDialogOptionPane.createDialog(
				"An error occurred while trying to print the '" + panel + "' panel.",
				JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Print Error", parent);
		}
	}

	/**
	 * Returns the parent component.
	 *
	 * @return the parent component
	 */
	public Component getParentComponent() {

		if (parent == null) {
			parent = (Component) getBridge(parentElement).getObject();
		}

		return parent;
	}

	/**
	 * Returns the component with the specified name to print.
	 *
	 * @param panel the name of the component to return
	 * @return the component with the specified name
	 */
	public Component getComponentToPrint(String panel) {

		Element component;
		Object componentToPrint;

		// A name with no entry gives null, which handleEvent reports as a print error.
		componentToPrint = componentsToPrint.get(panel);

		// Only unresolved entries, still XPath strings, are resolved. The result replaces the
		// string, so later calls skip the XPath lookup.
		if (componentToPrint instanceof String) {
			try {
				component = (Element) XUIPath.getNode (getTarget(), (String) componentToPrint);
				componentToPrint = getBridge(component).getObject();
				componentsToPrint.put(panel, componentToPrint);
			} catch (Exception e) {
				componentToPrint = null;
			}
		}

		return (Component) componentToPrint;
	}
}
