/*
 * Close listener for the local user dialog that adds a password step in front of
 * CloseUserDialogListener. When the event applies and the parent dialog's Title starts with Edit,
 * it passes the password field's properties and the event target to
 * CloseDialogWithMaskedPasswordListener.CheckForModifiedPasswords. The inherited validation and
 * close then run. On an exception the base handler runs and the dialog is closed.
 */
package com.dorroto.sbr.users;

import com.dorroto.sbr.CloseDialogWithMaskedPasswordListener;
import com.interdim.funk.xui.XUI;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class CloseLocalUserDialogListener extends CloseUserDialogListener {
	private Element listenerData;
	private Element nameControl;
	private Element passwordControlProperties;
	private Element useProfileCheckboxControl; 
	private Element maxConnectionsCheckboxControl; 
	private Element parentDialog;
	
	public CloseLocalUserDialogListener(final Element listenerData,
										final Element nameControl,
										final Element passwordControl, 
										final Element useProfileCheckboxControl, 
										final Element maxConnectionsCheckboxControl, 
										final Element parentDialog) {
		super(listenerData, nameControl, useProfileCheckboxControl, maxConnectionsCheckboxControl, parentDialog);
		
		this.listenerData = listenerData;
		this.nameControl = nameControl;
		// Only the password field's properties element is kept, since that is what the password
		// check receives.
		passwordControlProperties = XUI.getChildElement(passwordControl,"properties");
		this.useProfileCheckboxControl = useProfileCheckboxControl; 
		this.maxConnectionsCheckboxControl = maxConnectionsCheckboxControl; 
		this.parentDialog = parentDialog;
	}

	public void handleEvent(final Event evt) {
		try {
			Element target = null;
			
			if (!isStopEvent()) {
				if (applyListener()) {
					
					target = (Element)evt.getTarget();								  
							
					//only usable in edit mode
					Element parentProps = XUI.getChildElement(parentDialog, "properties");
					// matches must cover the whole Title, so "Edit User" qualifies but a Title
					// that has Edit later in it does not.
					if ( (parentProps.getAttribute("Title").matches("Edit.*")) ) {
						CloseDialogWithMaskedPasswordListener.CheckForModifiedPasswords(listenerData, 
								   passwordControlProperties, target);
					}
				}
				
				// Runs for every non-stop event, applied or not; the inherited handler then makes
				// its own apply check and runs the user validation.
				super.handleEvent(evt);
			}
		}  catch (Exception e) {
			e.printStackTrace();

			super.handleEvent(evt);
			
			super.closeDialog();
		}
	}

}
