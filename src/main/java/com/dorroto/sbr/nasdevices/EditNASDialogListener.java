/*
 * Prepares the NAS device edit dialog and checks its IP address pool entry. initItems resolves the
 * dialog controls once from XPaths held in listenerData and hands them to the static
 * initializeControls. That method reads the device being edited from the model, sets the IP
 * address item, the checkbox states and the keep-alive text, then lets
 * EditListenerForDialogWithMaskedPassword set up the password controls. checkForErrors looks for
 * the entered pool in the list and, when it is absent, clears the entry and shows an error.
 */
package com.dorroto.sbr.nasdevices;

import com.dorroto.logging.Level;
import com.dorroto.sbr.EditListenerForDialogWithMaskedPassword;
import com.dorroto.sbr.SBREditDialogListener;
import com.dorroto.sbr.Util;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.XUIPathAPI;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

public class EditNASDialogListener extends SBREditDialogListener
{
  private Element item;
  private Element listenerData;
  private Element passwordControl = null;
  private Element unmaskCheckboxControl = null;
  private Element validateButton = null;
  private Element useDifferentSharedSecretCheckboxControlProperties = null;
  private Element assumeDownCheckboxControlProperties = null;
  private Element keepAliveSecsControlProperties = null;
  private Element useIPAddressPoolCheckboxControlProperties = null;

  public EditNASDialogListener(Element listenerData, Element table)
  {
    super(listenerData, table);
    this.listenerData = listenerData;
  }

  /**
   * The checkbox and text arguments are properties elements whose Selected and Text attributes are
   * written. An exception is printed, and the remaining steps, including the password setup, are
   * skipped.
   */
  public static void initializeControls(Element target, Element listenerData, Element passwordControl, Element validateButton, Element unmaskCheckboxControl, Element useDifferentSharedSecretCheckboxControlProperties, Element assumeDownCheckboxControlProperties, Element keepAliveSecsControlProperties, Element useIPAddressPoolCheckboxControlProperties)
  {
    try 
    {
      Element mapping = XUI.getMapping(listenerData, listenerData.getAttribute("mapping"));
      // The device is found by querying the named model with the mapping's to path, e.g.
      // model('m')/p for model m and path p.
      String query = new StringBuffer().append("model('").append(listenerData.getAttribute("model")).append("')/").append(mapping.getAttribute("to")).toString();
      Element currentObject = (Element) XUIPathAPI.selectNode(target, query);
      String ipAddress = currentObject.getAttribute(listenerData.getAttribute("ipv4AddressAttribute"));
      // An empty IPv4 attribute falls back to the IPv6 one.
      if(ipAddress == null || ipAddress.equals(""))
        ipAddress = currentObject.getAttribute(listenerData.getAttribute("ipv6AddressAttribute"));
      if(ipAddress != null)
      {
        String ipAddressItemName = listenerData.getAttribute("ipAddressItemName");
        String itemsXPath;
        // The item list comes from the items attribute when present, else from the dialog's items
        // child; with dialog d and item name ip the path is d/items/item[@name='ip'].
        if(listenerData.hasAttribute("items"))
          itemsXPath = new StringBuffer().append(listenerData.getAttribute("items")).append("/item").toString();
        else
        {
          String dialogXPath = listenerData.getAttribute("dialog");
          itemsXPath = new StringBuffer().append(dialogXPath).append("/items/item").toString();
        }
        String path = new StringBuffer().append(itemsXPath).append("[@name='").append(ipAddressItemName).append("']").toString();
        Element ipAddressItem = (Element) XUIPath.getNode(listenerData, path);
        ipAddressItem.setAttribute("value", ipAddress);
      }
      // The separate accounting secret box is ticked when the device has a non-empty attribute
      // named encrypted followed by the configured secret attribute name, e.g. encryptedX for X.
      if(!currentObject.getAttribute(new StringBuffer().append("encrypted").append(listenerData.getAttribute("accountingSharedSecretAttribute")).toString()).equals(""))
        useDifferentSharedSecretCheckboxControlProperties.setAttribute("Selected", "true");
      else
        useDifferentSharedSecretCheckboxControlProperties.setAttribute("Selected", "false");
      String keepAliveSecsValue = currentObject.getAttribute(listenerData.getAttribute("keepAliveSecsAttribute"));
      // Empty, 0 and -1 all count as keep-alive off and clear the seconds text; any other value
      // ticks the box and leaves the text as it is.
      if(keepAliveSecsValue.equals("") || keepAliveSecsValue.equals("0") || keepAliveSecsValue.equals("-1"))
      {
        assumeDownCheckboxControlProperties.setAttribute("Selected", "false");
        keepAliveSecsControlProperties.setAttribute("Text", "");
      }
      else
        assumeDownCheckboxControlProperties.setAttribute("Selected", "true");
      String addressPoolValue = currentObject.getAttribute(listenerData.getAttribute("ipv4AddressPoolAttribute"));
      if(addressPoolValue.equals(""))
        useIPAddressPoolCheckboxControlProperties.setAttribute("Selected", "false");
      else
        useIPAddressPoolCheckboxControlProperties.setAttribute("Selected", "true");
      EditListenerForDialogWithMaskedPassword.initializeControls(target, listenerData, passwordControl, unmaskCheckboxControl, validateButton);
    } 
    catch(Exception e) 
    {
      e.printStackTrace();
    }
  }

  /**
   * Runs the superclass setup first. The lookups run only while passwordControl is null, so the
   * control references are resolved once and reused, unless the shared secret path finds nothing,
   * in which case all are looked up again next time.
   */
  public void initItems()
  {
    super.initItems();
    try 
    {
      if(passwordControl == null) 
      {
        passwordControl = (Element) XUIPath.getNode(listenerData, listenerData.getAttribute("sharedSecretFieldXPath"));
        validateButton = (Element) XUIPath.getNode(listenerData, listenerData.getAttribute("validateButtonXPath"));
        unmaskCheckboxControl = (Element) XUIPath.getNode(listenerData, listenerData.getAttribute("unmaskSecretBoxXPath"));
        useDifferentSharedSecretCheckboxControlProperties = (Element) XUIPath.getNode(listenerData, new StringBuffer().append(listenerData.getAttribute("diffAcctSecretCheckboxXPath")).append("/properties").toString());
        assumeDownCheckboxControlProperties = (Element) XUIPath.getNode(listenerData, new StringBuffer().append(listenerData.getAttribute("keepAliveCheckBoxXPath")).append("/properties").toString());
        keepAliveSecsControlProperties = (Element) XUIPath.getNode(listenerData, new StringBuffer().append(listenerData.getAttribute("keepAliveSecsXPath")).append("/properties").toString());
        useIPAddressPoolCheckboxControlProperties = (Element) XUIPath.getNode(listenerData, new StringBuffer().append(listenerData.getAttribute("useIPAddressPoolCheckBoxXPath")).append("/properties").toString());
      }
      initializeControls(getTarget(), listenerData, passwordControl, validateButton, unmaskCheckboxControl, useDifferentSharedSecretCheckboxControlProperties, assumeDownCheckboxControlProperties, keepAliveSecsControlProperties, useIPAddressPoolCheckboxControlProperties);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * An empty pool value passes; otherwise the parent of listPath is searched for a child whose id
   * equals the value.
   */
  public void checkForErrors() 
  {
    String itemToSelect = "";
    boolean found = false;
    try
    {
      // The item is found once, by the name in itemProperty among the dialog's items, and then
      // cached.
      if(item == null) 
      {
        String itemPath = new StringBuffer().append("item[@name='").append(listenerData.getAttribute("itemProperty")).append("']").toString();
        item = (Element) XUIPath.getNode(getItems(), itemPath);
      }
      itemToSelect = item.getAttribute("value");
      if(itemToSelect.equals(""))
        return;
      String listPath = listenerData.getAttribute("listPath");
      // Drops the last path step, so a/b/c becomes a/b; a listPath without a slash throws here and
      // ends in the error branch below.
      String parentPath = listPath.substring(0, listPath.lastIndexOf('/'));
      Element parentItem = (Element) XUIPath.getNode(listenerData, parentPath);
      // A missing parent node leaves found false, which also clears the value and shows the error.
      if(parentItem != null)
        found = Util.findChildByAttributeValue(parentItem, "id", itemToSelect);
    }
    catch(Exception e)
    {
      getXUI().logn(Level.SEVERE, "Exception caught while selecting node", e, getDialog(), "SELECT_NODE_FAILURE_LOG_INFO");
    }
    // Also reached after an exception once the item was found, since found is still false; the
    // value is then cleared and the error dialog shown.
    if(!found && item != null)
    {
      item.setAttribute("value",""); //null out IP address pool
      XUIDialog dialog = (XUIDialog) getDialogObject();
      XUIDialogOptionPane.createDialog(new StringBuffer().append("IP address pool '").append(itemToSelect).append("' does not exist").toString(), JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, dialog.getTitle(), dialog);
    }
  }
}
