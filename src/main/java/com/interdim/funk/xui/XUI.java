package com.interdim.funk.xui;

import com.dorroto.net.tls.TLSException;
import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory;
import com.interdim.funk.xui.ui.CommunicationErrorListener;
import com.interdim.funk.xui.ui.ParentComponentSource;
import com.interdim.jrad.JradException;
import com.interdim.jrad.protocol.Protocol;
import com.interdim.jrad.protocol.ProtocolConnectionForGet;
import com.interdim.jrad.protocol.ProtocolConnectionForPost;
import com.interdim.jrad.protocol.ProtocolConnectionForPut;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.DocumentEvent;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.KeyEvent;
import org.w3c.dom.events.MutationEvent;
import org.w3c.dom.views.AbstractView;
import org.xml.sax.InputSource;

/**
 * XUI builds Swing windows from an XML UI document and keeps each widget's state in that DOM. One
 * XUI serves one document; {@link #getXUI(Element)} finds it from any of its elements.
 *
 * <h2>Start</h2>
 * <code>XUI.main(document, id)</code> parses the document (a class-path resource name, else a file
 * path; namespace-aware, XInclude-aware, so the document may be split into files), builds the
 * element with that id on the event thread, then the listeners that sit outside any bean, and
 * returns. It shows nothing itself: a frame is shown by its own <code>Visible="true"</code>.
 * The root element names the project's descriptor factories:
 * <pre>
 * &lt;xui xmlns:class="http://www.interdim.com/funk/xui/class"
 *      attributeFactory="com.dorroto.sbr.AttributePropertyDescriptorFactory"
 *      elementFactory="com.dorroto.sbr.ElementPropertyDescriptorFactory"&gt; ...
 * </pre>
 *
 * <h2>Beans</h2>
 * An element in the prefix <code>class</code> is a bean: <code>&lt;class:XUIDialog&gt;</code> is
 * <code>com.interdim.funk.xui.ui.XUIDialog</code> (a name without a dot is an XUI ui class),
 * <code>&lt;class:javax.swing.JButton&gt;</code> any other class. Ids are the attribute
 * <code>id</code>, unique in the whole document. A bean is built (by
 * {@link Bridge#getOrCreateBridge(Element, XUI)}, the first time it is asked for) in this order:
 * <ol>
 * <li>Constructor: the element children of <code>&lt;init&gt;</code> are the arguments in order
 * (the constructor is chosen by their count, then by which types fit): a bean element gives its
 * bean (the element itself for a parameter of type Element); <code>&lt;ref idref="x"/&gt;</code>
 * the element with id x, or its bean; <code>&lt;arg value="5"/&gt;</code> a literal converted
 * to the parameter type; any other element is passed as itself. No <code>init</code>: the no-arg
 * constructor.</li>
 * <li>A {@link DOMBridge} is made and registered, then <code>setBridge(bridge)</code> is called
 * when the bean is {@link com.interdim.funk.xui.beandom.Bridgeable}, before any property.
 * <code>bridge.getDOMElement()</code> is the bean's element, <code>getXUI()</code> this XUI.</li>
 * <li><code>&lt;bind kind="custom" javaclass="..."/&gt;</code> children (of the bean element or
 * of its properties) are made the same way; their bridge's element is the bean's
 * <code>properties</code> element, whose attributes they get and may write. A data bind,
 * <code>&lt;bind property="Text" xpath="model('m')/root/@type"/&gt;</code>, shows the node the
 * XPath selects in the property (again when the model's data changes) and writes the property's
 * changes into it.</li>
 * <li>The attributes of <code>&lt;properties&gt;</code> are the bound properties (<code>Text,
 * Enabled, Selected, SelectedRow, Title, ...</code>): the project's factories are asked first,
 * then the bean's own <code>setName</code> is used (String, primitives, Dimension
 * <code>"w,h"</code>, Rectangle <code>"x,y,w,h"</code>). Capitalised child elements of
 * <code>properties</code> (<code>&lt;Center&gt;, &lt;JMenuBar&gt;, &lt;DefaultButton&gt;,
 * &lt;Icon&gt;</code>, ...) are object properties: their one bean child, or <code>idref="x"</code>,
 * gives the value.</li>
 * <li>Child bean elements are built and added: a Component to a Container with
 * <code>add(child)</code>, or <code>add(child, constraint)</code> when the child element has
 * <code>constraint</code>; a JScrollPane takes it as its view; a JTabbedPane with
 * <code>addTab(title attribute or Name, child)</code>; a CardLayout container with the card name
 * <code>constraint</code>, else Name, else id. Another bean is given to the parent's public
 * <code>add(child)</code> if it has one (ButtonGroup); a <code>&lt;ref idref="x"/&gt;</code> child adds
 * the bean of the element with id x (a radio button shown in a panel to its ButtonGroup).
 * <code>lazy="true"</code> on a bean
 * element leaves its children for the bean to build.</li>
 * <li>The <code>&lt;listener&gt;</code> elements in the bean's subtree (not inside another bean),
 * and last <code>Visible</code>.</li>
 * </ol>
 *
 * <h2>Binding</h2>
 * A changed attribute of <code>properties</code> sets the bean property; a user's change of a
 * widget is written back to the attribute (text typed: <code>Text</code>; button:
 * <code>Selected</code>; combo box: <code>SelectedItem, SelectedIndex</code>; list:
 * <code>SelectedIndex</code>; table: <code>SelectedRow</code>; tabbed pane:
 * <code>SelectedIndex</code>; window: <code>Visible</code>; a bound property whose attribute is
 * present), only when its text changes. A widget calls {@link DOMBridge#beanChanged(String)} for
 * a property of its own. Setting <code>Visible="true"</code> on a modal dialog returns once it
 * has closed, and <code>Visible="false"</code> is then written back.
 *
 * <h2>Events</h2>
 * XUI dispatches <code>DOMActivate</code> on a button's or menu item's element when it is
 * pressed and on a combo box's element when another item is chosen, <code>contextmenu</code> on a table's element when it is right-clicked, and
 * <code>keydown</code>/<code>keyup</code> ({@link KeyEvent}) on a text component's
 * element; key events reach listeners registered with
 * {@link #addEventListener(Element, String, EventListener)}. A bean element with
 * <code>broadcast="refresh"</code> broadcasts that event type when pressed
 * ({@link #broadcast(String)}). The DOM itself fires the mutation events.
 * <pre>
 * &lt;listener kind="control" javaclass="a.b.C" action="activate" target="id" idrefs="id1 id2" .../&gt;
 * </pre>
 * The constructor gets the listener element followed by the elements named in
 * <code>idrefs</code> (the beans of those elements for non-Element parameters); a class without
 * a constructor of that count gets the idrefs elements alone, else nothing. The object is
 * registered on the element with id <code>target</code> (several ids separated by spaces, such as
 * a tool bar button and its menu items, or an XPath; default: the listener's parent) for each
 * type in <code>action</code>: <code>activate</code> = DOMActivate,
 * <code>change</code> = DOMAttrModified, any other word is the event type itself
 * (<code>refresh</code>, <code>keydown</code>, ...). A javaclass without a dot is in
 * <code>com.interdim.funk.xui.ui.listeners</code>. An object that is a Runnable and no
 * EventListener (a Thread) is run for each event.
 *
 * <h2>Dialog items</h2>
 * A bean's <code>&lt;items&gt;</code> child holds its data record,
 * <code>&lt;item name="id" value="" source="" control="nasName" property="Text"/&gt;</code>: an item
 * that names a control (by id) and one of its properties is bound to it both ways, so the value
 * (or the item's attribute named by <code>attribute</code>) shows in the control and what the
 * user enters lands in the value. While a dialog edits an object, an item with a
 * <code>source</code> holds the object's original value there. An item without a name
 * is not part of the record; with a control and a <code>source</code>, it resets that control
 * each time the dialog opens.
 *
 * <h2>Models and mappings</h2>
 * <pre>
 * &lt;mapping name="server" to="host:port"/&gt;
 * &lt;model name="users" dependsOn="connection"&gt;&lt;link ref="//${server}/users/${@value}/"/&gt;&lt;data/&gt;&lt;/model&gt;
 * </pre>
 * They are found from a context element in the nearest enclosing scope, then in the whole
 * document. In <code>link ref</code>, <code>${name}</code> is the <code>to</code> of that
 * mapping and <code>${@attr}</code> an attribute of the model, resolved at each request. A ref
 * <code>//host:port/path</code> goes through the xdb protocol; a model without a link is local.
 * Fetched data replaces the children of <code>data</code>, and the model gets <code>valid="true"</code>
 * (and <code>modified="false"</code> when it has that flag, as after a put). A model marked
 * <code>valid="false"</code> (by invalidateModel or by a plain setAttribute) cleans house: the
 * models whose <code>dependsOn</code> names it lose their data and are marked invalid in turn.
 * Paths: see {@link XUIPath}.
 */
public class XUI {

    /** The event type of a pressed button or menu item. */
    public static final String DOM_ACTIVATE = "DOMActivate";

    /** The event type of a right-click on a table (its row under the pointer is selected first). */
    public static final String CONTEXT_MENU = "contextmenu";

    private static final Logger LOG = Logger.getLogger("com.interdim.funk.xui");

    /** How long a request on the event thread runs before the delay dialog is shown. */
    private static final long DELAY_MILLIS = 500;

    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]*)\\}");

    private static final Map<Document, XUI> XUIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Proxies registered for literal nodes. */
    private static final Map<Node, Object> PROXIES = Collections.synchronizedMap(new IdentityHashMap<>());

    /** Listeners registered through XUI, per element: for key events and broadcasts. */
    private static final Map<Element, List<Object[]>> LISTENERS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Document document;

    private final Map<String, Element> ids = new HashMap<>();

    private AttributePropertyDescriptorFactory attributeFactory;

    private ElementPropertyDescriptorFactory elementFactory;

    /** The element XUI.main built, for finding the frame that reports errors. */
    private Element top;

    private XUI(Document document) {
        this.document = document;
        Element root = document.getDocumentElement();
        if (root != null) {
            attributeFactory = (AttributePropertyDescriptorFactory) newFactory(root.getAttribute("attributeFactory"));
            elementFactory = (ElementPropertyDescriptorFactory) newFactory(root.getAttribute("elementFactory"));
        }
        ((EventTarget) document).addEventListener("DOMAttrModified", evt -> {
            MutationEvent me = (MutationEvent) evt;
            Element model = (Element) evt.getTarget();
            if ("model".equals(model.getNodeName()) && "valid".equals(me.getAttrName()) && "false".equals(me.getNewValue())) {
                cleanHouse(model);
            }
        }, false);
    }

    private Object newFactory(String className) {
        if (className.isEmpty()) {
            return null;
        }
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            logn(Level.SEVERE, "The factory " + className + " could not be loaded", e, null, "");
            return null;
        }
    }

    /**
     * Starts the UI: args[0] is the document (class-path resource or file), args[1] the id of
     * the element to build on the event thread.
     */
    public static void main(String[] args) {
        if (args.length < 2) {
            throw new IllegalArgumentException("usage: XUI <document> <element id>");
        }
        final XUI xui = getXUI(load(args[0]).getDocumentElement());
        final Element element = xui.getElementById(args[1]);
        if (element == null) {
            throw new IllegalArgumentException("no element with id '" + args[1] + "' in " + args[0]);
        }
        xui.top = element;
        Runnable build = () -> {
            Bridge.getOrCreateBridge(element, xui);
            List<Element> free = new ArrayList<>();
            collectFreeListeners(xui.document.getDocumentElement(), free);
            for (Element listener : free) {
                DOMBridge.buildListener(listener, xui);
            }
        };
        if (EventQueue.isDispatchThread()) {
            build.run();
        } else {
            try {
                EventQueue.invokeAndWait(build);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable cause = e.getCause();
                xui.logn(Level.SEVERE, "The element '" + args[1] + "' could not be built", cause, element, "");
                throw (cause instanceof RuntimeException) ? (RuntimeException) cause : new IllegalStateException(cause);
            }
        }
    }

    /** Listener elements that have no bean element above them. */
    private static void collectFreeListeners(Element parent, List<Element> found) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE || DOMBridge.isBeanElement(n) || "data".equals(n.getNodeName())) {
                continue;
            }
            if ("listener".equals(n.getNodeName())) {
                found.add((Element) n);
            } else {
                collectFreeListeners((Element) n, found);
            }
        }
    }

    /** Parses a UI document from the class path or, failing that, from a file. */
    static Document load(String name) {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            URL url = ((loader != null) ? loader : XUI.class.getClassLoader()).getResource(name.startsWith("/") ? name.substring(1) : name);
            if (url == null) {
                File file = new File(name);
                if (!file.isFile()) {
                    throw new IllegalArgumentException("no UI document " + name + " on the class path or as a file");
                }
                url = file.toURI().toURL();
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setXIncludeAware(true);
            try (InputStream in = url.openStream()) {
                InputSource source = new InputSource(in);
                source.setSystemId(url.toExternalForm());
                return factory.newDocumentBuilder().parse(source);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("the UI document " + name + " could not be read: " + e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ elements

    /** The XUI of e's document (made on first use). */
    public static XUI getXUI(Element e) {
        if (e == null) {
            return null;
        }
        Document doc = e.getOwnerDocument();
        synchronized (XUIS) {
            XUI xui = XUIS.get(doc);
            if (xui == null) {
                xui = new XUI(doc);
                XUIS.put(doc, xui);
            }
            return xui;
        }
    }

    /** The first direct child element of parent with that tag name, or null (also for a null parent). */
    public static Element getChildElement(Element parent, String tagName) {
        for (Node n = (parent == null) ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tagName)) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The element child of parent (text ignored), or null when it has none or parent is null. */
    public static Element getOnlyChild(Element parent) {
        for (Node n = (parent == null) ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The element of this document whose id attribute is id, or null (model data is not searched). */
    public Element getElementById(String id) {
        synchronized (ids) {
            Element e = ids.get(id);
            if (e != null && id.equals(e.getAttribute("id")) && isAttached(e)) {
                return e;
            }
            ids.clear();
            index(document.getDocumentElement());
            return ids.get(id);
        }
    }

    private void index(Element e) {
        if (e.hasAttribute("id")) {
            ids.putIfAbsent(e.getAttribute("id"), e);
        }
        if ("data".equals(e.getNodeName()) && e.getParentNode() != null && "model".equals(e.getParentNode().getNodeName())) {
            return;
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                index((Element) n);
            }
        }
    }

    private static boolean isAttached(Node n) {
        while (n.getParentNode() != null) {
            n = n.getParentNode();
        }
        return n.getNodeType() == Node.DOCUMENT_NODE;
    }

    /** The model element called name seen from context, or null. */
    public static Element lookupModel(Element context, String name) {
        return lookupNamed(context, "model", name);
    }

    /** The mapping element called name seen from context, or null. */
    public static Element getMapping(Element context, String name) {
        return lookupNamed(context, "mapping", name);
    }

    /** The mapping element called name seen from context, or null. */
    public Element lookupMapping(Element context, String name) {
        return lookupNamed(context, "mapping", name);
    }

    /** Nearest enclosing scope first (the context and its ancestors' children), then the document. */
    private static Element lookupNamed(Element context, String tag, String name) {
        if (context == null || name == null) {
            return null;
        }
        for (Node n = context; n != null && n.getNodeType() == Node.ELEMENT_NODE; n = n.getParentNode()) {
            if (isNamed(n, tag, name)) {
                return (Element) n;
            }
            for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (isNamed(c, tag, name)) {
                    return (Element) c;
                }
            }
        }
        return findNamed(context.getOwnerDocument().getDocumentElement(), tag, name);
    }

    private static boolean isNamed(Node n, String tag, String name) {
        return n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag) && name.equals(((Element) n).getAttribute("name"));
    }

    private static Element findNamed(Element e, String tag, String name) {
        if (e == null) {
            return null;
        }
        if (isNamed(e, tag, name)) {
            return e;
        }
        if ("data".equals(e.getNodeName())) {
            return null;
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                Element found = findNamed((Element) n, tag, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The proxy registered for a literal node: the proxy itself when it is a node, else the
     * literal (meaning "registered"); null when none is.
     */
    public static Node getProxy(Node literal) {
        Object proxy = PROXIES.get(literal);
        if (proxy == null) {
            return null;
        }
        return (proxy instanceof Node) ? (Node) proxy : literal;
    }

    /** Registers an object that stands for a literal node. */
    public static void putProxy(Node literal, Object proxy) {
        PROXIES.put(literal, proxy);
    }

    public static void removeProxy(Node literal) {
        PROXIES.remove(literal);
    }

    /** The project's attribute descriptor factory named on the document root, or null. */
    public AttributePropertyDescriptorFactory getAttributePropertyDescriptorFactory() {
        return attributeFactory;
    }

    /** The project's element descriptor factory named on the document root, or null. */
    public ElementPropertyDescriptorFactory getElementPropertyDescriptorFactory() {
        return elementFactory;
    }

    /** A short description of an element for messages: its name and id. */
    public static String describe(Element e) {
        if (e == null) {
            return "(none)";
        }
        String id = e.getAttribute("id");
        String name = e.getAttribute("name");
        return "<" + e.getNodeName() + (id.isEmpty() ? "" : " id='" + id + "'") + (name.isEmpty() ? "" : " name='" + name + "'") + ">";
    }

    /** Logs a message about an element. */
    public void logn(Level level, String message, Throwable t, Element context, String logInfoKey) {
        StringBuilder text = new StringBuilder(message);
        if (logInfoKey != null && !logInfoKey.isEmpty()) {
            text.append(" [").append(logInfoKey).append(']');
        }
        if (context != null) {
            text.append(" at ").append(describe(context));
        }
        LOG.log(level, text.toString(), t);
    }

    // ------------------------------------------------------------------ events

    /**
     * Registers listener on target for type. Key events (keydown, keyup) are kept by XUI, which
     * delivers them; all other types are registered with the DOM as well.
     */
    public static void addEventListener(Element target, String type, EventListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.computeIfAbsent(target, k -> new ArrayList<>()).add(new Object[] {type, listener});
        }
        if (!isKeyType(type)) {
            ((EventTarget) target).addEventListener(type, listener, false);
        }
    }

    private static boolean isKeyType(String type) {
        return "keydown".equals(type) || "keyup".equals(type);
    }

    /** Dispatches a plain bubbling event of type on target (DOMActivate, a broadcast, ...). */
    public static void dispatchEvent(Element target, String type) {
        Event event = ((DocumentEvent) target.getOwnerDocument()).createEvent("Events");
        event.initEvent(type, true, true);
        ((EventTarget) target).dispatchEvent(event);
    }

    /** Dispatches an event of type, without bubbling, on every element with an XUI-registered listener for it. */
    public void broadcast(String type) {
        List<Element> targets = new ArrayList<>();
        synchronized (LISTENERS) {
            for (Map.Entry<Element, List<Object[]>> entry : LISTENERS.entrySet()) {
                if (entry.getKey().getOwnerDocument() == document) {
                    for (Object[] registration : entry.getValue()) {
                        if (type.equals(registration[0])) {
                            targets.add(entry.getKey());
                            break;
                        }
                    }
                }
            }
        }
        for (Element target : targets) {
            Event event = ((DocumentEvent) document).createEvent("Events");
            event.initEvent(type, false, true);
            ((EventTarget) target).dispatchEvent(event);
        }
    }

    /** Delivers a user's keystroke on a text component as a DOM key event, bubbling from target. */
    public static void dispatchKeyEvent(Element target, String type, java.awt.event.KeyEvent awt) {
        char c = awt.getKeyChar();
        boolean character = c != java.awt.event.KeyEvent.CHAR_UNDEFINED && !awt.isActionKey();
        DOMKeyEvent event = new DOMKeyEvent(type, target, character ? c : awt.getKeyCode(), character ? 0 : awt.getKeyCode());
        for (Node n = target; n != null && !event.stopped; n = n.getParentNode()) {
            List<Object[]> registrations;
            synchronized (LISTENERS) {
                List<Object[]> list = LISTENERS.get(n);
                registrations = (list == null) ? null : new ArrayList<>(list);
            }
            if (registrations == null) {
                continue;
            }
            event.current = (EventTarget) n;
            for (Object[] registration : registrations) {
                if (type.equals(registration[0])) {
                    ((EventListener) registration[1]).handleEvent(event);
                }
            }
        }
    }

    /** A DOM key event made from a Swing keystroke; inputGenerated is false (a user typed it). */
    private static final class DOMKeyEvent implements KeyEvent {

        private final String type;

        private final EventTarget target;

        private final int keyVal;

        private final int virtKeyVal;

        private final long timeStamp = System.currentTimeMillis();

        EventTarget current;

        boolean stopped;

        DOMKeyEvent(String type, Element target, int keyVal, int virtKeyVal) {
            this.type = type;
            this.target = (EventTarget) target;
            this.keyVal = keyVal;
            this.virtKeyVal = virtKeyVal;
        }

        public int getVirtKeyVal() {
            return virtKeyVal;
        }

        public int getKeyVal() {
            return keyVal;
        }

        public boolean getInputGenerated() {
            return false;
        }

        public AbstractView getView() {
            return null;
        }

        public int getDetail() {
            return 0;
        }

        public void initUIEvent(String typeArg, boolean canBubbleArg, boolean cancelableArg, AbstractView viewArg, int detailArg) {
        }

        public String getType() {
            return type;
        }

        public EventTarget getTarget() {
            return target;
        }

        public EventTarget getCurrentTarget() {
            return current;
        }

        public short getEventPhase() {
            return (current == target) ? AT_TARGET : BUBBLING_PHASE;
        }

        public boolean getBubbles() {
            return true;
        }

        public boolean getCancelable() {
            return true;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public void stopPropagation() {
            stopped = true;
        }

        public void preventDefault() {
        }

        public void initEvent(String eventTypeArg, boolean canBubbleArg, boolean cancelableArg) {
        }
    }

    // ------------------------------------------------------------------ models

    public boolean isModelValid(Element model) {
        return "true".equals(model.getAttribute("valid"));
    }

    /** Writes valid="true" or "false" (always, so listeners of the model hear it). */
    public void setModelValid(Element model, boolean valid) {
        model.setAttribute("valid", valid ? "true" : "false");
    }

    /** Marks the model invalid (valid="false"), which also cleans the models depending on it. */
    public void invalidateModel(Element model) {
        setModelValid(model, false);
    }

    /** The models being cleaned, against dependsOn cycles. */
    private final Set<Element> cleaning = new HashSet<>();

    /**
     * A model marked invalid, however it was marked, "cleans house": each model whose dependsOn
     * names it loses its data and is marked invalid in turn, recursively.
     */
    private void cleanHouse(Element model) {
        if (!cleaning.add(model)) {
            return;
        }
        try {
            List<Element> dependents = new ArrayList<>();
            collectDependents(document.getDocumentElement(), model.getAttribute("name"), dependents);
            for (Element dependent : dependents) {
                Element data = getChildElement(dependent, "data");
                while (data != null && data.getFirstChild() != null) {
                    // the root's content goes first, so that a listener of the root's removal
                    // (fired before it is removed) already finds the data gone
                    Node root = data.getFirstChild();
                    while (root.getFirstChild() != null) {
                        root.removeChild(root.getFirstChild());
                    }
                    data.removeChild(root);
                }
                setModelValid(dependent, false);
            }
        } finally {
            cleaning.remove(model);
        }
    }

    private static void collectDependents(Element e, String name, List<Element> found) {
        if ("model".equals(e.getNodeName())) {
            for (String d : e.getAttribute("dependsOn").split("[\\s,]+")) {
                if (d.equals(name) && !name.isEmpty()) {
                    found.add(e);
                }
            }
        }
        if ("data".equals(e.getNodeName())) {
            return;
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                collectDependents((Element) n, name, found);
            }
        }
    }

    public void getModelData(Element model) throws ModelException {
        fetch(model, null, false, false, false);
    }

    /** Fetches the model; report shows the delay and error dialogs of the frame. */
    public void getModelData(Element model, ParentComponentSource src, boolean report) throws ModelException {
        fetch(model, src, report, false, false);
    }

    /** ping: a server's refusal leaves the model invalid and empty instead of throwing. */
    public void getModelData(Element model, ParentComponentSource src, boolean report, boolean ping) throws ModelException {
        fetch(model, src, report, ping, false);
    }

    /** background: called off the event thread; no dialog is shown. */
    public void getModelData(Element model, ParentComponentSource src, boolean report, boolean ping, boolean background)
            throws ModelException {
        fetch(model, src, report, ping, background);
    }

    public void getModelDataIfInvalid(Element model, ParentComponentSource src, boolean report) throws ModelException {
        if (!isModelValid(model)) {
            fetch(model, src, report, false, false);
        }
    }

    /** A probe fetch: see {@link #getModelData(Element, ParentComponentSource, boolean, boolean)}. */
    public void pingModelData(Element model) throws ModelException {
        fetch(model, null, false, true, false);
    }

    public void pingModelDataIfInvalid(Element model) throws ModelException {
        if (!isModelValid(model)) {
            fetch(model, null, false, true, false);
        }
    }

    public void pingModelDataIfInvalid(Element model, ParentComponentSource src, boolean report, boolean background)
            throws ModelException {
        if (!isModelValid(model)) {
            fetch(model, src, report, true, background);
        }
    }

    /** Sends the model's data to its link with PUT. Invalid and local models send nothing. */
    public void putModelData(Element model) throws ModelException {
        send(model, "PUT", null);
    }

    /** Sends the model's data to its link with POST. Invalid and local models send nothing. */
    public void postModelData(Element model, ParentComponentSource src) throws ModelException {
        send(model, "POST", src);
    }

    /**
     * Deletes the server object of the model's link (with its <code>value</code> substituted);
     * nothing is sent, and a local model is left alone.
     */
    public void deleteModelData(Element model) throws ModelException {
        Element link = getChildElement(model, "link");
        if (link == null) {
            return;
        }
        String ref = resolve(model, link.getAttribute("ref"));
        try {
            exchange("DELETE", ref, null);
        } catch (Exception e) {
            throw new ModelException("The object of the model '" + model.getAttribute("name") + "' could not be deleted at " + ref, e);
        }
    }

    private void fetch(Element model, ParentComponentSource src, boolean report, boolean ping, boolean background)
            throws ModelException {
        Element link = getChildElement(model, "link");
        if (link == null) {
            setModelValid(model, true);
            return;
        }
        String ref = resolve(model, link.getAttribute("ref"));
        byte[] answer;
        try {
            answer = exchange("GET", ref, null, src, model, report && !background);
        } catch (ModelException cancelled) {
            throw cancelled;
        } catch (Exception e) {
            if (ping && isRefusal(e)) {
                replaceData(model, null);
                setModelValid(model, false);
                return;
            }
            ModelException failure = new ModelException("The model '" + model.getAttribute("name") + "' could not be read from " + ref, e);
            if (report && !background) {
                communicationError(failure.getMessage(), failure, model, src);
            }
            throw failure;
        }
        Element root;
        try {
            root = parse(answer);
        } catch (Exception e) {
            throw new ModelException("The answer for the model '" + model.getAttribute("name") + "' is not XML", e);
        }
        replaceData(model, root);
        unmodified(model);
        setModelValid(model, true);
    }

    private void send(Element model, String method, ParentComponentSource src) throws ModelException {
        Element link = getChildElement(model, "link");
        if (link == null || !isModelValid(model)) {
            return;
        }
        String ref = resolve(model, link.getAttribute("ref"));
        Element root = getOnlyChild(getChildElement(model, "data"));
        try {
            byte[] body = (root == null) ? new byte[0] : serialize(root);
            exchange(method, ref, body, src, model, src != null);
            unmodified(model);
        } catch (ModelException cancelled) {
            throw cancelled;
        } catch (Exception e) {
            ModelException failure = new ModelException("The model '" + model.getAttribute("name") + "' could not be sent to " + ref, e);
            if (src != null) {
                communicationError(failure.getMessage(), failure, model, src);
            }
            throw failure;
        }
    }

    /** A model that holds what the server has is no longer <code>modified</code> (when it says so). */
    private static void unmodified(Element model) {
        if (model.hasAttribute("modified")) {
            model.setAttribute("modified", "false");
        }
    }

    /** The link ref with ${mapping} and ${@attribute} replaced. */
    private String resolve(Element model, String ref) throws ModelException {
        Matcher m = PLACEHOLDER.matcher(ref);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String key = m.group(1);
            String value;
            if (key.startsWith("@")) {
                value = model.getAttribute(key.substring(1));
            } else {
                Element mapping = lookupMapping(model, key);
                if (mapping == null) {
                    throw new ModelException("No mapping '" + key + "' for the model '" + model.getAttribute("name") + "'");
                }
                value = mapping.getAttribute("to");
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Replaces the children of the model's data element (made if missing) by root. */
    private void replaceData(Element model, Element root) {
        Element data = getChildElement(model, "data");
        if (data == null) {
            data = document.createElementNS(null, "data");
            model.appendChild(data);
        }
        while (data.getFirstChild() != null) {
            removeProxy(data.getFirstChild());
            data.removeChild(data.getFirstChild());
        }
        if (root != null) {
            data.appendChild(document.importNode(root, true));
        }
    }

    private static Element parse(byte[] bytes) throws Exception {
        if (new String(bytes, "UTF-8").trim().isEmpty()) {
            return null;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        return builder.parse(new ByteArrayInputStream(bytes)).getDocumentElement();
    }

    private static byte[] serialize(Element root) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        t.transform(new DOMSource(root), new StreamResult(out));
        return out.toByteArray();
    }

    /**
     * Runs one request. On the event thread with report and a frame to tell, the request runs on
     * a worker while the frame's delay dialog shows once it is slow; Cancel aborts it.
     */
    private byte[] exchange(String method, String ref, byte[] body, ParentComponentSource src, Element context, boolean report)
            throws Exception {
        CommunicationErrorListener listener = report ? findErrorListener(src, context) : null;
        if (listener == null || !EventQueue.isDispatchThread()) {
            return exchange(method, ref, body);
        }
        final AtomicReference<Dialog> shown = new AtomicReference<>();
        final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        FutureTask<byte[]> task = new FutureTask<byte[]>(() -> exchange(method, ref, body)) {
            protected void done() {
                SwingUtilities.invokeLater(() -> {
                    Dialog d = shown.get();
                    if (d != null) {
                        d.setVisible(false);
                        d.dispose();
                    }
                    loop.exit();
                });
            }
        };
        Thread worker = new Thread(task, "XUI " + method + " " + ref);
        worker.setDaemon(true);
        worker.start();
        try {
            return task.get(DELAY_MILLIS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // slow: show the delay dialog below
        } catch (ExecutionException e) {
            throw unwrap(e);
        }
        Dialog dialog = listener.notifyCommunicationDelay(src);
        shown.set(dialog);
        dialog.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
                loop.exit();
            }
        });
        if (!task.isDone()) {
            dialog.setVisible(true);
            if (!dialog.isModal() && !task.isDone()) {
                loop.enter();
            }
        }
        if (!task.isDone()) {
            abort(ref);
            try {
                task.get();
            } catch (ExecutionException e) {
                // the aborted request
            }
            throw new ModelException("The request to " + ref + " was cancelled");
        }
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw unwrap(e);
        }
    }

    private static Exception unwrap(ExecutionException e) {
        Throwable cause = e.getCause();
        if (cause instanceof Exception) {
            return (Exception) cause;
        }
        throw (Error) cause;
    }

    /** The request itself, through the xdb protocol: the ref is "//host:port/..." or "xdb://host:port/...". */
    private byte[] exchange(String method, String ref, byte[] body) throws Exception {
        String spec = ref.startsWith("xdb:") ? ref.substring(4) : ref;
        Protocol p = Protocol.newInstance("xdb");
        if ("GET".equals(method) || "DELETE".equals(method)) {
            ProtocolConnectionForGet c = "GET".equals(method) ? p.doGet(p.newURL(spec)) : p.doDelete(p.newURL(spec));
            try {
                c.open();
                return c.getInputStream().readAllBytes();
            } finally {
                c.close();
            }
        }
        if ("PUT".equals(method)) {
            ProtocolConnectionForPut c = p.doPut(p.newURL(spec));
            c.open(true);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
            c.close();
            return new byte[0];
        }
        ProtocolConnectionForPost c = p.doPost(p.newURL(spec));
        try {
            c.open(true);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
            return c.getInputStream().readAllBytes();
        } finally {
            c.close();
        }
    }

    /** Closes the requests in progress to the host:port of an xdb ref. */
    private void abort(String ref) {
        Matcher m = Pattern.compile("^(?:xdb:)?//([^/:]+):(\\d+)").matcher(ref);
        if (m.find()) {
            try {
                Protocol.newInstance("xdb").abortConnection(m.group(1), Integer.parseInt(m.group(2)));
            } catch (JradException e) {
                logn(Level.WARNING, "The request to " + ref + " could not be aborted", e, null, "");
            }
        }
    }

    /** Whether a failure is the server's answer (refused, not found, ...) rather than a broken transport. */
    private static boolean isRefusal(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof SocketException || t instanceof UnknownHostException || t instanceof InterruptedIOException
                    || t instanceof SSLException || t instanceof EOFException) {
                return false;
            }
        }
        return e instanceof IOException;
    }

    // ------------------------------------------------------------------ communication errors

    /** Logs a failed exchange and tells the frame's CommunicationErrorListener, if there is one. */
    public void communicationError(String message, Exception ex, Element context, ParentComponentSource src) {
        logn(Level.SEVERE, message, ex, context, "");
        final CommunicationErrorListener listener = findErrorListener(src, context);
        if (listener == null) {
            return;
        }
        final String description = getCommunicationErrorRootCauseShortDescription(ex);
        if (EventQueue.isDispatchThread()) {
            listener.notifyCommunicationError(src, description);
        } else {
            SwingUtilities.invokeLater(() -> listener.notifyCommunicationError(src, description));
        }
    }

    /**
     * A short text for the root cause of a failed exchange, or null when the server refused the
     * user name or password.
     */
    public String getCommunicationErrorRootCauseShortDescription(Exception ex) {
        Throwable root = ex;
        for (Throwable t = ex; t != null; t = t.getCause()) {
            if (t instanceof TLSException) {
                TLSException tls = (TLSException) t;
                if (tls.isErrorCodeSet() && tls.getErrorCode() == -252) {
                    return null;
                }
                return tls.isErrorCodeSet() && tls.getErrorCode() == -250 ? "Permission denied." : tls.getMessage();
            }
            root = t;
        }
        if (root instanceof java.net.ConnectException) {
            return "Connection refused.";
        }
        if (root instanceof UnknownHostException) {
            return "Unknown host " + root.getMessage() + ".";
        }
        if (root instanceof java.net.SocketTimeoutException) {
            return "The server did not answer in time.";
        }
        if (root instanceof SSLException) {
            return "The secure connection failed: " + root.getMessage();
        }
        return (root == null || root.getMessage() == null) ? String.valueOf(root) : root.getMessage();
    }

    /** The listener to tell: the source, a component above it, a bean above the context, or the top bean. */
    private CommunicationErrorListener findErrorListener(ParentComponentSource src, Element context) {
        if (src instanceof CommunicationErrorListener) {
            return (CommunicationErrorListener) src;
        }
        Component c = (src instanceof Component) ? (Component) src : (src != null) ? src.getParentComponent() : null;
        for (; c != null; c = c.getParent()) {
            if (c instanceof CommunicationErrorListener) {
                return (CommunicationErrorListener) c;
            }
        }
        for (Node n = context; n != null; n = n.getParentNode()) {
            Bridge b = (n instanceof Element) ? Bridge.getBridge((Element) n) : null;
            if (b != null && b.getObject() instanceof CommunicationErrorListener) {
                return (CommunicationErrorListener) b.getObject();
            }
        }
        Bridge b = Bridge.getBridge(top);
        return (b != null && b.getObject() instanceof CommunicationErrorListener) ? (CommunicationErrorListener) b.getObject() : null;
    }
}
