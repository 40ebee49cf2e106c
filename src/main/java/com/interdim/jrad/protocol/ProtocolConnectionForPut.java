package com.interdim.jrad.protocol;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An xdb PUT: the body written to {@link #getOutputStream()} replaces the document at the
 * URL; {@link #close()} completes the request and checks the answer.
 */
public class ProtocolConnectionForPut extends ProtocolConnection {

	ProtocolConnectionForPut(Protocol.URL url) {
		super(url, "PUT");
	}

	/** Opens with the body kept and sent with its length at {@link #close()}. */
	public void open() throws IOException {
		connect(false);
	}

	/**
	 * @param chunked  true streams the body to the server as it is written (chunked
	 *  transfer coding); false keeps it until {@link #close()}.
	 */
	public void open(boolean chunked) throws IOException {
		connect(chunked);
	}

	public OutputStream getOutputStream() throws IOException {
		return body();
	}

	/**
	 * Completes the request and reads the answer.
	 *
	 * @exception IOException thrown if the server did not accept the body.
	 */
	public void close() throws IOException {
		answer();
	}

	/** Drops the request: the socket is closed before the body is complete. */
	public void cancel() {
		disconnect();
	}
}
