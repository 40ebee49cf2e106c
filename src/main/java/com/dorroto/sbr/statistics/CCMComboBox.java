/*
 * Combo box that, once bound to a bridge, reads its own XUI definition to find the choice marked
 * primary and forces that choice as its first selection. Each later selection re-applies the
 * owning tabbed pane's current index under a wait cursor. If that step throws, the previous item
 * is restored. setBridge has to run before the first setSelectedItem(String) call for the primary
 * default to take effect.
 */
package com.dorroto.sbr.statistics;

import com.dorroto.sbr.SBRTabbedPane;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIComboBox;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CCMComboBox extends XUIComboBox {
	private Bridge bridge;
	private String primary;
	private String initialSelectedItem;
	private SBRTabbedPane tabbedPane;
	
	public CCMComboBox(ComboBoxModel model, SBRTabbedPane stp) {
		super(model);
		tabbedPane = stp;
	}
	
	public String getInitialSelectedItem() {
		Element bridgeDOMElement = bridge.getDOMElement();
		Element initElement = XUI.getChildElement(bridgeDOMElement, "init");
		Node baseModelNode;
		// Skips leading non-element nodes under init to reach its first element, which names the
		// combo box model in its model attribute.
		for(baseModelNode = initElement.getFirstChild(); baseModelNode.getNodeType() != Node.ELEMENT_NODE; baseModelNode = baseModelNode.getNextSibling()) ;
		Element baseModelElement = (Element) baseModelNode;
		String modelName = baseModelElement.getAttribute("model");
		Element comboBoxModelElement = XUI.lookupModel(baseModelElement, modelName);
		Element comboBoxDataElement = XUI.getChildElement(comboBoxModelElement, "data");
		// The first child node of data is used as the container whose element children are the
		// choices, each with primary and id attributes.
		Node comboBoxChoices = comboBoxDataElement.getFirstChild();
		for(Node comboBoxChoice = comboBoxChoices.getFirstChild(); comboBoxChoice != null; comboBoxChoice = comboBoxChoice.getNextSibling()) 
			if(comboBoxChoice.getNodeType() == Node.ELEMENT_NODE)
				if("true".equals(((Element) (comboBoxChoice)).getAttribute("primary")))
					return ((Element) (comboBoxChoice)).getAttribute("id");
		
		return null;
	}
	
	public void setBridge(Bridge bridge) {
		super.setBridge(bridge);
		this.bridge = bridge;
		initialSelectedItem = getInitialSelectedItem();
	}
	
	public void setSelectedItem(String s) {
		// Only the first call after setBridge is redirected to the primary id; clearing the field
		// lets every later call pass its own value through.
		if(initialSelectedItem != null) {
			s = initialSelectedItem;
			initialSelectedItem = null;
		}
		
		Object oldSelectedItem = getSelectedItem();
		super.setSelectedItem(s);
		Component root = SwingUtilities.getRoot(this);
		if(root != null) {
			Cursor cursor = root.getCursor();
			root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				// Selects the pane's current index again through setSelectedIndex2 so the visible
				// tab is re-applied after the choice changes.
				tabbedPane.setSelectedIndex2(tabbedPane.getSelectedIndex());
			} catch(Exception e) {
				// oldSelectedItem is typed Object, so this resolves to the inherited
				// setSelectedItem(Object) overload rather than re-entering this String method.
				setSelectedItem(oldSelectedItem);
			} finally {
				root.setCursor(cursor);
			}
		}
	}
}
