package com.dorroto.sbr.users;

import com.dorroto.sbr.EditListenerForDialogWithMaskedPassword;
import com.interdim.funk.xui.XUIPath;

import org.w3c.dom.Element;

/**
 * Paste User Listener
 *
 */
public class PasteLocalUserListener
    extends PasteUserListener {
    /**
     * Adds masked-password handling on top of the common paste setup.
     */
    private Element listenerData;
    private Element passwordControl       = null;
    private Element validateButton        = null;
    private Element unmaskCheckboxControl = null;

    /**
     * Create a Paste User listener
     *
     * @param listenerData
     *            The listener data.
     */
    public PasteLocalUserListener(Element listenerData) {
        super(listenerData);
        this.listenerData = listenerData;
    }

    /**
     * Initialize the paste dialog
     *
     */
    public void initItems() {
        super.initItems();
        // The controls are looked up once. If the lookup throws, unmaskCheckboxControl (assigned
        // last) stays null and the lookup is tried again on the next init.
        if (unmaskCheckboxControl == null) {
            try {
                passwordControl       = (Element) XUIPath.getNode(this.listenerData, this.listenerData
                    .getAttribute("passwordControlXPath"));
                validateButton        = (Element) XUIPath.getNode(this.listenerData, this.listenerData
                    .getAttribute("validateButtonXPath"));
                unmaskCheckboxControl = (Element) XUIPath.getNode(this.listenerData, this.listenerData
                    .getAttribute("unmaskCheckboxControlXPath"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs even when the lookup failed, so some controls may be null here. Any exception is
        // only printed.
        try {
            EditListenerForDialogWithMaskedPassword.initializeControls(
                getTarget(),
                this.listenerData,
                passwordControl,
                unmaskCheckboxControl,
                validateButton);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
