/*
 * Guards the closing of a NAS device dialog. The event goes on to SBRCloseDialogListener only when
 * it is not a stop event, applyListener succeeds and NASDevices.checkDialogValues accepts the
 * dialog's controls.
 */
package com.dorroto.sbr.nasdevices;

import com.dorroto.sbr.SBRCloseDialogListener;
import com.interdim.funk.xui.XUI;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class CloseNASDialogListener extends SBRCloseDialogListener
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

  public CloseNASDialogListener(Element listenerData, Element nameControl, Element ipAddressControl, Element diffAcctSecretCheckboxControl, Element assumeDownCheckboxControl, Element secondsControl, Element passwordControl, Element useIPAddressPoolCheckboxControl, Element parentDialog)
  {
    super(listenerData, nameControl);
    this.listenerData = listenerData;
    this.nameControl = nameControl;
    this.ipAddressControl = ipAddressControl;
    this.diffAcctSecretCheckboxControl = diffAcctSecretCheckboxControl;
    this.assumeDownCheckboxControl = assumeDownCheckboxControl;
    this.secondsControl = secondsControl;
    // Only the password control's properties child is kept, as that is what the validation check
    // receives.
    this.passwordControlProperties = XUI.getChildElement(passwordControl, "properties");
    this.useIPAddressPoolCheckboxControl = useIPAddressPoolCheckboxControl;
    this.parentDialog = parentDialog;
  }

  public void handleEvent(Event evt)
  {
    try
    {
      // When any of the three checks fails, the event is not passed on.
      if(!isStopEvent())
      {
        if(applyListener())
        {
          if(NASDevices.checkDialogValues(listenerData, nameControl, ipAddressControl, diffAcctSecretCheckboxControl, assumeDownCheckboxControl, secondsControl, passwordControlProperties, useIPAddressPoolCheckboxControl, parentDialog))
            super.handleEvent(evt);  
        }
      }
    }
    catch(Exception e)
    {
      // After an exception the event is still passed on and the dialog is closed explicitly, so an
      // error in checking does not block closing.
      e.printStackTrace();
      super.handleEvent(evt);
      super.closeDialog();
    }
  }
}
