package com.dorroto.help;

import java.awt.Frame;
import java.io.File;
import java.net.URL;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows a JavaHelp viewer on a help set at a topic. The arguments are those of the
 * JavaHelp launcher: "-helpset" followed by the help set's file, path on the class
 * path, or URL. One viewer window is kept per process and brought to the front.
 */
public class JHLauncher {

	private static JFrame viewer;

	private final JFrame frame;

	public JHLauncher(String[] args, String helpID, Frame owner) throws Exception {
		String helpSetName = null;
		for (int i = 0; i + 1 < args.length; i++) {
			if ("-helpset".equals(args[i])) {
				helpSetName = args[i + 1];
			}
		}
		if (helpSetName == null) {
			throw new IllegalArgumentException("-helpset not given");
		}
		HelpSet helpSet = new HelpSet(null, findHelpSet(helpSetName));
		JHelp help = new JHelp(helpSet);
		if (helpID != null && !helpID.equals("")) {
			help.setCurrentID(helpID);
		}
		frame = show(help, helpSet.getTitle(), owner);
	}

	private static URL findHelpSet(String name) throws Exception {
		File file = new File(name);
		if (file.exists()) {
			return file.toURI().toURL();
		}
		URL url = HelpSet.findHelpSet(JHLauncher.class.getClassLoader(), name);
		return url != null ? url : new URL(name);
	}

	private static JFrame show(final JHelp help, final String title, final Frame owner) throws Exception {
		final JFrame[] shown = new JFrame[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (viewer == null) {
					viewer = new JFrame();
					viewer.setSize(800, 600);
					viewer.setLocationRelativeTo(owner);
				}
				viewer.setTitle(title);
				viewer.getContentPane().removeAll();
				viewer.getContentPane().add(help);
				viewer.validate();
				viewer.setVisible(true);
				viewer.toFront();
				shown[0] = viewer;
			}
		});
		return shown[0];
	}

	/**
	 * An id of the viewer's top-level window, the same for as long as the window lives.
	 */
	public long getToplevelWindow() {
		return System.identityHashCode(frame);
	}
}
