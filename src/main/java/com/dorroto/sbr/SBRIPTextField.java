/*
 * IP address text field whose input verifier runs the text through SBRUtils as IPv6 or IPv4,
 * depending on isIPv6Address. The verifier replaces the text with the normalized address or shows
 * an error dialog.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUIIPTextField;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 *  An IP address text field for Steel-Belted Radius.
 *
 */
public class SBRIPTextField extends XUIIPTextField {
    /**
     *  Creates a new SBRIPTextField
     */
	public SBRIPTextField() {
		super();
        setInputVerifier(new IPTextFieldVerifier(this));
	}
	
	public static class IPTextFieldVerifier extends InputVerifier {

        private final SBRIPTextField owner;

        public IPTextFieldVerifier(SBRIPTextField owner) {
            this.owner = owner;
        }

        /**
         * Returns true in every case, so focus can always leave the field, even after an error
         * dialog.
         */
        public boolean verify(JComponent input) {
            XUIIPTextField textField = (XUIIPTextField)input;
            String addressToVerify = textField.getText().trim();
			// Text that is blank after trimming is accepted without any check.
			if (addressToVerify.equals("")) {
				return true;
	        }
			
			Object addressAfterValidity = null;
			try {
				if (textField.isIPv6Address()) {
					addressAfterValidity = SBRUtils.getIPv6Address(addressToVerify);
                }
				else {
					addressAfterValidity = SBRUtils.getIPv4Address(addressToVerify);
				}
            }
			catch (ValidityCheckException ex) {
				addressAfterValidity = new ValidityCheckErrorMessage(ex.getMessage());
            }
			if (addressAfterValidity != null) {
				// The text is rewritten only when the checked address differs from what was typed,
				// which avoids a redundant setText.
				if (addressAfterValidity instanceof String && !addressToVerify.equals(addressAfterValidity)) {
					textField.setText((String)addressAfterValidity);
                }
				else if (addressAfterValidity instanceof ValidityCheckErrorMessage) {
					String errorMsg = ((ValidityCheckErrorMessage)addressAfterValidity).getErrorMessage();
	                XUIDialogOptionPane.createDialog(errorMsg, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Error", textField.getRootPane());
                }
			}
	        return true;
	    }
	}

}
