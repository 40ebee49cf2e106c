/*
 * Insert-and-close listener for the tunnel dialog. addRow runs Tunnels.checkDialogValues first and
 * adds the row through the base class only when the check passes.
 */
package com.dorroto.sbr.tunnels;

import com.dorroto.sbr.SBRInsertAndCloseDialog;

import org.w3c.dom.Element;

public class InsertAndCloseTunnelDialogListener extends SBRInsertAndCloseDialog {
	private Element listenerData; 
	private Element nameControl;
	private Element maxTunnelsCheckbox;
	private Element maxTunnelsControl;
	private Element parentDialog;

	public InsertAndCloseTunnelDialogListener(final Element listenerData,
											   final Element table,
											   final Element nameControl,
											   final Element maxTunnelsCheckbox,
											   final Element maxTunnelsControl,
											   final Element parentDialog) {
		super(listenerData, table, nameControl);
		
		this.listenerData = listenerData;
		this.nameControl = nameControl;
		this.maxTunnelsCheckbox = maxTunnelsCheckbox;
		this.maxTunnelsControl = maxTunnelsControl;
		this.parentDialog = parentDialog;
	}
	
	public boolean addRow() {
		try {
			if ( !( Tunnels.checkDialogValues(listenerData,
											  nameControl,
											  maxTunnelsCheckbox,
											  maxTunnelsControl,
											  parentDialog) ) ) {
				
				// A failed check has already shown its error message, and returning false means no
				// row is added.
				return false;
			}
			
			return super.addRow();

		} catch (Exception e) {
			// Exceptions from the check or from the base addRow are printed and reported as false,
			// just like a rejected row.
			e.printStackTrace();
		}
		
		return false;
	}
}
