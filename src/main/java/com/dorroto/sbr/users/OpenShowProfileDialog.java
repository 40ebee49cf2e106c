/*
 * Prepares a profile dialog by swapping its model's data for a deep copy of the original model's
 * first data child. Before the copy is made, initItems sets the original model's "value" to the
 * combo box's SelectedItem. The swap runs before super.initItems, so the inherited setup sees the
 * fresh copy.
 */
package com.dorroto.sbr.users;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.listeners.XUIOpenDialogListener;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class OpenShowProfileDialog extends XUIOpenDialogListener {
    private Element origModel;
    private Element comboBoxProperties;

    public OpenShowProfileDialog(Element listenerData, Element comboBox) {
        super(listenerData);
        String modelStr = listenerData.getAttribute("origModel");
        origModel = lookupModel(modelStr, listenerData);
        // This can be null; the null check in initItems then leaves origModel's value attribute
        // unchanged.
        this.comboBoxProperties = XUI.getChildElement(comboBox, "properties");
    }

    /**
     *  Initialize the Profile dialog.
     *
     */
    public void initItems() {
        Element tempModelData = XUI.getChildElement(getModel(), "data");
        Node previousData = tempModelData.getFirstChild();
        if (previousData != null) {

            // Only the first child is removed; the clone appended below takes its place as the
            // single data node.
            tempModelData.removeChild(previousData);
        }

        // Replace the model's data with a copy of the orig model's.

        if (comboBoxProperties != null)
            origModel.setAttribute("value", comboBoxProperties.getAttribute("SelectedItem"));
        // Called after the value attribute is updated and before origModel's data is read below.
        getModelData(origModel);

        Element origModelData = XUI.getChildElement(origModel, "data");
        // A deep clone keeps later edits in the dialog from changing origModel. If origModel's
        // data element has no child, getFirstChild returns null and this line throws
        // NullPointerException.
        Node origData = origModelData.getFirstChild().cloneNode(true);

        tempModelData.appendChild(origData);
        super.initItems();
    }

}
