/*
 * Opens a help topic for the make/model chosen in a combo box. On each event it resolves the
 * combo's Swing object once and caches it, then queries a named model for the entry whose id
 * equals the selection. It reads the help file name from that entry and launches help under prefix
 * + "." + file name.
 */
package com.dorroto.sbr.nasdevices;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPathAPI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIComboBox;
import com.interdim.funk.xui.ui.listeners.HelpListener;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class SBRNASVendorHelpListener extends HelpListener {
    private Element listenerData;
    private Element makeModelComboBoxElement;
    /**
     * Resolved on the first event and reused afterwards.
     */
    private XUIComboBox makeModelComboBox = null;

    public SBRNASVendorHelpListener(Element listenerData, Element frame, Element makeModelComboBoxControl) {
        super(listenerData, frame);
        this.listenerData = listenerData;
        makeModelComboBoxElement = makeModelComboBoxControl;
    }
    
    public void handleEvent(Event evt) {
        
        try {
            if (makeModelComboBox == null) {
                Bridge bridge = Bridge.getOrCreateBridge(makeModelComboBoxElement, XUI.getXUI(makeModelComboBoxElement));
                makeModelComboBox = (XUIComboBox)bridge.getObject();
            }
            String selectedItem = (String)makeModelComboBox.getSelectedItem();
            String modelName = listenerData.getAttribute("model");
            // With model="makes", itemPath="/list/entry" and selection "M1", the query is
            // "model('makes')/list/entry[@id='M1']".
            String queryString = "model('" + modelName + "')" + listenerData.getAttribute("itemPath") + 
                    "[@id='" + selectedItem + "']";
            Element makeModel = (Element)XUIPathAPI.selectNode(listenerData, queryString);
            String helpTopicFile = makeModel.getAttribute(listenerData.getAttribute("helpIDAttribName"));
            // With helpTopicPrefix="nas" and a help file attribute of "m1", the topic is "nas.m1".
            String topic = listenerData.getAttribute("helpTopicPrefix") + "." + helpTopicFile;
            launchHelpDialog(topic);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
