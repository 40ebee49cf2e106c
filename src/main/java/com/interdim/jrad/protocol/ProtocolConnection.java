package com.interdim.jrad.protocol;

import com.dorroto.net.tls.TLSException;

import HTTPClient.HTTPConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLSocket;

/**
 * One xdb request: a TLS socket to the URL's host:port, one HTTP/1.1 request and its
 * answer, then the socket is closed. The socket is registered with {@link Protocol}
 * while it is open, so {@link Protocol#abortConnection} can close it from another thread.
 * <p>
 * The read and connect timeout is HTTPClient's {@link HTTPConnection#getDefaultTimeout()}
 * (milliseconds, 0 = none), unless the property "timeoutOnIdle" is Boolean.FALSE.
 */
abstract class ProtocolConnection {

	private final Protocol.URL url;
	private final String method;
	private Map properties;
	private Socket plainSocket;
	private Socket socket;
	private OutputStream out;
	private boolean chunked;
	private ByteArrayOutputStream buffer;
	private OutputStream body;
	private boolean bodyFinished;
	private byte[] answer;

	ProtocolConnection(Protocol.URL url, String method) {
		this.url = url;
		this.method = method;
	}

	void setPropertiesImpl(Map properties) {
		this.properties = properties;
	}

	/**
	 * Connects and does the TLS handshake. With chunked, the request head is sent at once and
	 * the body streams as it is written; otherwise the body is kept until the answer is asked
	 * for, then sent with its length.
	 */
	void connect(boolean chunked) throws IOException {
		if (socket != null) {
			throw new IOException("Already open: " + url);
		}
		plainSocket = new Socket();
		Protocol.Host host = Protocol.register(url, properties, plainSocket);
		try {
			int timeout = properties != null && Boolean.FALSE.equals(properties.get("timeoutOnIdle"))
					? 0 : HTTPConnection.getDefaultTimeout();
			plainSocket.connect(new InetSocketAddress(url.host, url.port), timeout);
			plainSocket.setSoTimeout(timeout);
			socket = host.socketFactory.createSocket(plainSocket, url.host, url.port, true);
			((SSLSocket) socket).startHandshake();
			out = new BufferedOutputStream(socket.getOutputStream());
			StringBuilder head = new StringBuilder();
			head.append(method).append(' ').append(url.target).append(" HTTP/1.1\r\n");
			head.append("Host: ").append(url.authority).append("\r\n");
			if (host.username != null) {
				String credentials = host.username + ":" + (host.password == null ? "" : host.password);
				head.append("Authorization: Basic ")
						.append(Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)))
						.append("\r\n");
			}
			head.append("Connection: close\r\n");
			this.chunked = chunked;
			if (method.equals("GET") || method.equals("DELETE")) {
				bodyFinished = true;
			} else {
				head.append("Content-Type: text/xml; charset=UTF-8\r\n");
			}
			if (chunked && !bodyFinished) {
				head.append("Transfer-Encoding: chunked\r\n\r\n");
				out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			} else {
				buffer = new ByteArrayOutputStream();
				buffer.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			}
		} catch (IOException ex) {
			disconnect();
			throw ex;
		}
	}

	/**
	 * The request body. Closing it ends the body; the request is complete once the answer
	 * is asked for.
	 */
	OutputStream body() throws IOException {
		if (socket == null) {
			throw new IOException("Not open: " + url);
		}
		if (body == null) {
			body = new OutputStream() {
				private final ByteArrayOutputStream content = new ByteArrayOutputStream();

				public void write(int b) throws IOException {
					write(new byte[] { (byte) b }, 0, 1);
				}

				public void write(byte[] b, int off, int len) throws IOException {
					if (bodyFinished) {
						throw new IOException("Request body already closed: " + url);
					}
					if (!chunked) {
						content.write(b, off, len);
					} else if (len > 0) {
						out.write((Integer.toHexString(len) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
						out.write(b, off, len);
						out.write('\r');
						out.write('\n');
					}
				}

				public void flush() throws IOException {
					if (chunked && !bodyFinished) {
						out.flush();
					}
				}

				public void close() throws IOException {
					if (bodyFinished) {
						return;
					}
					bodyFinished = true;
					if (chunked) {
						out.write("0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
					} else {
						buffer.write(("Content-Length: " + content.size() + "\r\n\r\n")
								.getBytes(StandardCharsets.ISO_8859_1));
						content.writeTo(buffer);
					}
				}
			};
		}
		return body;
	}

	/**
	 * Completes the request if needed, reads the answer and closes the socket. A 2xx answer
	 * gives its body; any other throws an IOException, whose cause is a TLSException with the
	 * server's code when the answer carries an "X-Jrad-Result" header.
	 */
	byte[] answer() throws IOException {
		if (answer != null) {
			return answer;
		}
		if (socket == null) {
			throw new IOException("Not open: " + url);
		}
		try {
			if (!bodyFinished) {
				body().close();
			}
			if (buffer != null) {
				if (method.equals("GET") || method.equals("DELETE")) {
					buffer.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
				}
				buffer.writeTo(out);
				buffer = null;
			}
			out.flush();
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String status = readLine(in);
			String[] parts = status.split(" ", 3);
			if (parts.length < 2 || !parts[0].startsWith("HTTP/")) {
				throw new IOException("Bad answer from " + url + ": " + status);
			}
			int code = Integer.parseInt(parts[1]);
			Map<String, String> headers = new HashMap<String, String>();
			for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
				}
			}
			byte[] content = readBody(in, headers);
			if (code >= 200 && code < 300) {
				answer = content;
				return answer;
			}
			String text = new String(content, StandardCharsets.UTF_8).trim();
			String message = text.length() > 0 ? text : (parts.length > 2 ? parts[2] : "HTTP " + code);
			String result = headers.get("x-jrad-result");
			if (result != null) {
				throw new IOException(message, new TLSException(message, Integer.parseInt(result)));
			}
			throw new IOException("HTTP " + code + " from " + url + ": " + message);
		} catch (NumberFormatException ex) {
			throw new IOException("Bad answer from " + url, ex);
		} finally {
			disconnect();
		}
	}

	/** Closes the socket without completing the request. */
	void disconnect() {
		if (plainSocket != null) {
			Protocol.unregister(url, plainSocket);
			try {
				if (socket != null) {
					socket.close();
				}
				plainSocket.close();
			} catch (IOException ex) {
				// the socket is closed either way
			}
		}
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		String encoding = headers.get("transfer-encoding");
		if (encoding != null && encoding.toLowerCase(Locale.ROOT).contains("chunked")) {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			for (;;) {
				String size = readLine(in);
				int semicolon = size.indexOf(';');
				int length = Integer.parseInt((semicolon < 0 ? size : size.substring(0, semicolon)).trim(), 16);
				if (length == 0) {
					return content.toByteArray();
				}
				content.write(readFully(in, length));
				readLine(in);
			}
		}
		String length = headers.get("content-length");
		return length != null ? readFully(in, Integer.parseInt(length)) : in.readAllBytes();
	}

	private static byte[] readFully(InputStream in, int length) throws IOException {
		byte[] bytes = in.readNBytes(length);
		if (bytes.length < length) {
			throw new IOException("Connection closed before the end of the answer");
		}
		return bytes;
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new IOException("Connection closed before the end of the answer");
			}
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}
}
