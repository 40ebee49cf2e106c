/*
 * IPv4 text field whose verifier rejects text containing a colon and otherwise normalizes the text
 * through SBRUtils.getIPv4Address.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUIIPTextField;
import com.interdim.funk.xui.ui.XUITextField;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 *  An IPv4 text field for Steel-Belted Radius.
 *
 */
public class SBRIPv4TextField extends XUIIPTextField {
    /**
     *  Creates a new SBRIPv4TextField
     */
	public SBRIPv4TextField() {
		super();
        setInputVerifier(new InputVerifier(this));
	}
	
	private static class InputVerifier extends javax.swing.InputVerifier {

        private final SBRIPv4TextField owner;

        public InputVerifier(SBRIPv4TextField owner) {
            this.owner = owner;
        }

        public boolean verify(JComponent input) {
            XUITextField textField = (XUITextField)input;
            String addressToVerify = textField.getText().trim();
			if (addressToVerify.equals("")) {
				return true;
	        }
			// A colon marks the text as not IPv4; this is the only path that returns false and
			// keeps focus in the field.
			if (addressToVerify.indexOf(":") != -1) {
	            XUIDialogOptionPane.createDialog("Invalid IPv4 Address.", JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Error", textField.getRootPane());
				return false;
			}
			try {
				String address = SBRUtils.getIPv4Address(addressToVerify);
				// The field is updated only when the resolved form differs from the trimmed input.
				if (!address.equals(addressToVerify)) {
					textField.setText(address);
	            }
			}
			catch (ValidityCheckException e) {
	            // Resolution failures, ValidityCheckException here and SecurityException below,
	            // show a message but still return true.
	            XUIDialogOptionPane.createDialog("Unable to resolve hostname '" + addressToVerify + "'.", JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Error", textField.getRootPane());
            }
	        catch (java.lang.SecurityException e) {
	            XUIDialogOptionPane.createDialog("Unable to resolve hostname. Please enter an IP address.", JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Error", textField.getRootPane());
            }
	        return true;
	    }
	}
}
