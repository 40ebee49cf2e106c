package com.dorroto.sbr;

import HTTPClient.HTTPConnection;

import com.dorroto.logging.Level;
import com.dorroto.logging.Logger;
import com.dorroto.sbr.servers.Connector;
import com.dorroto.sbr.servers.ConnectorObject;
import com.dorroto.sbr.servers.ErrorHandler;
import com.interdim.funk.xui.XUI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.w3c.dom.Element;

/**
 * Attempts to connect to one or more servers with the given
 * connection information.
 */
public class RSAConnectListener extends Thread {

	/** the logger for this class */
	private final static Logger logger = Logger.getLogger (RSAConnectListener.class.getName());

	private Element dependencyModel, accessControlModel;
	private Element listenerData;
	private Element parentFrame;

	private SBRTreeFrame parent;
	private Connector connector;

	/**
	 * Constructs a new RSAConnectListener with the specified XUI model
	 * element, XUI parent tree frame, and XUI model frame element.
	 *
	 * @param listenerData the XUI model element
	 * @param frame the parent tree frame
	 * @param frameElement the XUI model frame element
	 */
	public RSAConnectListener(Element listenerData, SBRTreeFrame frame, Element frameElement) {

		String accessControlModelName;
		String dependencyModelName;
		Element optionsModel;
		Element data;

		// The returned value is not used.
		XUI.getXUI (frameElement);

		this.listenerData = listenerData;

		parent = frame;
		parentFrame = frameElement;

		accessControlModelName = listenerData.getAttribute("accessControlModel");
		accessControlModel = XUI.lookupModel(listenerData, accessControlModelName);

		dependencyModelName = listenerData.getAttribute ("dependencyModel");
		dependencyModel = XUI.lookupModel (listenerData, dependencyModelName);

  optionsModel = XUI.lookupModel (listenerData, listenerData.getAttribute("optionsModel"));
  data = XUI.getChildElement(optionsModel, "data");
  XUI.getOnlyChild(data);

		// A static default, so it applies to every HTTPConnection created afterwards, not only
		// these ones.
		HTTPConnection.setDefaultTimeout (0);
	}

	/**
	 * Returns an array of bytes containing the contents of the given
	 * file.
	 *
	 * @param pathName the path to the certificate file
	 * @return an array of bytes containing the contents of the file
	 * @exception IOException if an I/O error occurs
	 */
	private byte[] getCertificateBytes(String pathName) throws IOException {

		FileInputStream fis;
		ByteArrayOutputStream baos;

		byte[] buf;

		int nread;

		fis = new FileInputStream (new File (pathName));
		baos = new ByteArrayOutputStream();
		buf = new byte[1024];

		// read returns -1 at end of file, so the whole file is copied in 1024-byte chunks.
		while ((nread = fis.read (buf)) >= 0) {
			baos.write(buf, 0, nread);
		}

		fis.close();

		return baos.toByteArray();
	}

	/**
	 * The starting point for the thread.
	 */
	public void run() {

		int i, port, length;
		int naddresses;

		String hostAddress, username, password;

		ArrayList addressArray;
		RSAConnectListenerErrorHandler errorHandler;

		byte[] certificateBytes;

        	ConnectorObject co = new ConnectorObject (
			listenerData.getAttribute("treeNavigableAttributeName"),
			listenerData.getAttribute("connectedFlagItem"),
			listenerData.getAttribute("defaultWindowTitle"),
			listenerData.getAttribute("serverVersionInfoModel"),
			listenerData.getAttribute("clientVersionInfoModel"),
			listenerData.getAttribute("versionTagName"),
			listenerData.getAttribute("versionInfoTagName"),
			listenerData.getAttribute("compatibleVersionsPath"),
			listenerData.getAttribute("serverStatusModel"),
			listenerData.getAttribute("serverNameAttrib"));

		// These are the command-line arguments after the first two: port, comma-separated
		// addresses, username, password, certificate path. A missing entry throws and is caught
		// below, ending with exit status 7.
		String[] args = SBR.arguments;
		StringTokenizer tokenizer;

		length = args.length;

		errorHandler = new RSAConnectListenerErrorHandler();
		// Status 7 remains unless a host lookup fails (6) or a connection leaves 0.
		errorHandler.setErrorCode(Connector.UNKNOWN_ERROR);

		try {

			port = Integer.parseInt(args[0]);

			addressArray = new ArrayList();

			// For example, "host1, host2" gives ["host1", "host2"]. Empty tokens between commas
			// are dropped.
			tokenizer = new StringTokenizer(args[1],",");

			while (tokenizer.hasMoreTokens()) {
				addressArray.add(tokenizer.nextToken().trim());
			}

			naddresses = addressArray.size();

			String[] addresses = (String[])addressArray.toArray(new String[naddresses]);

			username = args[2];
			password = args[3];
			certificateBytes = getCertificateBytes (args[4]);

			connector = new Connector (parent, parentFrame, port, dependencyModel, accessControlModel, co);

			// Hosts are tried in order; the first one left with error code 0 after connect shows
			// the frame and stops the loop.
			for (i = 0; i < naddresses; i++) {
				hostAddress = addresses[i];
				try {
					// Attempt to verify we have a valid hostname/ip
					hostAddress = SBRUtils.lookupIPAddress(hostAddress);
				} catch (ValidityCheckException ex) {
					logger.log(Level.SEVERE, "caught exception: ", ex);
					errorHandler.setErrorCode(Connector.INVALID_HOSTNAME);
					// An unresolvable host records status 6 and the next host is tried.
					continue;
				}

				try {
					connector.authenticate (errorHandler, hostAddress, username, password, certificateBytes);
				} catch (Exception ex) {
					logger.log(Level.SEVERE, "caught exception: ", ex);
					// An authentication failure skips this host and leaves the status unchanged.
					continue;
				}

		  		// Stored in host:port form, e.g. "host1:1812".
		  		XUI.getMapping(listenerData, listenerData.getAttribute("mapping"))
					.setAttribute ("to", (hostAddress + ":" + port));

				connector.connect(errorHandler);

				if (errorHandler.getErrorCode() == Connector.SUCCESS) {
					parent.setVisible(true);
					return;
				}
			}
		} catch(Exception ex) {
			logger.log(Level.SEVERE, "caught exception: ", ex);
			errorHandler.setErrorCode(Connector.UNKNOWN_ERROR);
		}

		// Reached only when no host connected; handleError ends the process.
		errorHandler.handleError();
	}

	/**
	 * An error handler for connection errors.
	 */
	private class RSAConnectListenerErrorHandler implements ErrorHandler {

		private int errorCode;

		private String errorDescription;

		/**
		 * Handles an error that occurred while connecting.
		 */
		public void handleError () {

			if (errorCode != Connector.SUCCESS) {

				logger.log(Level.WARNING, "return value: " + errorCode);

				if (errorDescription != null) {
					logger.log(Level.WARNING, "error description: " + errorDescription);
				}
			}

			// Always exits the JVM with the current code, including 0.
			System.exit (errorCode);
		}

		/**
		 * Sets the error code of the connection as an integer.
		 *
		 * @param errorCode the integer being passed as an error code
		 */
		public void setErrorCode (int errorCode) {
			this.errorCode = errorCode;
		}

		/**
		 * Returns the error code of the connection as an integer.
		 *
		 * @return the error code as an integer
		 */
		public int getErrorCode () {
			return errorCode;
		}

		/**
		 * Sets the error description of the connection as a string.
		 *
		 * @param errorDescription the string being sent as an error description
		 */
		public void setErrorDescription (String errorDescription) {
			this.errorDescription = errorDescription;
		}

		/**
		 * Returns the error description of the connection.
		 *
		 * @return null
		 */
		public String getErrorDescription () {
			return null;
		}
	}
}
