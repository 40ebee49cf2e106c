/*
 * Opens the tunnel dialog through the base temp-model listener. It then sets the max-tunnels
 * checkbox and field the same way the edit dialog does, by calling
 * EditTunnelDialogListener.initializeControls.
 */
package com.dorroto.sbr.tunnels;

import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.listeners.XUIOpenDialogAndSetTempModel;

import org.w3c.dom.Element;

public class PasteTunnelListener extends XUIOpenDialogAndSetTempModel {
    private Element listenerData;

    private Element maxTunnelsCheckboxProperties = null;
    private Element maxTunnelsControlProperties = null;


    public PasteTunnelListener(final Element listenerData) {
        super(listenerData);

        this.listenerData = listenerData;
    }

    public void initItems() {
        super.initItems();

        try {
            // The properties elements are found from listenerData's two XPath settings on the
            // first initItems and cached for later calls.
            if ( maxTunnelsCheckboxProperties == null) {
                maxTunnelsCheckboxProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("maxTunnelsCheckboxXPath")+"/properties");
                maxTunnelsControlProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("maxTunnelsControlXPath")+"/properties");
            }

            EditTunnelDialogListener.initializeControls(getTarget(),
                                                        listenerData,
                                                        maxTunnelsCheckboxProperties,
                                                        maxTunnelsControlProperties);
        } catch (Exception e) {
            // Lookup or initialisation failures are only printed, and the dialog keeps whatever
            // state the base initialisation gave it.
            e.printStackTrace();
        }
    }
}
