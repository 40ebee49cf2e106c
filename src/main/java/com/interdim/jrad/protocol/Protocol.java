package com.interdim.jrad.protocol;

import com.interdim.jrad.JradException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The client side of the "xdb" scheme: HTTP/1.1 over TLS (the JDK's JSSE) to the
 * administration port of a JRAD server. URLs are written "//host:port/path...".
 * <p>
 * The state of each host:port (user name, password, trusted certificate and the sockets
 * of the requests in progress) is kept here, shared by every Protocol instance: the
 * login request gives the credentials once and every later request to that host:port
 * carries them.
 */
public class Protocol {

	/** The state of each host:port, keyed by {@link #key}. */
	private static final Map<String, Host> hosts = new HashMap<String, Host>();

	/** Characters sent as they are in a request target; every other byte is percent-encoded. */
	private static final String UNENCODED = "-._~/:@!$'()*+,;=&?";

	/**
	 * A parsed xdb URL: the host and port to connect to, and the percent-encoded request
	 * target sent to it.
	 */
	public static final class URL {
		final String host;
		final int port;
		final String authority;
		final String target;

		URL(String host, int port, String authority, String target) {
			this.host = host;
			this.port = port;
			this.authority = authority;
			this.target = target;
		}

		public String toString() {
			return "xdb://" + authority + target;
		}
	}

	/** What is kept for one host:port. */
	static final class Host {
		String username;
		String password;
		SSLSocketFactory socketFactory;
		final Set<Socket> sockets = new HashSet<Socket>();
	}

	private Protocol() {
	}

	/**
	 * @param scheme  the scheme of the data root; only "xdb" is known.
	 * @exception JradException thrown for any other scheme.
	 */
	public static Protocol newInstance(String scheme) throws JradException {
		if (!"xdb".equalsIgnoreCase(scheme)) {
			throw new JradException("Unknown protocol scheme: " + scheme);
		}
		return new Protocol();
	}

	/**
	 * Parses "//host:port/path...". The path is percent-encoded (UTF-8) except for the
	 * characters of {@link #UNENCODED}, letters and digits.
	 *
	 * @exception JradException thrown if the host or port is missing or the port is not a number.
	 */
	public URL newURL(String spec) throws JradException {
		if (spec == null || !spec.startsWith("//")) {
			throw new JradException("Not an xdb URL: " + spec);
		}
		int slash = spec.indexOf('/', 2);
		String authority = slash < 0 ? spec.substring(2) : spec.substring(2, slash);
		String path = slash < 0 ? "/" : spec.substring(slash);
		int colon = authority.lastIndexOf(':');
		String host = colon < 0 ? "" : authority.substring(0, colon);
		if (host.startsWith("[") && host.endsWith("]")) {
			host = host.substring(1, host.length() - 1);
		}
		int port;
		try {
			port = Integer.parseInt(authority.substring(colon + 1));
		} catch (NumberFormatException ex) {
			throw new JradException("Bad port in xdb URL: " + spec, ex);
		}
		if (host.length() == 0 || port <= 0 || port > 65535) {
			throw new JradException("Bad host or port in xdb URL: " + spec);
		}
		StringBuilder target = new StringBuilder();
		for (byte b : path.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| UNENCODED.indexOf(c) >= 0) {
				target.append(c);
			} else {
				target.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
			}
		}
		return new URL(host, port, authority, target.toString());
	}

	public ProtocolConnectionForGet doGet(URL url) {
		return new ProtocolConnectionForGet(url, "GET");
	}

	/** Removes what the server stores at the URL. */
	public ProtocolConnectionForGet doDelete(URL url) {
		return new ProtocolConnectionForGet(url, "DELETE");
	}

	public ProtocolConnectionForPut doPut(URL url) {
		return new ProtocolConnectionForPut(url);
	}

	public ProtocolConnectionForPost doPost(URL url) {
		return new ProtocolConnectionForPost(url);
	}

	/**
	 * Closes the sockets of every request in progress to host:port, so a thread waiting
	 * in one of them gets an IOException. The credentials and certificate stay.
	 *
	 * @exception JradException thrown if a socket cannot be closed.
	 */
	public void abortConnection(String host, int port) throws JradException {
		Socket[] sockets;
		synchronized (hosts) {
			sockets = host(host, port).sockets.toArray(new Socket[0]);
		}
		IOException failure = null;
		for (Socket socket : sockets) {
			try {
				socket.close();
			} catch (IOException ex) {
				failure = ex;
			}
		}
		if (failure != null) {
			throw new JradException("Could not abort the connection to " + host + ":" + port, failure);
		}
	}

	/**
	 * Forgets the user name, password and certificate kept for host:port; later requests
	 * carry none until a request sets them again.
	 */
	public void flushConnection(String host, int port) {
		synchronized (hosts) {
			Host h = host(host, port);
			h.username = null;
			h.password = null;
			h.socketFactory = null;
		}
	}

	/** The state of host:port, made on first use. Callers hold the lock on hosts. */
	private static Host host(String host, int port) {
		String key = host.toLowerCase() + ":" + port;
		Host h = hosts.get(key);
		if (h == null) {
			h = new Host();
			hosts.put(key, h);
		}
		return h;
	}

	/**
	 * Registers a new unconnected socket for url's host:port and answers it together with
	 * the state the request needs. The properties given to the request ("username",
	 * "password", "certificateBytes") replace those kept for the host:port first.
	 */
	static Host register(URL url, Map properties, Socket socket) throws IOException {
		SSLSocketFactory factory = null;
		byte[] certificate = properties == null ? null : (byte[]) properties.get("certificateBytes");
		if (certificate != null) {
			factory = socketFactory(certificate);
		}
		synchronized (hosts) {
			Host h = host(url.host, url.port);
			if (properties != null && properties.get("username") != null) {
				h.username = (String) properties.get("username");
				h.password = (String) properties.get("password");
			}
			if (factory != null) {
				h.socketFactory = factory;
			}
			h.sockets.add(socket);
			Host copy = new Host();
			copy.username = h.username;
			copy.password = h.password;
			copy.socketFactory = h.socketFactory == null
					? (SSLSocketFactory) SSLSocketFactory.getDefault() : h.socketFactory;
			return copy;
		}
	}

	/** Removes a socket registered by {@link #register}. */
	static void unregister(URL url, Socket socket) {
		synchronized (hosts) {
			host(url.host, url.port).sockets.remove(socket);
		}
	}

	/**
	 * A TLS socket factory that trusts exactly the given certificate (DER or PEM). The
	 * certificate is pinned, so the sockets do not check the host name.
	 */
	private static SSLSocketFactory socketFactory(byte[] certificateBytes) throws IOException {
		try {
			Certificate certificate = CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(certificateBytes));
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			store.load(null, null);
			store.setCertificateEntry("server", certificate);
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(store);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trust.getTrustManagers(), null);
			return context.getSocketFactory();
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IOException("Bad server certificate: " + ex.getMessage(), ex);
		}
	}
}
