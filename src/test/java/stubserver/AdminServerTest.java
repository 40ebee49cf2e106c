package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The rules of the server stand-in that connecting and every panel rest on, spoken over TLS with
 * basic authentication against a copy of the shipped starting data.
 */
public class AdminServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File dataFile;
    private AdminServer server;

    @Before
    public void startServer() throws Exception {
        dataFile = folder.newFile("data.xml");
        Files.copy(new File("stubs/server/data.xml").toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = new AdminServer(0, "admin", "secret", dataFile);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sends one request trusting only the server's certificate; answers the status and body. */
    private Object[] request(AdminServer to, String method, String path, String password, String body) throws Exception {
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("server", CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(to.getCertificate())));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:" + to.getPort() + path).openConnection();
        c.setSSLSocketFactory(context.getSocketFactory());
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString(("admin:" + password).getBytes(StandardCharsets.UTF_8)));
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return new Object[] {status, text, c.getHeaderField("X-Jrad-Result")};
    }

    private static Element parse(Object[] answer) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(((String) answer[1]).getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheBadUserNameOrPasswordCode() throws Exception {
        Object[] refused = request(server, "GET", "/reports/serverStatus/", "wrong", null);
        assertEquals(401, refused[0]);
        assertEquals("-252", refused[2]);
        Element status = parse(request(server, "GET", "/reports/serverStatus/", "secret", null));
        assertEquals("serverStatus", status.getTagName());
        assertEquals("RADIUS Server Stand-in", status.getAttribute("name"));
    }

    @Test
    public void aPutDocumentIsServedAndSavedToTheDataFile() throws Exception {
        String clients = "<radiusClients><radiusClient id=\"nas 2\" ipAddress=\"10.0.0.2\"/></radiusClients>";
        assertEquals(200, request(server, "PUT", "/radiusClients/", "secret", clients)[0]);
        // a parameter after the last '/' (percent-encoded by the client) leaves the key alone
        Element got = parse(request(server, "GET", "/radiusClients/id=%22nas%202%22", "secret", null));
        assertEquals(1, got.getElementsByTagName("radiusClient").getLength());
        assertEquals("nas 2", ((Element) got.getFirstChild()).getAttribute("id"));
        assertEquals(200, request(server, "POST", "/radiusClients/", "secret",
                "<radiusClients><radiusClient id=\"nas3\"/></radiusClients>")[0]);
        assertEquals(200, request(server, "DELETE", "/radiusProxyTargets/", "secret", null)[0]);
        server.stop();
        server = new AdminServer(0, "admin", "secret", dataFile);
        server.start();
        got = parse(request(server, "GET", "/radiusClients/", "secret", null));
        assertEquals(2, got.getElementsByTagName("radiusClient").getLength());
        assertEquals(404, request(server, "GET", "/radiusProxyTargets/", "secret", null)[0]);
    }

    @Test
    public void theAccessControlListGrantsEveryPanelPathAndIsEnforced() throws Exception {
        Element list = parse(request(server, "GET", AdminServer.ACCESS_CONTROL_PATH, "secret", null));
        Map<String, String> read = new HashMap<>();
        NodeList entries = list.getElementsByTagName("*");
        for (int i = 0; i < entries.getLength(); i++) {
            Element entry = (Element) entries.item(i);
            read.put(entry.getAttribute("uri"), entry.getAttribute("read") + entry.getAttribute("write"));
        }
        for (String uri : new String[] {"/radiusClients/", "/authenticationObjects/native/",
                "/authenticationObjects/windowsDomain/", "/authenticationObjects/windowsHost/",
                "/authenticationObjects/SecurID/", "/authenticationObjects/unix/", "/authenticationObjects/tacacsplus/",
                "/authenticationProfiles/", "/radiusProxyTargets/", "/tunnelConfiguration/tunnels/",
                "/tunnelConfiguration/nameParsing/", "/addressPools/IP/", "/addressPools/IPX/",
                "/administration/accessControl/administrators/", "/authenticationRealms/", "/CCM/serverlist/",
                "/reports/currentSessions/", "/reports/lockedAccounts/", "/reports/settings/"}) {
            assertEquals(uri, "truetrue", read.get(uri));
            assertEquals(uri, 200, request(server, "GET", uri, "secret", null)[0]);
        }
        assertEquals("truefalse", read.get("/reports/statistics/"));
        assertEquals("truefalse", read.get("/reports/logs/"));
        Object[] denied = request(server, "PUT", "/reports/statistics/", "secret", "<system/>");
        assertEquals(403, denied[0]);
        assertEquals("-250", denied[2]);
        assertTrue(parse(request(server, "GET", "/reports/statistics/", "secret", null)).hasChildNodes());
    }
}
