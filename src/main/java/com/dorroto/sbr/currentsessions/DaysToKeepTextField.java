package com.dorroto.sbr.currentsessions;

import com.interdim.funk.xui.ui.XUIIntTextField;

import java.awt.event.FocusEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/**
 * The 'Number of Days to Keep Logs' text field.
 */
public class DaysToKeepTextField extends XUIIntTextField
{
	public DaysToKeepTextField()
	{
		setInputVerifier(new DaysToKeepVerifier(this));
 	}
 	
 	/**
 	 * Whenever focus changes, a blank field is set to "0", so the field is never left empty.
 	 */
 	protected void processFocusEvent(FocusEvent e)
 	{
 		super.processFocusEvent(e);
 
		// Set to zero if left blank
		if ("".equals(getText()) ) 
			setText("0");
	}

	public static class DaysToKeepVerifier extends InputVerifier
	{
		private final DaysToKeepTextField owner;
    	
		public DaysToKeepVerifier(DaysToKeepTextField owner)
		{
			this.owner = owner;
		}
	
		/**
		 * This never rejects input, so focus can always leave the field. Text that is blank after
		 * trimming becomes "0", and anything else is kept as typed.
		 */
		public boolean verify(JComponent input)
		{
			DaysToKeepTextField textField = (DaysToKeepTextField)input;
			String intToVerify = textField.getText().trim();

			// Set to zero if left blank
			if ("".equals(intToVerify) )
				owner.setText("0");

			return true;
		}
    }
}
