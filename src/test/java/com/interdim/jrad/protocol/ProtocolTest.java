package com.interdim.jrad.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorroto.sbr.servers.Connector;
import com.dorroto.sbr.servers.ErrorHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

import stubserver.AdminServer;

/**
 * The xdb protocol against the server stand-in on a free loopback port: the login through
 * Connector, then the requests the model readers and writers make.
 */
public class ProtocolTest {

	private AdminServer server;
	private String prefix;

	@Before
	public void startServer() throws Exception {
		File data = File.createTempFile("protocol", ".xml");
		data.deleteOnExit();
		Files.writeString(data.toPath(), "<data><document path=\"/reports/serverStatus/\">"
				+ "<serverStatus name=\"test server\"/></document>"
				+ "<document path=\"/reports/logs/\"><logs><log name=\"auth\"/></logs></document></data>");
		server = new AdminServer(0, "admin", "secret", data);
		server.start();
		prefix = "//127.0.0.1:" + server.getPort();
	}

	@After
	public void stopServer() throws Exception {
		Protocol protocol = Protocol.newInstance("xdb");
		protocol.abortConnection("127.0.0.1", server.getPort());
		protocol.flushConnection("127.0.0.1", server.getPort());
		server.stop();
	}

	/**
	 * Logs in through Connector.authenticate, as RSAConnectListener does, and answers the
	 * code Connector reports (-1 when it reports none).
	 */
	private int login(String password) throws Exception {
		int[] code = { -1 };
		ErrorHandler handler = new ErrorHandler() {
			public void setErrorDescription(String errorDescription) {
			}

			public String getErrorDescription() {
				return null;
			}

			public void setErrorCode(int errorCode) {
				code[0] = errorCode;
			}

			public int getErrorCode() {
				return code[0];
			}

			public void handleError() {
			}
		};
		Element frame = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("frame");
		Connector connector = new Connector(null, frame, Integer.parseInt(prefix.substring(prefix.lastIndexOf(':') + 1)),
				null, null, null);
		try {
			connector.authenticate(handler, "127.0.0.1", "admin", password, server.getCertificate());
		} catch (Exception ex) {
			assertTrue(code[0] >= 0);
		}
		return code[0];
	}

	/** A GET from a new Protocol instance, without properties, as the model readers make it. */
	private String get(String path) throws Exception {
		Protocol protocol = Protocol.newInstance("xdb");
		ProtocolConnectionForGet c = protocol.doGet(protocol.newURL(prefix + path));
		c.open();
		try {
			return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			c.close();
		}
	}

	@Test
	public void loginIsKeptPerHostAcrossInstancesUntilFlushed() throws Exception {
		assertEquals(-1, login("secret"));
		Protocol protocol = Protocol.newInstance("xdb");
		protocol.abortConnection("127.0.0.1", server.getPort());
		// a path with name="value" parameters, sent percent-encoded
		assertTrue(get("/reports/logs/logFile=\"auth\"&pageSize=\"20\"&").contains("<log name=\"auth\"/>"));
		protocol.flushConnection("127.0.0.1", server.getPort());
		try {
			get("/reports/logs/");
			fail("credentials kept after flushConnection");
		} catch (IOException expected) {
			// neither credentials nor the trusted certificate are left
		}
	}

	@Test
	public void wrongPasswordIsReportedAsBadUserNameOrPassword() throws Exception {
		assertEquals(Connector.BAD_USERNAME_PASSWORD, login("wrong"));
	}

	@Test
	public void refusedConnectionIsReportedAsRefused() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		prefix = "//127.0.0.1:" + closed.getLocalPort();
		assertEquals(Connector.CONNECTION_REFUSED, login("secret"));
	}

	@Test
	public void putAndPostReachTheServer() throws Exception {
		login("secret");
		Protocol protocol = Protocol.newInstance("xdb");
		ProtocolConnectionForPut put = protocol.doPut(protocol.newURL(prefix + "/radiusClients/"));
		put.open();
		put.getOutputStream().write("<radiusClients><client id=\"a\"/></radiusClients>".getBytes(StandardCharsets.UTF_8));
		put.getOutputStream().close();
		put.close();

		ProtocolConnectionForPost post = protocol.doPost(protocol.newURL(prefix + "/radiusClients/"));
		post.open(true);
		OutputStream out = post.getOutputStream();
		out.write("<radiusClients><client id=\"b\"/>".getBytes(StandardCharsets.UTF_8));
		out.flush();
		out.write("</radiusClients>".getBytes(StandardCharsets.UTF_8));
		out.close();
		post.getInputStream().readAllBytes();
		post.close();

		assertTrue(get("/radiusClients/").contains("<radiusClients><client id=\"a\"/><client id=\"b\"/></radiusClients>"));
	}

	@Test
	public void cancelledPutStoresNothing() throws Exception {
		login("secret");
		Protocol protocol = Protocol.newInstance("xdb");
		ProtocolConnectionForPut put = protocol.doPut(protocol.newURL(prefix + "/reports/serverStatus/"));
		put.open(true);
		put.getOutputStream().write("<serverStatus name=\"changed\"/>".getBytes(StandardCharsets.UTF_8));
		put.getOutputStream().flush();
		put.cancel();
		try {
			put.close();
			fail("cancelled put completed");
		} catch (IOException expected) {
		}
		assertTrue(get("/reports/serverStatus/").contains("test server"));
	}

	@Test
	public void abortMakesABlockedRequestFail() throws Exception {
		// a loopback port that accepts and never answers, so the request waits in the TLS handshake
		try (ServerSocket silent = new ServerSocket(0)) {
			Protocol protocol = Protocol.newInstance("xdb");
			ProtocolConnectionForGet c = protocol.doGet(protocol.newURL("//127.0.0.1:" + silent.getLocalPort() + "/reports/"));
			IOException[] failure = new IOException[1];
			Thread thread = new Thread(() -> {
				try {
					c.open();
				} catch (IOException ex) {
					failure[0] = ex;
				}
			});
			thread.start();
			try (Socket accepted = silent.accept()) {
				protocol.abortConnection("127.0.0.1", silent.getLocalPort());
				thread.join(5000);
			}
			assertTrue(failure[0] != null && !thread.isAlive());
		}
	}
}
