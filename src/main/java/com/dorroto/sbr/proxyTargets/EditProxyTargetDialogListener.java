/*
 * Edit-row listener for the proxy target dialog that fills the dialog's extra controls from the
 * row being edited. initItems resolves the control elements once, through XPath attributes of
 * listenerData, and caches them in fields. On every call it passes them to the static
 * initializeControls, which PasteProxyTargetListener also uses. initializeControls finds the
 * current object through the model and mapping, copies its IP address into a dialog item, sets the
 * shared-secret and port checkboxes, and ends with the masked-password setup.
 */
package com.dorroto.sbr.proxyTargets;

import com.dorroto.sbr.EditListenerForDialogWithMaskedPassword;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.listeners.XUIModifyRowListener;

import org.w3c.dom.Element;

public class EditProxyTargetDialogListener extends XUIModifyRowListener
{
    private Element listenerData;
    private Element passwordControl = null;
    private Element unmaskCheckboxControl = null;
    private Element validateButton = null;
    private Element useDifferentSharedSecretCheckboxControlProperties = null;
    private Element authPortCheckboxControlProperties = null;
    private Element acctPortCheckboxControlProperties = null;
    private Element authPortControlProperties = null;
    private Element acctPortControlProperties = null;

    public EditProxyTargetDialogListener(Element listenerData, Element table)
    {
        super(listenerData, table);
        this.listenerData = listenerData;
    }

    /**
     * Any exception, such as a missing mapping or node, is printed and ends the method early, so
     * controls not yet reached keep their previous state.
     */
    public static void initializeControls(Element target, Element listenerData, Element useDifferentSharedSecretCheckboxControlProperties, Element authPortCheckboxControlProperties, Element authPortControlProperties, Element acctPortCheckboxControlProperties, Element acctPortControlProperties, Element passwordControl, Element validateButton, Element unmaskCheckboxControl)
    {
        try
        {
            Element mapping = XUI.getMapping(listenerData, listenerData.getAttribute("mapping"));
            // Builds a path into the named model. For example, model "proxies" with a mapping to
            // "proxy" gives "model('proxies')/proxy".
            String query = "model('" + listenerData.getAttribute("model") + "')/" + mapping.getAttribute("to");
            Element currentObject = (Element)XUIPath.getNode(target, query);

            //ipv4 address
            String ipAddress = currentObject.getAttribute(listenerData.getAttribute("ipv4AddressAttribute"));

            //ipv6 address
            if (ipAddress == null || ipAddress.equals("")) ipAddress = currentObject.getAttribute(listenerData.getAttribute("ipv6AddressAttribute"));
            
            //set the value of the ip address item
            if (ipAddress != null)
            {
                // The IPv6 attribute is read only when the IPv4 one is empty. DOM getAttribute
                // yields "" rather than null for a missing attribute, so the item's value is
                // written even when both are empty.
                String ipAddressItemName = listenerData.getAttribute("ipAddressItemName");
                String itemsXPath;
                // Items are searched under listenerData's "items" XPath when that attribute
                // exists, and otherwise under the dialog XPath's items element. The item is then
                // matched by its name attribute.
                if (listenerData.hasAttribute("items")) itemsXPath = listenerData.getAttribute("items") + "/item";
                else
                {
                    String dialogXPath = listenerData.getAttribute("dialog");
                    itemsXPath = dialogXPath + "/items/item";
                }
                String path = itemsXPath + "[@name='" + ipAddressItemName + "']";
                Element ipAddressItem = (Element)XUIPath.getNode(listenerData, path);
                ipAddressItem.setAttribute("value", ipAddress);
            }
            //select the different shared secret checkbox if an accounting shared secret is set
            if (!currentObject.getAttribute("encrypted" + listenerData.getAttribute("accountingSharedSecretAttribute")).equals(""))
            {
                // The checkbox is selected when the object has any non-empty value for "encrypted"
                // plus the accounting secret attribute name. For example, the name "AcctSecret"
                // reads "encryptedAcctSecret".
                useDifferentSharedSecretCheckboxControlProperties.setAttribute("Selected", "true");
            }
            else useDifferentSharedSecretCheckboxControlProperties.setAttribute("Selected", "false");

            String port = currentObject.getAttribute(listenerData.getAttribute("authPortAttribute"));
            // A port of "" or "0" counts as unset: the checkbox is cleared and the port field's
            // text is emptied. Any other value, such as "1812", only selects the checkbox and
            // leaves the field's text untouched.
            if (!port.equals("") && !port.equals("0"))
            {
                authPortCheckboxControlProperties.setAttribute("Selected", "true");
            }
            else
            {
                authPortCheckboxControlProperties.setAttribute("Selected", "false");
                authPortControlProperties.setAttribute("Text", "");
            }

            port = currentObject.getAttribute(listenerData.getAttribute("acctPortAttribute"));
            if (!port.equals("") && !port.equals("0"))
            {
                acctPortCheckboxControlProperties.setAttribute("Selected", "true");
            }
            else
            {
                acctPortCheckboxControlProperties.setAttribute("Selected", "false");
                acctPortControlProperties.setAttribute("Text", "");
            }
            
            //initialize the masked password controls
            EditListenerForDialogWithMaskedPassword.initializeControls(target, listenerData, passwordControl, unmaskCheckboxControl, validateButton);            
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * passwordControl acts as the first-time flag. If a lookup throws, the fields resolved so far
     * keep their values and the whole lookup repeats on the next call. Here the inherited
     * initItems runs before the lookups.
     */
    public void initItems()
    {
        super.initItems();

        if (passwordControl == null)
        {
            try
            {
                passwordControl = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("passwordControlXPath"));
                validateButton = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("validateButtonXPath"));
                unmaskCheckboxControl = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("unmaskCheckboxControlXPath"));
                useDifferentSharedSecretCheckboxControlProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("useDifferentSharedSecretCheckboxControlXPath") + "/properties");
                authPortCheckboxControlProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("authPortCheckboxControlXPath") + "/properties");
                acctPortCheckboxControlProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("acctPortCheckboxControlXPath") + "/properties");
                authPortControlProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("authPortControlXPath") + "/properties");
                acctPortControlProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("acctPortControlXPath") + "/properties");
           }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        try
        {
            initializeControls(getTarget(), listenerData, useDifferentSharedSecretCheckboxControlProperties, authPortCheckboxControlProperties, authPortControlProperties, acctPortCheckboxControlProperties, acctPortControlProperties, passwordControl, validateButton, unmaskCheckboxControl);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
