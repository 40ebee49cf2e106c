/*
 * Close listener for the tunnel dialog that puts the shared Tunnels.checkDialogValues check in
 * front of the base close handler. The base handler runs only when that check passes, and after
 * any exception it runs anyway and the dialog is then closed.
 */
package com.dorroto.sbr.tunnels;

import com.dorroto.sbr.SBRCloseDialogListener;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class CloseTunnelDialogListener extends SBRCloseDialogListener {
	private Element listenerData;
	private Element nameControl;
	private Element maxTunnelsCheckbox;
	private Element maxTunnelsControl;
	private Element parentDialog;


	public CloseTunnelDialogListener(final Element listenerData,
									 final Element nameControl,
									 final Element maxTunnelsCheckbox,
									 final Element maxTunnelsControl,
									 final Element parentDialog) {
		super(listenerData, nameControl);

		this.listenerData = listenerData;
		this.nameControl = nameControl;
		this.maxTunnelsCheckbox = maxTunnelsCheckbox;
		this.maxTunnelsControl = maxTunnelsControl;
		this.parentDialog = parentDialog;
	}

	public void handleEvent(final Event evt) {
		try {			
			// Events marked as stop, and events this listener does not apply to, are ignored here,
			// including by the base handler.
			if (!isStopEvent() && applyListener()) {
				if ( Tunnels.checkDialogValues(listenerData,
												nameControl,
												maxTunnelsCheckbox,
												maxTunnelsControl,
												parentDialog) ) {
					
					super.handleEvent(evt);
				}
			}
			
		} catch (Exception e) {
			// A failure here still closes the dialog rather than leaving it open in an unknown
			// state.
			e.printStackTrace();
			
			super.handleEvent(evt);
			
			super.closeDialog();
		}
	}
}
