/*
 * Stand-in: the administration side of the RADIUS server, which is a host program that can't be
 * had here. It serves the client's "xdb" protocol (HTTP/1.1 over TLS, basic authentication)
 * on the loopback address, keeps the server's configuration as XML documents
 * by path, loads them from a data file and saves them back to it on every change.
 * Start: java -cp target/test-classes stubserver.AdminServer <port> <user> <password> <data file>
 * <certificate file>.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The server stand-in. Its data file holds one <code>&lt;document path="/radiusClients/"&gt;</code>
 * element per stored path under the root <code>&lt;data&gt;</code>; each holds the document's one
 * root element. GET answers the document stored at a path, PUT replaces it, POST adds the body's
 * root children to it (or stores the body when nothing is there), DELETE removes it.
 * <p>
 * The document at {@link #ACCESS_CONTROL_PATH} is the administrator's access-control list: its
 * element children carry <code>uri</code>, <code>read</code> and <code>write</code>. A request to
 * a path under an entry's uri (the longest one applies) needs <code>read="true"</code> for GET and
 * <code>write="true"</code> otherwise; paths under no entry are open. The server status
 * (<code>/reports/serverStatus/</code>) and version information (<code>/versionInfo/</code>) are
 * stored documents as well.
 * <p>
 * An object of a list is a path of its own: <code>/radiusClients/nas1/</code> is the child with
 * <code>id="nas1"</code> of the document at <code>/radiusClients/</code>; GET answers it, PUT
 * replaces it, DELETE removes it. Secrets are never stored or answered in clear text: an
 * attribute <code>cleartextS</code> that is sent is stored as <code>encryptedS</code> (encrypted
 * with the server's own key), or as <code>hashedS</code> (SHA-256) when the object says
 * <code>storePasswordHash="true"</code>; an empty one keeps the <code>encryptedS</code> or
 * <code>hashedS</code> that was sent, and an empty one of those is dropped. The attribute dictionaries
 * <code>/dictionaries/checkList/</code>, <code>/returnList/</code> and <code>/tunnel/</code> are
 * made at each GET from <code>/vendors/</code>: the attributes of that list of every vendor that
 * a RADIUS client names as its <code>vendor</code>. A stored <code>&lt;ccm action=".."/&gt;</code>
 * document is a replication command, run when it is sent (see {@link #replicate}); what is sent
 * to a command path removes objects from a list (sessions, locked accounts); a GET may filter a
 * list by query parameters (see {@link #select}); the logs are read a page at a time (see {@link #logs});
 * the statistics count the RADIUS requests recorded (see {@link #record}); the import and export
 * command reads and merges the objects of a list (see {@link #IMPORT_EXPORT_PATH}).
 */
public class AdminServer {

    /** Path of the access-control list the server enforces and the client reads at connect. */
    public static final String ACCESS_CONTROL_PATH = "/accessControl/";

    /**
     * Command paths: what is sent there removes, from the list at the path named, its objects
     * with the same id (for the path marked "*", all of them when the list sent is empty).
     */
    private static final java.util.Map<String, String> COMMANDS = java.util.Map.of(
        "/reports/currentSessions/delete/", "/reports/currentSessions/",
        "/reports/lockedAccounts/unlock/", "/reports/lockedAccounts/*");

    /** The query parameters that select objects of a list by an attribute: name, attribute, prefix. */
    private static final String[][] FILTERS = {
        {"userId", "user", ""}, {"userIdPrefix", "user", "*"}, {"nas", "nas", ""}, {"nasPrefix", "nas", "*"}};

    /**
     * The import and export command: a POST to <code>export_uri=/path/</code> answers the objects
     * of that list whose ids the list sent names; a PUT to <code>import_uri=/path/&amp;import_mode=..</code>
     * merges the objects sent into it (see {@link #merge}).
     */
    private static final String IMPORT_EXPORT_PATH = "/command/importexport/";

    /** Where a RADIUS request the server answered is counted in its statistics (see {@link #record}). */
    private static final String RECORD_PATH = "/reports/statistics/record/";

    /** The path of the server's logs (see {@link #logs}). */
    private static final String LOGS_PATH = "/reports/logs/";

    /** The attributes of a log entry, the columns of its CSV download. */
    private static final String[] LOG_COLUMNS = {"date", "time", "radiusClient", "user", "message"};

    /** The parameters of the last log query answered, and the index of the first entry of its page. */
    private java.util.Map<String, String> logQuery;
    private int logFirst;

    /**
     * Where the server checks a licence string (<code>/license/&lt;string&gt;/</code>). The stand-in
     * has no licences: it answers every string as not valid, status 2.
     */
    private static final String LICENSE_PATH = "/license/";

    /** The paths of the attribute dictionaries, made from the vendors (see the class comment). */
    private static final String DICTIONARIES_PATH = "/dictionaries/";

    /** The key pair and certificate, made once per virtual machine with keytool. */
    private static KeyStore keyStore;
    private static final char[] KEY_PASSWORD = "stand-in".toCharArray();
    private static final byte[] KEY_PASSWORD_BYTES = new String(KEY_PASSWORD).getBytes(StandardCharsets.UTF_8);

    private final int port;
    private final String user;
    private final String password;
    private final File dataFile;
    private final Document data;
    private HttpsServer server;

    /**
     * @param port the port to listen on; 0 takes a free one
     * @param user the administrator's name
     * @param password the administrator's password
     * @param dataFile the data file, read here if it exists and written back on every change
     */
    public AdminServer(int port, String user, String password, File dataFile) throws Exception {
        this.port = port;
        this.user = user;
        this.password = password;
        this.dataFile = dataFile;
        if (dataFile.exists()) {
            try (InputStream in = new FileInputStream(dataFile)) {
                data = parse(in);
            }
        } else {
            data = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            data.appendChild(data.createElement("data"));
        }
    }

    /** Starts listening on the loopback address. */
    public void start() throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), KEY_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The DER bytes of the server's certificate, the one certificate the client trusts. */
    public byte[] getCertificate() {
        try {
            return keyStore().getCertificate("server").getEncoded();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Makes the self-signed certificate (subject alternative names localhost and 127.0.0.1) with
     * the JDK's keytool and loads it.
     */
    private static synchronized KeyStore keyStore() throws Exception {
        if (keyStore == null) {
            File dir = Files.createTempDirectory("stubserver").toFile();
            File file = new File(dir, "server.p12");
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                    "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", new String(KEY_PASSWORD))
                    .redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, KEY_PASSWORD);
            }
            file.delete();
            dir.delete();
            keyStore = store;
        }
        return keyStore;
    }

    /** Answers one request; one at a time, since every request may change the data. */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            if (!authenticated(exchange.getRequestHeaders().getFirst("Authorization"))) {
                reply(exchange, 401, "-252", "Bad user name or password");
                return;
            }
            String raw = exchange.getRequestURI().getRawPath();
            if (exchange.getRequestURI().getRawQuery() != null) {
                raw += "?" + exchange.getRequestURI().getRawQuery();
            }
            String key = key(decode(raw));
            String query = decode(raw).substring(Math.min(key.length(), decode(raw).length()));
            String method = exchange.getRequestMethod();
            if (!allowed(key, method.equals("GET") ? "read" : "write")) {
                reply(exchange, 403, "-250", "Permission denied: " + key);
                return;
            }
            Element stored = find(key);
            if (stored == null && method.equals("GET") && key.startsWith(DICTIONARIES_PATH)) {
                stored = dictionary(key.substring(DICTIONARIES_PATH.length(), key.length() - 1));
            }
            if (stored == null && method.equals("GET") && key.startsWith(LICENSE_PATH) && key.length() > LICENSE_PATH.length()) {
                stored = data.createElement("license");
                stored.setAttribute("id", key.substring(LICENSE_PATH.length(), key.length() - 1));
                stored.setAttribute("status", "2");
            }
            if (method.equals("GET")) {
                if (stored == null) {
                    reply(exchange, 404, null, "Nothing stored at " + key);
                    return;
                }
                Object answer = key.equals(LOGS_PATH) ? logs(stored, query) : select(stored, query);
                byte[] body = (answer instanceof String) ? ((String) answer).getBytes(StandardCharsets.UTF_8)
                    : serialize((Element) answer, false);
                exchange.getResponseHeaders().set("Content-Type", (answer instanceof String ? "text/csv" : "text/xml") + "; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                return;
            }
            if (method.equals("DELETE")) {
                if (stored == null) {
                    reply(exchange, 404, null, "Nothing stored at " + key);
                    return;
                }
                Node gone = isDocument(stored) ? stored.getParentNode() : stored;
                gone.getParentNode().removeChild(gone);
            } else if (method.equals("PUT") || method.equals("POST")) {
                Element body = parse(exchange.getRequestBody()).getDocumentElement();
                encryptSecrets(body);
                String path = query.replaceFirst("^(ex|im)port_uri=", "").replaceFirst("&.*", "");
                Element list = key.equals(IMPORT_EXPORT_PATH) ? findDocument(path) : null;
                if (key.equals(IMPORT_EXPORT_PATH) && (list == null || !allowed(path, query.startsWith("export") ? "read" : "write"))) {
                    reply(exchange, (list == null) ? 404 : 403, (list == null) ? null : "-250", "Not available: " + path);
                    return;
                } else if (key.equals(IMPORT_EXPORT_PATH) && query.startsWith("export_uri=")) {
                    byte[] answer = serialize(exported(list, body), false);
                    exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
                    exchange.sendResponseHeaders(200, answer.length);
                    exchange.getResponseBody().write(answer);
                    return;
                } else if (key.equals(IMPORT_EXPORT_PATH)) {
                    merge(list, body, query.contains("import_mode=merge_nooverwrite"));
                } else if (key.equals(RECORD_PATH)) {
                    record(body);
                } else if (COMMANDS.containsKey(key)) {
                    remove(COMMANDS.get(key), body);
                } else if (method.equals("PUT") && stored != null && !isDocument(stored)) {
                    stored.getParentNode().replaceChild(data.adoptNode(body), stored);
                } else if (method.equals("POST") && stored != null) {
                    while (body.getFirstChild() != null) {
                        stored.appendChild(data.adoptNode(body.getFirstChild()));
                    }
                } else {
                    Element document = data.createElement("document");
                    document.setAttribute("path", key);
                    document.appendChild(data.adoptNode(body));
                    if (stored == null) {
                        data.getDocumentElement().appendChild(document);
                    } else {
                        data.getDocumentElement().replaceChild(document, stored.getParentNode());
                    }
                }
            } else {
                reply(exchange, 405, null, "Method not allowed: " + method);
                return;
            }
            Element sent = find(key);
            if (sent != null && "ccm".equals(sent.getNodeName())) {
                replicate(sent);
            }
            Files.write(dataFile.toPath(), serialize(data, true));
            exchange.sendResponseHeaders(200, -1);
        } catch (Exception ex) {
            reply(exchange, 400, null, String.valueOf(ex));
        } finally {
            exchange.close();
        }
    }

    /** True for an HTTP basic authorization header with this server's user name and password. */
    private boolean authenticated(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ex) {
            return false;
        }
        return pair.equals(user + ":" + password);
    }

    /**
     * Checks the flag ("read" or "write") of the access-control entry with the longest uri that
     * starts the key; a key under no entry is allowed.
     */
    private boolean allowed(String key, String flag) {
        Element list = find(ACCESS_CONTROL_PATH);
        Element match = null;
        for (Node n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                String uri = ((Element) n).getAttribute("uri");
                if (key.startsWith(uri) && (match == null || uri.length() > match.getAttribute("uri").length())) {
                    match = (Element) n;
                }
            }
        }
        return match == null || "true".equals(match.getAttribute(flag));
    }

    /** Removes from a list the objects with the ids of those sent, or all of them when none is sent. */
    private void remove(String listPath, Element sent) {
        boolean all = listPath.endsWith("*");
        Element list = findDocument(all ? listPath.substring(0, listPath.length() - 1) : listPath);
        java.util.Set<String> ids = ids(sent);
        Node next;
        for (Node n = (list == null) ? null : list.getFirstChild(); n != null; n = next) {
            next = n.getNextSibling();
            if (n instanceof Element && (ids.isEmpty() && all || ids.contains(((Element) n).getAttribute("id")))) {
                list.removeChild(n);
            }
        }
    }

    /**
     * The stored element, or a copy holding only the children the query's filters select
     * (<code>&amp;userId=alice&amp;nasPrefix=loc</code>: the attribute equal to, or starting with, the value).
     */
    private static Element select(Element stored, String query) {
        Element copy = (Element) stored.cloneNode(true);
        boolean filtered = false;
        for (String[] f : FILTERS) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|&)" + f[0] + "=\"?([^&\"]*)").matcher(query);
            if (!m.find()) {
                continue;
            }
            filtered = true;
            Node next;
            for (Node n = copy.getFirstChild(); n != null; n = next) {
                next = n.getNextSibling();
                String value = (n instanceof Element) ? ((Element) n).getAttribute(f[1]) : "";
                if (f[2].isEmpty() ? !value.equals(m.group(1)) : !value.startsWith(m.group(1))) {
                    copy.removeChild(n);
                }
            }
        }
        return filtered ? copy : stored;
    }

    /** The ids of the objects of a list sent. */
    private static java.util.Set<String> ids(Element sent) {
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (Node n = sent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                ids.add(((Element) n).getAttribute("id"));
            }
        }
        return ids;
    }

    /** A copy of a list holding only its objects whose ids the list sent names (a document that is one object: all of it). */
    private static Element exported(Element list, Element sent) {
        if (!list.getTagName().equals(sent.getTagName())) {
            // the document is the one object of such a list (the realm of /authenticationRealms/)
            Element whole = list.getOwnerDocument().createElement(sent.getTagName());
            whole.appendChild(list.cloneNode(true));
            return whole;
        }
        java.util.Set<String> ids = ids(sent);
        Element copy = (Element) list.cloneNode(false);
        for (Node n = list.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ids.contains(((Element) n).getAttribute("id"))) {
                copy.appendChild(n.cloneNode(true));
            }
        }
        return copy;
    }

    /**
     * Adds the objects sent to a list; one with the id of an object there replaces it, or, with
     * keep (<code>merge_nooverwrite</code>), leaves it as it is. A document that is one such object
     * itself is replaced, or kept, as a whole.
     */
    private void merge(Element list, Element sent, boolean keep) {
        while (sent.getFirstChild() != null) {
            Node n = data.adoptNode(sent.getFirstChild());
            boolean one = (n instanceof Element) && ((Element) n).getTagName().equals(list.getTagName());
            Element old = (n instanceof Element) ? (one ? list : child(list, ((Element) n).getAttribute("id"))) : null;
            if (!(n instanceof Element)) {
                continue;
            } else if (old == null) {
                list.appendChild(n);
            } else if (!keep) {
                old.getParentNode().replaceChild(n, old);
                list = one ? (Element) n : list;
            }
        }
    }

    /**
     * Counts a RADIUS request, <code>&lt;request server="primary" radiusClient="localNAS"
     * [proxyTarget=".."] counters="accessRequests accessAccepts"/&gt;</code>: each counter named
     * goes up by one on the statistics of that server (<code>/reports/statistics/&lt;server&gt;/</code>)
     * and on each element in them that has it, of the rows (elements with an id) only on those of
     * the RADIUS client and proxy target named.
     */
    private void record(Element request) {
        Element system = find("/reports/statistics/" + request.getAttribute("server") + "/");
        if (system == null) {
            throw new IllegalArgumentException("No statistics of server " + request.getAttribute("server"));
        }
        for (String counter : request.getAttribute("counters").trim().split("\\s+")) {
            count(system, counter, request);
        }
    }

    private static void count(Element e, String counter, Element request) {
        if (e.hasAttribute(counter)) {
            e.setAttribute(counter, String.valueOf(Long.parseLong(e.getAttribute(counter)) + 1));
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            String id = (n instanceof Element) ? ((Element) n).getAttribute("id") : null;
            if (id != null && (id.isEmpty() || id.equals(request.getAttribute("radiusClient")) || id.equals(request.getAttribute("proxyTarget")))) {
                count((Element) n, counter, request);
            }
        }
    }

    /**
     * A GET of the logs. Without <code>logFile="name"</code>: the logs without their entries. With
     * <code>download</code>: that log as CSV. Else a page of its entries, newest first, in a copy of
     * the log that tells <code>first</code>, <code>last</code> and <code>count</code>: the entries
     * no newer than <code>searchNewestDate</code> and <code>searchNewestTime</code>, no older than
     * <code>oldestDate</code> and <code>oldestTime</code>, of the <code>radiusClient</code> and
     * <code>user</code> asked for, <code>pageSize</code> of them. <code>page="next"</code>,
     * <code>"previous"</code> or <code>"current"</code> pages through the last query answered.
     */
    private Object logs(Element stored, String query) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|&)(\\w+)(?:=\"([^\"]*)\")?").matcher(query);
        while (m.find()) {
            params.put(m.group(1), (m.group(2) == null) ? "" : m.group(2));
        }
        String page = params.get("page");
        if (page != null && logQuery != null) {
            params = logQuery;
        }
        Element log = params.containsKey("logFile") ? child(stored, params.get("logFile")) : null;
        if (log == null) {
            Element names = (Element) stored.cloneNode(true);
            for (Node n = names.getFirstChild(); n != null; n = n.getNextSibling()) {
                n.setTextContent("");
            }
            return names;
        }
        String newest = params.getOrDefault("searchNewestDate", "") + params.getOrDefault("searchNewestTime", "");
        String oldest = params.getOrDefault("oldestDate", "") + params.getOrDefault("oldestTime", "");
        java.util.List<Element> entries = new java.util.ArrayList<>();
        for (Node n = log.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String when = e.getAttribute("date") + e.getAttribute("time");
            if ((newest.isEmpty() || when.compareTo(newest) <= 0) && when.compareTo(oldest) >= 0
                    && e.getAttribute("radiusClient").equals(params.getOrDefault("radiusClient", e.getAttribute("radiusClient")))
                    && e.getAttribute("user").equals(params.getOrDefault("user", e.getAttribute("user")))) {
                entries.add(e);
            }
        }
        entries.sort((a, b) -> (b.getAttribute("date") + b.getAttribute("time")).compareTo(a.getAttribute("date") + a.getAttribute("time")));
        if (params.containsKey("download")) {
            StringBuilder csv = new StringBuilder(String.join(",", LOG_COLUMNS)).append("\r\n");
            for (Element e : entries) {
                for (int i = 0; i < LOG_COLUMNS.length; i++) {
                    String v = e.getAttribute(LOG_COLUMNS[i]);
                    csv.append(i == 0 ? "" : ",").append(v.matches(".*[,\"\r\n].*") ? '"' + v.replace("\"", "\"\"") + '"' : v);
                }
                csv.append("\r\n");
            }
            return csv.toString();
        }
        int size = params.getOrDefault("pageSize", "").matches("\\d+") ? Math.max(1, Integer.parseInt(params.get("pageSize"))) : 20;
        if (page == null) {
            logQuery = params;
            logFirst = 0;
        } else if (page.equals("next") && logFirst + size < entries.size()) {
            logFirst += size;
        } else if (page.equals("previous")) {
            logFirst = Math.max(0, logFirst - size);
        }
        logFirst = Math.min(logFirst, Math.max(0, entries.size() - 1));
        int last = Math.min(entries.size(), logFirst + size);
        Element answer = (Element) log.cloneNode(false);
        answer.setAttribute("first", String.valueOf(logFirst));
        answer.setAttribute("last", String.valueOf(last));
        answer.setAttribute("count", String.valueOf(entries.size()));
        for (Element e : entries.subList(logFirst, last)) {
            answer.appendChild(e.cloneNode(true));
        }
        return answer;
    }

    /** Whether an element is the root of a stored document, not an object in one. */
    private static boolean isDocument(Element e) {
        return "document".equals(e.getParentNode().getNodeName());
    }

    /**
     * The root element of the document stored at the key, else the object of a list whose id is
     * the key's last step, or null.
     */
    private Element find(String key) {
        Element document = findDocument(key);
        int cut = key.lastIndexOf('/', key.length() - 2);
        Element list = (document == null && cut > 0) ? findDocument(key.substring(0, cut + 1)) : null;
        Element object = (list == null) ? null : child(list, key.substring(cut + 1, key.length() - 1));
        return (object != null) ? object : document;
    }

    /** The object of a list with that id, or null. */
    private static Element child(Element list, String id) {
        for (Node n = list.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && id.equals(((Element) n).getAttribute("id"))) {
                return (Element) n;
            }
        }
        return null;
    }

    /** Stores every cleartext secret of the elements as its encrypted form (see the class comment). */
    private static void encryptSecrets(Element e) throws Exception {
        boolean hash = "true".equals(e.getAttribute("storePasswordHash"));
        NamedNodeMap attributes = e.getAttributes();
        for (int i = attributes.getLength() - 1; i >= 0; i--) {
            String name = attributes.item(i).getNodeName();
            String value = attributes.item(i).getNodeValue();
            if (name.startsWith("cleartext")) {
                e.removeAttribute(name);
                if (!value.isEmpty() && hash) {
                    StringBuilder hex = new StringBuilder();
                    for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                        hex.append(String.format("%02x", b));
                    }
                    e.setAttribute("hashed" + name.substring(9), hex.toString());
                } else if (!value.isEmpty()) {
                    Cipher cipher = Cipher.getInstance("AES");
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                        MessageDigest.getInstance("SHA-256").digest(KEY_PASSWORD_BYTES), 0, 16, "AES"));
                    e.setAttribute("encrypted" + name.substring(9), Base64.getEncoder().encodeToString(
                        cipher.doFinal(value.getBytes(StandardCharsets.UTF_8))));
                }
            }
        }
        for (int i = attributes.getLength() - 1; i >= 0; i--) {
            String name = attributes.item(i).getNodeName();
            if ((name.startsWith("encrypted") || name.startsWith("hashed")) && attributes.item(i).getNodeValue().isEmpty()) {
                e.removeAttribute(attributes.item(i).getNodeName());
            }
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                encryptSecrets((Element) n);
            }
        }
    }

    /**
     * Runs a replication command, <code>&lt;ccm action="publish"/&gt;</code> (to every replica) or
     * <code>&lt;ccm action="notify" id="r1"/&gt;</code>: the replicas reached get the time in
     * <code>lastPublished</code> (seconds since 1970).
     */
    private void replicate(Element command) {
        Element servers = findDocument("/CCM/serverlist/");
        String now = Long.toString(System.currentTimeMillis() / 1000);
        for (Node n = (servers == null) ? null : servers.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && !"true".equals(((Element) n).getAttribute("primary"))
                    && ("publish".equals(command.getAttribute("action"))
                        || ((Element) n).getAttribute("id").equals(command.getAttribute("id")))) {
                ((Element) n).setAttribute("lastPublished", now);
            }
        }
    }

    /** The dictionary of a list (checkList, returnList, tunnel) of the vendors the RADIUS clients use. */
    private Element dictionary(String list) {
        Element dictionary = data.createElement(list);
        Element vendors = findDocument("/vendors/");
        Element clients = findDocument("/radiusClients/");
        for (Node v = (vendors == null) ? null : vendors.getFirstChild(); v != null; v = v.getNextSibling()) {
            boolean used = false;
            for (Node c = (clients == null) ? null : clients.getFirstChild(); c != null; c = c.getNextSibling()) {
                used |= c instanceof Element && ((Element) c).getAttribute("vendor").equals(((Element) v).getAttribute("id"));
            }
            for (Node a = used ? v.getFirstChild() : null; a != null; a = a.getNextSibling()) {
                if (a instanceof Element && list.equals(((Element) a).getAttribute("list"))) {
                    dictionary.appendChild(a.cloneNode(true));
                }
            }
        }
        return dictionary;
    }

    /** The root element of the document stored at the key, or null. */
    private Element findDocument(String key) {
        for (Node n = data.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && key.equals(((Element) n).getAttribute("path"))) {
                for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element) {
                        return (Element) c;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The key of a decoded xdb path: the part before its first name="value" parameter (one that
     * follows the last '/' or a '&amp;' or '?'), ending in '/'. "/reports/logs/logFile="auth"&amp;"
     * gives "/reports/logs/".
     */
    static String key(String path) {
        int cut = path.length();
        for (char c : new char[] {'=', '&', '?'}) {
            int i = path.indexOf(c);
            if (i >= 0 && i < cut) {
                cut = i;
            }
        }
        String head = path.substring(0, cut);
        if (cut < path.length()) {
            return head.substring(0, head.lastIndexOf('/') + 1);
        }
        return head.endsWith("/") ? head : head + "/";
    }

    /** Percent-decodes (UTF-8) a request target once; '+' stays a plus sign. */
    static String decode(String target) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < target.length(); i++) {
            char c = target.charAt(i);
            if (c == '%' && i + 2 < target.length()) {
                bytes.write(Integer.parseInt(target.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Answers a failure with a plain-text message and, for the client's login, its result code. */
    private static void reply(HttpExchange exchange, int status, String result, String message) throws IOException {
        byte[] body = message.getBytes(StandardCharsets.UTF_8);
        if (result != null) {
            exchange.getResponseHeaders().set("X-Jrad-Result", result);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    /** Parses XML, dropping text nodes that hold only white space (the data file's indentation). */
    private static Document parse(InputStream in) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        strip(document.getDocumentElement());
        return document;
    }

    private static void strip(Node node) {
        Node next;
        for (Node n = node.getFirstChild(); n != null; n = next) {
            next = n.getNextSibling();
            if (n.getNodeType() == Node.TEXT_NODE && n.getNodeValue().trim().isEmpty()) {
                node.removeChild(n);
            } else {
                strip(n);
            }
        }
    }

    private static byte[] serialize(Node node, boolean indent) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        if (indent) {
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (indent) {
            // written here, since the transformer puts no line break after its own declaration
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
        }
        transformer.transform(new DOMSource(node), new StreamResult(out));
        return out.toByteArray();
    }

    /**
     * Starts the server and writes its certificate (DER) to the certificate file that the
     * program's start reads. Arguments: port user password dataFile certificateFile.
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("usage: stubserver.AdminServer <port> <user> <password> <data file> <certificate file>");
            System.exit(2);
        }
        AdminServer server = new AdminServer(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]));
        server.start();
        Files.write(new File(args[4]).toPath(), server.getCertificate());
        System.out.println("RADIUS server stand-in listening on 127.0.0.1:" + server.getPort()
                + "; certificate written to " + args[4]);
    }
}
