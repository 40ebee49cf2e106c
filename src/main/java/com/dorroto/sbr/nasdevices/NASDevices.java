/*
 * Checks the name and IP address entered in a RADIUS client dialog before it closes, and rewrites
 * the dialog's item elements so the stored values agree with the controls. checkDialogValues finds
 * the item list from the listener data and reads the trimmed name. For "<ANY>" it blanks both
 * address items; otherwise it validates the address and blanks the item of the family not in use.
 * Only when name and address pass does it invalidate attribute models and reset the accounting
 * secret, keepalive and address pool items whose checkboxes are off. On failure it shows an error
 * box and focuses the bad control.
 */
package com.dorroto.sbr.nasdevices;

import com.dorroto.sbr.CloseDialogWithMaskedPasswordListener;
import com.dorroto.sbr.SBRUtils;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUIIPTextField;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 * Holds only static members: a validation routine and IPv4/IPv6 size constants.
 */
public abstract class NASDevices {
    
    public static final int IPV4ADDR_STRING_MAX = 16;
    public static final int IPV6ADDR_FIELDS_MAX = 8;
    public static final int IPV6INTERFACE_FIELDS_MAX = 4;
    /**
     * Eight 16-bit IPv6 fields make up the 128-bit address, and the four fields of the 64-bit
     * interface identifier make up its last half.
     */
    public static final int IPV6ADDR_BITS_MAX = 128;
    public static final int IPV6INTERFACE_BITS_MAX = 64;

    /**
     * Check user input for validity and consistency before a dialog is closed
     * @param listenerData parent element of listener
     * @param nameControl element of field for ID of the RADIUS client
     * @param ipAddressControl element of field for the IP address of the RADIUS client
     * @param diffAcctSecretCheckboxControl element of checkbox for specifying a different shared secret for accounting of the RADIUS client
     * @param assumeDownCheckboxControl element of checkbox for the keepalive setting
     * @param secondsControl element of the time interval textbox for keepalive
     * @param passwordControlProperties properties of the field for the shared secret of the RADIUS client
     * @param useIPAddressPoolCheckboxControl element of checkbox for using an address pool
     * @param parentDialog dialog to check
     * @return true if value is successfully validated, false otherwise
     */
    public static boolean checkDialogValues(Element listenerData, 
            Element nameControl, Element ipAddressControl,
            Element diffAcctSecretCheckboxControl,
            Element assumeDownCheckboxControl,
            Element secondsControl,
            Element passwordControlProperties,
            Element useIPAddressPoolCheckboxControl,
            Element parentDialog) {
        // Any exception in the body, such as a failed cast or a null element from a lookup, prints
        // a stack trace and returns false without showing the user a message.
        try {
            String itemsXPath;
            // An "items" attribute names the item parent directly; otherwise it is found under the
            // dialog, so items="/d/items" and dialog="/d" both give "/d/items/item".
            if (listenerData.hasAttribute("items")) {
                itemsXPath = listenerData.getAttribute("items") + "/item";
            }
            else {
                String dialogXPath = listenerData.getAttribute("dialog");
                itemsXPath = dialogXPath + "/items/item";
            }
            XUI xui = XUI.getXUI(parentDialog);
            Bridge bridge = Bridge.getOrCreateBridge(parentDialog, xui);
            // The dialog's Swing object becomes the owner of the error box shown at the end.
            XUIDialog parent = (XUIDialog)bridge.getObject();
            Element dialogPropertiesControl = XUI.getChildElement(parentDialog,"properties");
            
            String title = dialogPropertiesControl.getAttribute("Title");
            // An empty errMsg means no error so far. Each check that sets it also sets focusOn,
            // and the error branch at the end relies on focusOn being non-null.
            String errMsg = "";

            Component focusOn = null;
            
            if (errMsg.equals("")) {
                // Check ID field; cannot be empty. '<ANY>' has no IP address
                Element nameComponentProperties = XUI.getChildElement(nameControl, "properties");
                String nameChoice = nameComponentProperties.getAttribute("Text");
                // Trimming makes a name of only spaces count as empty, and "<ANY>" matches only
                // after trimming, with exact case.
                nameChoice = nameChoice.trim();
                if (nameChoice.equals("")) {
                    errMsg = "Please enter a name for this RADIUS Client.";
                    bridge = Bridge.getOrCreateBridge(nameControl, XUI.getXUI(nameControl));
                    focusOn = (Component)bridge.getObject();
                } else if ("<ANY>".equals(nameChoice)){
                    // "<ANY>" keeps no address, so the IPv4 and IPv6 items are both emptied and
                    // the address control is never read.
                    String addressAttribName = listenerData.getAttribute("ipv4AddressAttribute");
                    // With ipv4AddressAttribute="ipAddress", this selects
                    // "/d/items/item[@name='ipAddress']".
                    String itemXPath = itemsXPath + 
                            "[@name='" + addressAttribName + "']";
                    Element item = (Element)XUIPath.getNode(listenerData, itemXPath);
                    item.setAttribute("value", "");
                    addressAttribName = listenerData.getAttribute("ipv6AddressAttribute");
                    itemXPath = itemsXPath + 
                            "[@name='" + addressAttribName + "']";
                    item = (Element)XUIPath.getNode(listenerData, itemXPath);
                    item.setAttribute("value", "");                    
                } else {
                    // Validate the IP address; an IPv4 address cannot be empty
                    bridge = Bridge.getOrCreateBridge(ipAddressControl, xui);
                    XUIIPTextField ipAddrControl = (XUIIPTextField)bridge.getObject();
                    // The control decides the family. A blank IPv6 field is accepted and leaves
                    // both items untouched, while a blank IPv4 field is an error.
                    if (ipAddrControl.isIPv6Address()) {
                        String ipAddr6 = ipAddrControl.getText();
                        ipAddr6 = ipAddr6.trim();
                        if (!ipAddr6.equals("")) {
                            try {    
                                // Any exception from the conversion counts as an invalid address.
                                // On success the returned string, not the typed text, goes into
                                // the IPv6 item, and the IPv4 item is emptied so the row keeps
                                // only one family.
                                String ipAddr6Full = SBRUtils.getIPv6Address(ipAddr6);
                                String ipv4AddressAttribName = listenerData.getAttribute("ipv4AddressAttribute");
                                String itemXPath = itemsXPath + 
                                        "[@name='" + ipv4AddressAttribName + "']";
                                Element item = (Element)XUIPath.getNode(listenerData, itemXPath);
                                item.setAttribute("value", "");
                                
                                String ipv6AddressAttribName = listenerData.getAttribute("ipv6AddressAttribute");
                                itemXPath = itemsXPath + 
                                        "[@name='" + ipv6AddressAttribName + "']";
                                //IPv6Address
                                item = (Element)XUIPath.getNode(listenerData, itemXPath);
                                item.setAttribute("value", ipAddr6Full);
                            } catch (Exception e) {
                                errMsg = "Please enter a valid IP address.";
                                bridge = Bridge.getOrCreateBridge(ipAddressControl, XUI.getXUI(ipAddressControl));
                                focusOn = (Component)bridge.getObject();
                            }
                        } //end else IPv6 not blank
                    }
                    else { //IPv4
                        String dottedQuad = ipAddrControl.getText();
                        dottedQuad = dottedQuad.trim();
                        // Only the IPv4 branch rejects an all-blank entry; the IPv6 branch skips
                        // validation instead.
                        if (dottedQuad == null || dottedQuad.equals("")) {
                            errMsg = "Please enter an IP address.";
                            bridge = Bridge.getOrCreateBridge(ipAddressControl, XUI.getXUI(ipAddressControl));
                            focusOn = (Component)bridge.getObject();
                        } else { // validate
                            try {
                                // The return value is not used: the call serves only as a check,
                                // and an exception marks the address invalid. The IPv4 item is
                                // left as it is, and only the IPv6 item is emptied.
                                SBRUtils.getIPv4Address(dottedQuad);
                                String ipv6AddressAttribName = listenerData.getAttribute("ipv6AddressAttribute");
                                String itemXPath = itemsXPath + 
                                        "[@name='" + ipv6AddressAttribName + "']";
                                Element item = (Element)XUIPath.getNode(listenerData, itemXPath);
                                item.setAttribute("value", "");
                            } catch (Exception e) {
                                errMsg = "Please enter a valid IP address.";
                                bridge = Bridge.getOrCreateBridge(ipAddressControl, XUI.getXUI(ipAddressControl));
                                focusOn = (Component)bridge.getObject();
                            }
                        } //end else validate IP
                    } // end else IPv4
                } //end else <ANY>
                
                // The remaining settings are only updated when name and address are valid
                if (errMsg.equals("")) {
                    String dialogTitle = title;
                    // Starts true, so any title not beginning with "Edit" or "Paste" always
                    // invalidates the attribute models.
                    boolean makeModelChanged = true;
                    // Edit and paste dialogs keep the attribute models unless the make/model changed
                    if (dialogTitle.matches("Edit.*") || dialogTitle.matches("Paste.*")) {
                        CloseDialogWithMaskedPasswordListener.CheckForModifiedPasswords(listenerData,
                                passwordControlProperties,
                                listenerData);
                        String makeModelAttributeName = listenerData.getAttribute("makeModelAttribute");
                        String itemXPath = itemsXPath + "[@name='" + makeModelAttributeName + "']";
                        Element makeModelElement = (Element)XUIPath.getNode(listenerData, itemXPath);
                        // The make/model is unchanged when the item's "value" equals its "source"
                        // attribute. For example, value="M1" and source="M1" keep the models;
                        // value="M2" discards them.
                        if (makeModelElement.getAttribute("value").equals(makeModelElement.getAttribute("source"))) {
                            makeModelChanged = false;
                        }
                    }
                    // Invalidates the three models named by the checkList, returnList and tunnel
                    // listener attributes, so the attribute lists are loaded again.
                    if (makeModelChanged) {
                        String modelName = listenerData.getAttribute("checkListAttributesModel");
                        Element model = XUI.lookupModel(listenerData, modelName);
                        xui.invalidateModel(model);
                        modelName = listenerData.getAttribute("returnListAttributesModel");
                        model = XUI.lookupModel(listenerData, modelName);
                        xui.invalidateModel(model);
                        modelName = listenerData.getAttribute("tunnelAttributesModel");
                        model = XUI.lookupModel(listenerData, modelName);
                        xui.invalidateModel(model);
                   }
                    
                    // If different shared secret for accounting not enabled, then clear
                    // shared secret for accounting server
                    
                    Element diffAcctSecretCheckboxControlProperties = XUI.getChildElement(diffAcctSecretCheckboxControl, "properties");
                    // Only an exact "false" clears the secret, so a missing Selected attribute
                    // leaves it alone. Both stored forms are cleared, and their item names prefix
                    // the attribute name: acctSecretAttribute="S" gives "cleartextS" and
                    // "encryptedS". Each item may be absent, hence the null checks.
                    if (diffAcctSecretCheckboxControlProperties.getAttribute("Selected").equals("false")) {
                        String acctSharedSecretAttribName = listenerData.getAttribute("acctSecretAttribute");
                        String itemXPath = itemsXPath + 
                                "[@name='cleartext" + acctSharedSecretAttribName + "']";
                        Element item = (Element)XUIPath.getNode(listenerData, itemXPath);
                        if (item != null) 
                           item.setAttribute("value", "");
                        itemXPath = itemsXPath + 
                                "[@name='encrypted" + acctSharedSecretAttribName + "']";
                        item = (Element)XUIPath.getNode(listenerData, itemXPath);
                        if (item != null) 
                           item.setAttribute("value", "");
                    }
                    Element assumeDownCheckboxControlProperties = XUI.getChildElement(assumeDownCheckboxControl, "properties");
                   Element secondsControlProperties = XUI.getChildElement(secondsControl, "properties");                

                    // The keepalive item is looked up whether or not the checkbox is set, because
                    // both branches may write to it.
                    String keepAliveSecsAttribName = listenerData.getAttribute("keepAliveSecsAttribute");
                    String itemXPath = itemsXPath + 
                                "[@name='" + keepAliveSecsAttribName + "']";
                        Element keepAliveSecsItem = (Element)XUIPath.getNode(listenerData, itemXPath);
                    
                    // With the checkbox set and blank seconds, "0" is stored. With text present,
                    // the item is not changed here. With the checkbox clear, "0" is always stored.
                    if (assumeDownCheckboxControlProperties.getAttribute("Selected").equals("true")) {
                       String secs = secondsControlProperties.getAttribute("Text");
                       secs = secs.trim();
                       if ((secs == null) || (secs.equals(""))) {
                          
                           keepAliveSecsItem.setAttribute("value", "0");
                       }
                    } else {
                        
                        keepAliveSecsItem.setAttribute("value", "0");
                    }
                    
                    
                    Element useIPAddressPoolCheckboxControlProperties = XUI.getChildElement(useIPAddressPoolCheckboxControl, "properties");
                    // When the pool checkbox is exactly "false", the pool item is emptied. Unlike
                    // the secret items, it is not null-checked.
                    if (useIPAddressPoolCheckboxControlProperties.getAttribute("Selected").equals("false")) {
                        String ipAddPoolAttribName = listenerData.getAttribute("addressPoolAttribute");
                        itemXPath = itemsXPath + 
                                "[@name='" + ipAddPoolAttribName + "']";
                        Element item = (Element)XUIPath.getNode(listenerData, itemXPath);
                        item.setAttribute("value", "");
                    }
                }
            } //end if errMsg is empty

            if (errMsg.equals("")) {
                return true;
            }
            else {
                // The error box uses the dialog's "Title" property as its caption and the dialog
                // as its owner, then focus moves to the control that failed.
                XUIDialogOptionPane.createDialog(errMsg, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, 
                        title, parent);
                focusOn.requestFocusInWindow();
                return false;
            }
        } 
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
