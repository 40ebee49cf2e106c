/*
 * Prepares a dialog's password field, unmask checkbox, optional validate button and an
 * "unmodified" flag item before the inherited edit dialog opens. For ordinary secrets the field
 * gets a fixed mask, the flag is set to "true" and the checkbox and validate button are disabled.
 * For accounting shared secrets ("isAccountingSharedSecret" is "true") these states depend on
 * whether the listener data carries cleartext and encrypted values, and a separate item decides
 * whether saving is allowed. The flag item is found by the same items path and index that
 * CloseDialogWithMaskedPasswordListener reads to decide whether the typed text becomes the new
 * cleartext password.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.listeners.XUIEditListener;

import org.w3c.dom.Element;

public class EditListenerForDialogWithMaskedPassword extends XUIEditListener
{
  private Element listenerData;
  private Element passwordControl;
  private Element unmaskCheckboxControl;
  /**
   * Stays null with the four-argument constructor, and initializeControls then skips every
   * validate-button step.
   */
  private Element validateButton = null;
  
  public EditListenerForDialogWithMaskedPassword(Element listenerData, Element table, Element passwordControl, Element validateButton, Element unmaskCheckboxControl)
  {
    super(listenerData);
    this.listenerData = listenerData;
    this.passwordControl = passwordControl;
    this.validateButton = validateButton;
    this.unmaskCheckboxControl = unmaskCheckboxControl;
  }
  
  public EditListenerForDialogWithMaskedPassword(Element listenerData, Element table, Element passwordControl, Element unmaskCheckboxControl)
  {
    super(listenerData);
    this.listenerData = listenerData;
    this.passwordControl = passwordControl;
    this.unmaskCheckboxControl = unmaskCheckboxControl;
  }

  public static void initializeControls(Element target, Element listenerData, Element passwordControl, Element unmaskCheckboxControl, Element validateButton)
  {
    try 
    {
      // The items path comes from the "items" attribute when present, otherwise from "dialog" plus
      // "/items/item", so dialog "/d" gives "/d/items/item".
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

      // XPath positions are 1-based, so index "3" selects "/d/items/item[3]", the third item.
      String path = itemsXPath + "[" + listenerData.getAttribute("unmodifiedFlagItemIndex") + "]";
      Element unmodifiedFlagItem = (Element)XUIPath.getNode(target, path);

      Element passwordControlProperties = XUI.getChildElement(passwordControl, "properties");

      // Get the properties element of the validate button, if there is one
      Element validateButtonProperties = null;
      if (validateButton != null)
      {
        validateButtonProperties = XUI.getChildElement(validateButton, "properties");
      }

      Element unmaskCheckboxControlProperties = XUI.getChildElement(unmaskCheckboxControl, "properties");
      // Each opening resets the checkbox to unselected, so an earlier unmask choice does not carry
      // over.
      unmaskCheckboxControlProperties.setAttribute("Selected", "false");

      if (listenerData.hasAttribute("isAccountingSharedSecret") && "true".equals(listenerData.getAttribute("isAccountingSharedSecret")))
      {
        if (!listenerData.hasAttribute("saveButtonEnabledItem"))
        {
          System.out.println("Listener data missing saveButtonEnabledItem, yet isAccountingSharedSecret attribute is true.");
          // Returning here leaves the password field, flag and buttons as they were, with only the
          // checkbox reset.
          return;
        }

        Element saveButtonEnabledItem = (Element)XUIPath.getNode(target, listenerData.getAttribute("saveButtonEnabledItem"));

        boolean clearTextSecretIsEmpty = true;
        // Cleartext counts as present only when the attribute exists and is non-empty.
        if (listenerData.hasAttribute("cleartextPasswordValue") && !"".equals(listenerData.getAttribute("cleartextPasswordValue")))
          clearTextSecretIsEmpty = false;

        // A present but empty encrypted value means no stored secret. When the attribute is absent
        // altogether, the else branch runs and treats the secret as stored.
        if (listenerData.hasAttribute("encryptedPasswordValue") && "".equals(listenerData.getAttribute("encryptedPasswordValue")))
        {
          // Disable the validate button
          if (validateButton != null)
            validateButtonProperties.setAttribute("Enabled", "false");

          if (clearTextSecretIsEmpty)
          {
            // Both the clear text and encrypted secret fields are empty, so show it as empty in the UI
            passwordControlProperties.setAttribute("Text", "");
            unmodifiedFlagItem.setAttribute("value", "true");  
            saveButtonEnabledItem.setAttribute("value", "true");
          }
          else if (!clearTextSecretIsEmpty)
          {
            // Show the clear text secret and allow saving by default
            passwordControlProperties.setAttribute("Text", listenerData.getAttribute("cleartextPasswordValue"));
            unmodifiedFlagItem.setAttribute("value", "false");  
            saveButtonEnabledItem.setAttribute("value", "true");
          }
        }
        else
        {
          if (clearTextSecretIsEmpty)
          {
            // Show the masked secret and disable saving until something is typed in
            passwordControlProperties.setAttribute("Text", "********");
            unmodifiedFlagItem.setAttribute("value", "true");
            saveButtonEnabledItem.setAttribute("value", "false");
            // Disable the validate button
            if (validateButton != null)
              validateButtonProperties.setAttribute("Enabled", "false");
          }
          else if (!clearTextSecretIsEmpty)
          {
            // There's a clear text record, so mark it as being modified
            passwordControlProperties.setAttribute("Text", listenerData.getAttribute("cleartextPasswordValue"));
            
            // We've populated the cleartext secret, so its modified :)
            unmodifiedFlagItem.setAttribute("value", "false");

            // Re-enable the save button
            saveButtonEnabledItem.setAttribute("value", "true");

            // Re-enable the validate button
            if (validateButton != null)
              validateButtonProperties.setAttribute("Enabled", "true");
          }
        }

        // Unmasking is enabled only when cleartext is available, since otherwise the field holds
        // nothing or the fixed mask.
        if (clearTextSecretIsEmpty)
          unmaskCheckboxControlProperties.setAttribute("Enabled", "false");
        else
          unmaskCheckboxControlProperties.setAttribute("Enabled", "true");
      }
      else
      {
        // While the flag stays "true", the close listener writes an empty cleartext item instead
        // of the field's text.
        passwordControlProperties.setAttribute("Text", "********");
        unmaskCheckboxControlProperties.setAttribute("Enabled", "false");
        unmodifiedFlagItem.setAttribute("value", "true");
        // Disable the validate button
        if (validateButton != null)
          validateButtonProperties.setAttribute("Enabled", "false");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }  
  }

  public void openDialog()
  {
    // Initialization must come before super.openDialog so the dialog opens with the prepared
    // values.
    initializeControls(getTarget(), listenerData, passwordControl, unmaskCheckboxControl, validateButton);
    super.openDialog();
  }
}
