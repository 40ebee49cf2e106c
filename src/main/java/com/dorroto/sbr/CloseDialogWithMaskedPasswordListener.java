package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.XUIPathAPI;
import com.interdim.funk.xui.ui.listeners.XUICloseDialogListener;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Closes the dialog after copying the masked password control's text into the dialog's items,
 * except when the button pressed is labelled "Cancel".
 */
public class CloseDialogWithMaskedPasswordListener extends XUICloseDialogListener
{
  private Element listenerData;
  private Element passwordControlProperties;

  public CloseDialogWithMaskedPasswordListener(Element listenerData, Element passwordControl)
  {
    super(listenerData);
    this.listenerData = listenerData;
    
    passwordControlProperties = XUI.getChildElement(passwordControl, "properties");
  }

  public void handleEvent(Event evt)
  {
    super.handleEvent(evt);

    // When the base handler reports a stop event, neither the password items nor the dialog are
    // touched.
    if (isStopEvent())
      return;

    if (applyListener())
    {
      try
      {
        Element target = (Element)evt.getTarget();
        Element targProps = XUI.getChildElement(target, "properties");
        String targText = targProps.getAttribute("Text");
        
        // The choice rests on the button's Text property, so relabelling the Cancel button changes
        // which buttons save the password.
        if (!targText.equals("Cancel"))
        {
          // Check to see if the password has been modified, and update the passwords in the model if necessary
          CheckForModifiedPasswords(listenerData, passwordControlProperties, target);
        }        
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      
      // Reached even when the password update threw, so a failed update never keeps the dialog
      // open.
      super.closeDialog();
    }
  }

  private static void SetItemsValues(Element target, Element unmodifiedFlagItem, String passwordAttributeName, String query, String itemsXPath, String newPassword)
  {
    try
    {      
      Element currentObject = (Element) XUIPathAPI.selectNode(target, query);

      String path = itemsXPath + "[@name='cleartext" + passwordAttributeName + "']";
      Element passwordItem = (Element) XUIPath.getNode(target, path);
      
      // Only the exact string "true" counts as unmodified; a missing attribute reads as "" and is
      // treated as a new password.
      String isUnmodified = unmodifiedFlagItem.getAttribute("value");
      if (isUnmodified.equals("true"))
      {
        // Set this password item to the empty string to indicate there is no valid password in the dialog
        passwordItem.setAttribute("value", "");
      }
      else
      {
        // The user has chosen to set or update the password, update the cleartext item with the new value
        passwordItem.setAttribute("value", newPassword);
  
        // If the attribute exists in the model, clear its item to reflect the new or changed
        // password.
        if (currentObject.hasAttribute("encrypted" + passwordAttributeName))
        {
          // Get the item associated with the current password attribute
          path = itemsXPath + "[@name='encrypted" + passwordAttributeName + "']";
          passwordItem = (Element) XUIPath.getNode(target, path);
          if (passwordItem != null)
            passwordItem.setAttribute("value", "");
        }
        if (currentObject.hasAttribute("hashed" + passwordAttributeName))
        {
          // Get the item associated with the current password attribute
          path = itemsXPath + "[@name='hashed" + passwordAttributeName + "']";
          passwordItem = (Element) XUIPath.getNode(target, path);
          if (passwordItem != null)
            passwordItem.setAttribute("value", "");
        }
      }
    }
    catch (Exception e)
    {
	    e.printStackTrace();
    }
  }

  /**
   * Builds the items path from "items", or from "dialog" plus "/items/item". For example, dialog
   * "/d" gives "/d/items/item". The model query is model('<model>')/ followed by the mapping's
   * "to" attribute, or by the model name again.
   */
  public static void CheckForModifiedPasswords(Element listenerData, Element passwordControlProperties, Element target)
  {
    // Generate the XPath expression that points to the "items" element of the current "dialog"
    try
    {
      String itemsXPath;
      if (listenerData.hasAttribute("items"))
      {
        itemsXPath = listenerData.getAttribute("items") + "/item";
      }
      else
      {
        String dialogXPath = listenerData.getAttribute("dialog");
        itemsXPath = dialogXPath + "/items/item";
      }
  
      String query;
      if (listenerData.hasAttribute("mapping"))  
      {
        // Get the name of the model to which we're writing
        String mappingStr = listenerData.getAttribute("mapping");
        Element mapping = XUI.getMapping(listenerData, mappingStr);
        query = "model('" + listenerData.getAttribute("model") + "')/" + mapping.getAttribute("to");
      }
      else
        query = "model('" + listenerData.getAttribute("model") + "')/" + listenerData.getAttribute("model");
  
      // Get the 'unmodified' flag item index from the listenerData
      if (listenerData.hasAttribute("unmodifiedFlagItemIndex"))
      {
        // XPath positions start at 1, so index 2 gives "/d/items/item[2]".
        String path = itemsXPath + "[" + listenerData.getAttribute("unmodifiedFlagItemIndex") + "]"; 
        Element unmodifiedFlagItem = (Element) XUIPath.getNode(target, path);
        String passwordAttributeName = listenerData.getAttribute("secretAttribute");
        SetItemsValues(target, unmodifiedFlagItem, passwordAttributeName, query, itemsXPath, passwordControlProperties.getAttribute("Text"));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }  
}
