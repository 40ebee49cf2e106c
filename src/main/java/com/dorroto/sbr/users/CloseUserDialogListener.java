/*
 * Close listener for user dialogs. Pressing any button whose Text is not Cancel must pass
 * Users.checkDialogValues before the base close handler runs, while Cancel goes straight to the
 * base handler. On an exception the base handler runs and the dialog is then closed.
 */
package com.dorroto.sbr.users;

import com.dorroto.sbr.SBRCloseDialogListener;
import com.interdim.funk.xui.XUI;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class CloseUserDialogListener extends SBRCloseDialogListener {
	private Element listenerData;
	private Element nameControl;
	private Element useProfileCheckboxControl; 
	private Element maxConnectionsCheckboxControl; 
	private Element parentDialog;
	
	public CloseUserDialogListener(final Element listenerData,
									final Element nameControl,
									final Element useProfileCheckboxControl, 
									final Element maxConnectionsCheckboxControl, 
									final Element parentDialog) {
		super(listenerData, nameControl);
		
		this.listenerData = listenerData;
		this.nameControl = nameControl;
		this.useProfileCheckboxControl = useProfileCheckboxControl; 
		this.maxConnectionsCheckboxControl = maxConnectionsCheckboxControl; 
		this.parentDialog = parentDialog;
	}

	public void handleEvent(final Event evt) {
		try {
			// Stop events, and events this listener does not apply to, are ignored entirely.
			if (!isStopEvent() && applyListener()) {
				Element target = (Element)evt.getTarget();
				Element targProps = XUI.getChildElement(target,"properties");
				String targText = targProps.getAttribute("Text");
				// The path depends only on the target's Text being exactly Cancel; any other
				// label, including one that differs only in case, goes through validation.
				if ( !targText.equals("Cancel") ) {
					//validate the dialog values unless Cancel was pressed
					if ( Users.checkDialogValues(listenerData, nameControl, useProfileCheckboxControl, maxConnectionsCheckboxControl, parentDialog) ) {		
						super.handleEvent(evt);
					}
				} else {
					super.handleEvent(evt);
				}
			}
		} catch (Exception e) {
			// A failed check leaves the dialog open, but an exception closes it after the base
			// handler has run.
			e.printStackTrace();
			
			super.handleEvent(evt);
			
			super.closeDialog();
		}
	}
}
