package com.dorroto.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Opens a URL in the desktop's web browser.
 */
public class BrowserLauncher {

	public static void openURL(String url) throws IOException {
		URI uri = URI.create(url.replace(" ", "%20"));
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(uri);
		} else {
			// Desktops without the AWT browse action still open URLs with xdg-open.
			new ProcessBuilder("xdg-open", uri.toString()).inheritIO().start();
		}
	}
}
