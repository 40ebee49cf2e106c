/*
 * Validates a new NAS device before it is inserted. addRow runs NASDevices.checkDialogValues on
 * the stored controls and calls SBRInsertAndCloseDialog.addRow only when the check succeeds.
 */
package com.dorroto.sbr.nasdevices;

import com.dorroto.sbr.SBRInsertAndCloseDialog;
import com.interdim.funk.xui.XUI;

import org.w3c.dom.Element;

public class InsertAndCloseNASDeviceDialogListener extends SBRInsertAndCloseDialog
{
  private Element listenerData;
  private Element nameControl;
  private Element ipAddressControl;
  private Element diffAcctSecretCheckboxControl;
  private Element assumeDownCheckboxControl;
  private Element secondsControl;
  private Element passwordControlProperties;
  private Element useIPAddressPoolCheckboxControl;
  private Element parentDialog;

  public InsertAndCloseNASDeviceDialogListener(Element listenerData, Element table, Element nameControl, Element ipAddressControl, Element diffAcctSecretCheckboxControl, Element assumeDownCheckboxControl, Element secondsControl, Element passwordControl, Element useIPAddressPoolCheckboxControl, Element parentDialog)
  {
    super(listenerData, table, nameControl);
    this.listenerData = listenerData;
    this.nameControl = nameControl;
    this.ipAddressControl = ipAddressControl;
    this.diffAcctSecretCheckboxControl = diffAcctSecretCheckboxControl;
    this.assumeDownCheckboxControl = assumeDownCheckboxControl;
    this.secondsControl = secondsControl;
    // Keeps the password control's properties child, the form the shared validation check
    // receives.
    this.passwordControlProperties = XUI.getChildElement(passwordControl, "properties");
    this.useIPAddressPoolCheckboxControl = useIPAddressPoolCheckboxControl;
    this.parentDialog = parentDialog;
  }

  public boolean addRow()
  {
    try
    {
      // A failed check returns false without calling the superclass insert.
      if(!NASDevices.checkDialogValues(listenerData, nameControl, ipAddressControl, diffAcctSecretCheckboxControl, assumeDownCheckboxControl, secondsControl, passwordControlProperties,useIPAddressPoolCheckboxControl, parentDialog))
        return false;
      return super.addRow();
    }
    catch(Exception e)
    {
      // Exceptions are printed and reported to the caller as a failed insert.
      e.printStackTrace();
      return false;
    }
  }
}
