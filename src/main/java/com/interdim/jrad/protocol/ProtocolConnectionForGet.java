package com.interdim.jrad.protocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * An xdb GET (or DELETE): {@link #open()} sends the request and reads the answer, whose
 * body {@link #getInputStream()} gives.
 */
public class ProtocolConnectionForGet extends ProtocolConnection {

	ProtocolConnectionForGet(Protocol.URL url, String method) {
		super(url, method);
	}

	/**
	 * Sets the request's properties, read by {@link #open()}: "username" and "password"
	 * (Strings) and "certificateBytes" (byte[], the one trusted server certificate, DER or
	 * PEM) are kept for the host:port and used by every later request to it;
	 * "timeoutOnIdle" (Boolean.FALSE) turns off the read timeout of this request.
	 */
	public void setProperties(Map properties) {
		setPropertiesImpl(properties);
	}

	/**
	 * @exception IOException thrown if the request fails or the server refuses it; a refused
	 *  login has a TLSException with the server's code as its cause.
	 */
	public void open() throws IOException {
		connect(false);
		answer();
	}

	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(answer());
	}

	public void close() {
		disconnect();
	}
}
