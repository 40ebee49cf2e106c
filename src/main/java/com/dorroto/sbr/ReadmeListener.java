package com.dorroto.sbr;

import com.dorroto.util.BrowserLauncher;
import com.interdim.funk.xui.ui.XUIRowColumnPanel;

import javax.swing.JLabel;

import org.w3c.dom.Element;

/**
 * A listener that displays the readme.
 */
public class ReadmeListener extends DocumentListener {

	/**
	 * Constructs a new ReadmeListener object with the given XUI model
	 * element.
	 *
	 * @param name the name of the readme XML element
	 */
	public ReadmeListener(Element name) {
		super(name);
	}

	/**
	 * Constructs a new ReadmeListener object with the given XUI model
	 * element and the parent frame element.
	 *
	 * @param name the name of the readme XML element
	 * @param frame the parent frame XUI model element
	 */
	public ReadmeListener(Element name, Element frame) {
		super(name, frame);
	}

	/**
	 * This method displays the readme via the default viewer for the
	 * platform.
	 *
	 * @return true if the readme was displayed
	 * @exception Exception is thrown if any error occurs
	 */
	protected boolean showDocument() throws Exception {

		if (isWindows) {

			Process process;

			// Windows "start" takes its first quoted argument as a window title. The empty title
			// makes the quoted path, which may contain spaces, count as the document.
			process = Runtime.getRuntime().exec(
				new String[]{"cmd", "/c", "start", "\"\"", "\"" + document.getAbsolutePath() + "\""});

			// Blocks until cmd returns; success reflects only cmd's exit status.
			return process.waitFor() == 0;

		} else {
			// Reports success unless openURL throws.
			BrowserLauncher.openURL("file://" + document.getAbsolutePath());
		}

		return true;
	}

	/**
	 * Builds an error panel indicating the given readme could not be
	 * displayed.
	 *
	 * @param panel the error panel
	 */
	protected void buildErrorPanel(XUIRowColumnPanel panel) {
		JLabel message = new JLabel("The readme (\"" + documentName + "\") could not be displayed.");
		panel.add(message);
	}
}
