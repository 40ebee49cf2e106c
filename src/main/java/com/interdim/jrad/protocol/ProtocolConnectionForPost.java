package com.interdim.jrad.protocol;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An xdb POST: the body written to {@link #getOutputStream()} is sent to the URL, and
 * {@link #getInputStream()} completes the request and gives the answer's body.
 */
public class ProtocolConnectionForPost extends ProtocolConnection {

	ProtocolConnectionForPost(Protocol.URL url) {
		super(url, "POST");
	}

	/**
	 * @param chunked  true streams the body to the server as it is written (chunked
	 *  transfer coding); false keeps it until the answer is read.
	 */
	public void open(boolean chunked) throws IOException {
		connect(chunked);
	}

	public OutputStream getOutputStream() throws IOException {
		return body();
	}

	/**
	 * @exception IOException thrown if the request fails or the server refuses it.
	 */
	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(answer());
	}

	public void close() {
		disconnect();
	}
}
