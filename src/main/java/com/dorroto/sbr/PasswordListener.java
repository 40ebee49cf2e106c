/*
 * Handles key events on a password field. On the first real edit it clears the field and may
 * enable a validate button, and on each such edit it enables the unmask box and optionally a save
 * flag. State shared with the dialog lives in DOM items that are reached by XPath from
 * listenerData attributes.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.KeyEvent;

public class PasswordListener implements EventListener {

    private Element fieldProperties;
    private Element listenerData;
    private Element validateButtonProperties = null;
    private Element unmaskBoxProperties;

    public PasswordListener(Element listenerData, Element passwordField, Element validateButton, Element unmaskBox) {
        this.listenerData = listenerData;
        fieldProperties = XUI.getChildElement(passwordField, "properties");
        validateButtonProperties = XUI.getChildElement(validateButton, "properties");
        unmaskBoxProperties = XUI.getChildElement(unmaskBox, "properties");
    }

    /**
     * This constructor leaves validateButtonProperties null, so the validate-button step is
     * skipped.
     */
    public PasswordListener(Element listenerData, Element passwordField, Element unmaskBox) {
        this.listenerData = listenerData;
        fieldProperties = XUI.getChildElement(passwordField, "properties");
        unmaskBoxProperties = XUI.getChildElement(unmaskBox, "properties");
    }

    public void handleEvent(Event evt) {
        if ("keydown".equals(evt.getType()) || "keydown".equals(evt.getType())) {
            int virtKeyVal = ((KeyEvent) evt).getVirtKeyVal();
            int keyVal = ((KeyEvent) evt).getKeyVal();

			// filter out virtual keys that do not modify the field

            if (!((KeyEvent) evt).getInputGenerated()) {
                if (virtKeyVal != 0) {
                    if (virtKeyVal != 1) {
                        return;
                    } else if (keyVal == 16) {
                        return;
                    }
                }
            }
        }

        try {
            Element target = (Element) evt.getTarget();

            // ignore events on a disabled field
            Element targetProps = XUI.getChildElement(target, "properties");
            String enabled = targetProps.getAttribute("Enabled");
            if (enabled.equals("false") && !enabled.equals("")) {
                return;
            }
            // Input-generated events stop here, so only events that passed the filter above update
            // the state.
            if (((KeyEvent) evt).getInputGenerated()) {
                return;
            }

            String itemsXPath;
            if (listenerData.hasAttribute("items")) {
                // With items="/dlg/items" and unmodifiedFlagItemIndex "2", the flag path becomes
                // "/dlg/items/item[2]".
                itemsXPath = listenerData.getAttribute("items") + "/item";
            } else {
                String dialogXPath = listenerData.getAttribute("dialog");
                itemsXPath = dialogXPath + "/items/item";
            }
            // Get whether the data is unmodified
            String path = itemsXPath + "[" + listenerData.getAttribute("unmodifiedFlagItemIndex") + "]";
            Element unmodifiedFlagItem = (Element) XUIPath.getNode(target, path);
            String isUnmodified = unmodifiedFlagItem.getAttribute("value");
            // Only the first edit while the flag is "true" clears the text. Setting the flag to
            // "false" makes later keys skip this block.
            if (isUnmodified.equals("true")) {
                unmodifiedFlagItem.setAttribute("value", "false");
                fieldProperties.setAttribute("Text", "");

                if (validateButtonProperties != null) {
                    // The button is enabled unless isAccountingSharedSecret is "true" and
                    // encryptedPasswordValue is present but empty.
                    if (!listenerData.hasAttribute("isAccountingSharedSecret") || !"true".equals(listenerData.getAttribute("isAccountingSharedSecret"))
                            || !listenerData.hasAttribute("encryptedPasswordValue") || !"".equals(listenerData.getAttribute("encryptedPasswordValue"))) {
                        validateButtonProperties.setAttribute("Enabled", "true");
                    }
                }
            }
            unmaskBoxProperties.setAttribute("Enabled", "true");

            if (listenerData.hasAttribute("saveButtonEnabledItem")) {
                Element saveButtonEnabledItem = (Element) XUIPath.getNode(target, listenerData.getAttribute("saveButtonEnabledItem"));
                saveButtonEnabledItem.setAttribute("value", "true");
            }
        } catch (Exception ex) {
            // Any exception is printed and the event is otherwise ignored.
            ex.printStackTrace();
        }
    }
}
