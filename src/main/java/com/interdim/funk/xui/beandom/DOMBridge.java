package com.interdim.funk.xui.beandom;

import com.interdim.funk.xui.XUI;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

/**
 * The DOM side of a bridge: builds the bean of a <code>class:</code> element (see {@link XUI} for
 * the syntax) and keeps the attributes of its <code>properties</code> element and the bean's
 * properties the same in both directions.
 * <p>
 * DOM to bean: a DOMAttrModified on the properties element sets the property through its
 * descriptor (the project's factories first, else the bean's own setter). Bean to DOM: a user's
 * change of the widget is read back through the descriptor's getter and written with
 * setAttribute, but only when the text differs. The bridge ignores the mutation events of its own
 * writes, and the bean's notifications while it is setting that same property.
 */
public class DOMBridge extends Bridge {

    private static final String UI_PACKAGE = "com.interdim.funk.xui.ui.";

    private static final String LISTENER_PACKAGE = "com.interdim.funk.xui.ui.listeners.";

    /** Elements whose beans are being constructed on this thread (to report circular references). */
    private static final ThreadLocal<Set<Element>> CONSTRUCTING = ThreadLocal.withInitial(HashSet::new);

    /** Marks a property with no descriptor in the cache. */
    private static final DOMAttrPropertyDescriptor NONE = new DOMAttrPropertyDescriptor(null, null) {
        public Object getObjectProperty() {
            return null;
        }

        public void setObjectProperty(Object value) {
        }

        public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
            return null;
        }
    };

    /** The properties element this bridge keeps in step with its bean; null for a listener. */
    private final Element properties;

    /** The custom binds that share the properties element of this bean. */
    private final List<DOMBridge> binds = new ArrayList<>();

    private final Map<String, DOMAttrPropertyDescriptor> descriptors = new HashMap<>();

    /** Properties being set on the bean from the DOM: the bean's echoes are not written back. */
    private final Set<String> applying = Collections.synchronizedSet(new HashSet<>());

    /** Attributes being written from the bean: their mutation events are not applied back. */
    private final Set<String> writing = Collections.synchronizedSet(new HashSet<>());

    /** Property texts the bean changed and that are still to be written (coalesced). */
    private final Set<String> pending = Collections.synchronizedSet(new HashSet<>());

    protected DOMBridge(Element element, XUI xui, Object object, Element properties) {
        super(element, xui, object);
        this.properties = properties;
    }

    /** The properties element whose attributes this bridge binds. */
    public Element getProperties() {
        return properties;
    }

    // ------------------------------------------------------------------ building

    /**
     * Builds the bean of a <code>class:</code> element: constructor (with <code>init</code>),
     * bridge, setBridge, binds, properties, child beans, listeners, and Visible last.
     */
    static DOMBridge build(Element element, XUI xui) {
        Set<Element> constructing = CONSTRUCTING.get();
        if (!constructing.add(element)) {
            throw new IllegalStateException("circular constructor reference at " + XUI.describe(element));
        }
        Object bean;
        try {
            bean = construct(beanClass(element, UI_PACKAGE), args(XUI.getChildElement(element, "init")), xui);
        } finally {
            constructing.remove(element);
        }
        Element props = XUI.getChildElement(element, "properties");
        if (props == null) {
            props = element.getOwnerDocument().createElementNS(null, "properties");
            element.insertBefore(props, element.getFirstChild());
        }
        DOMBridge bridge = new DOMBridge(element, xui, bean, props);
        register(element, bridge);
        bridge.listenToDOM();
        if (bean instanceof Bridgeable) {
            ((Bridgeable) bean).setBridge(bridge);
        }
        bridge.buildBinds(element);
        bridge.buildBinds(props);
        bridge.applyAttributes(false);
        bridge.applyElementProperties();
        bridge.listenToBean();
        if (!"true".equals(element.getAttribute("lazy"))) {
            for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (isBeanElement(n)) {
                    Element child = (Element) n;
                    addChild(bean, getOrCreateBridge(child, xui).getObject(), child);
                } else if ("ref".equals(n.getNodeName())) {
                    Element child = xui.getElementById(((Element) n).getAttribute("idref"));
                    addChild(bean, getOrCreateBridge(child, xui).getObject(), (Element) n);
                }
            }
        }
        bindItems(element, xui);
        List<Element> listeners = new ArrayList<>();
        collectListeners(element, listeners);
        for (Element listener : listeners) {
            buildListener(listener, xui);
        }
        bridge.applyAttributes(true);
        return bridge;
    }

    /**
     * Ties each item of the bean's <code>items</code> child that names a control
     * (<code>&lt;item name="id" control="nasName" property="Text"/&gt;</code>) to that property of
     * the control, both ways: a new value of the item (or of its attribute named by
     * <code>attribute</code>) sets the property, and a change of the property (the user's input)
     * is written back to it. An item without that attribute first takes the property's value (as the control has it).
     */
    private static void bindItems(Element element, XUI xui) {
        Element items = XUI.getChildElement(element, "items");
        for (Node n = (items == null) ? null : items.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE || !((Element) n).hasAttribute("control")) {
                continue;
            }
            final Element item = (Element) n;
            final String property = item.getAttribute("property");
            final String valueAttribute = item.hasAttribute("attribute") ? item.getAttribute("attribute") : "value";
            Element control = xui.getElementById(item.getAttribute("control"));
            if (control == null) {
                xui.logn(Level.SEVERE, "No control '" + item.getAttribute("control") + "' for the item", null, item, "");
                continue;
            }
            DOMBridge controlBridge = (DOMBridge) getOrCreateBridge(control, xui);
            final Element props = controlBridge.getProperties();
            ((EventTarget) item).addEventListener("DOMAttrModified", evt -> copy(evt, item, valueAttribute, props, property), false);
            ((EventTarget) props).addEventListener("DOMAttrModified", evt -> copy(evt, props, property, item, valueAttribute), false);
            if (item.hasAttribute(valueAttribute)) {
                props.setAttribute(property, item.getAttribute(valueAttribute));
            } else {
                controlBridge.beanChanged(property);
                item.setAttribute(valueAttribute, props.getAttribute(property));
            }
        }
    }

    /** Copies a changed attribute of one element to an attribute of another when they differ. */
    private static void copy(Event evt, Element from, String name, Element to, String toName) {
        MutationEvent me = (MutationEvent) evt;
        if (evt.getTarget() == from && name.equals(me.getAttrName()) && !me.getNewValue().equals(to.getAttribute(toName))) {
            to.setAttribute(toName, me.getNewValue());
        }
    }

    /** Whether n is a bean element: an element in the prefix <code>class</code>. */
    public static boolean isBeanElement(Node n) {
        return n != null && n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().startsWith("class:");
    }

    private static Class<?> beanClass(Element element, String defaultPackage) {
        String name = isBeanElement(element) ? element.getNodeName().substring("class:".length())
                                             : element.getAttribute("javaclass");
        if (name.isEmpty() && "listener".equals(element.getNodeName()) && "refresh".equals(element.getAttribute("action"))) {
            name = "XUIRefreshListener";
        }
        if (name.isEmpty()) {
            throw new IllegalArgumentException("no class named at " + XUI.describe(element));
        }
        if (name.indexOf('.') < 0) {
            name = defaultPackage + name;
        }
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            return Class.forName(name, true, (loader != null) ? loader : DOMBridge.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no class " + name + " for " + XUI.describe(element), e);
        }
    }

    private static List<Object> args(Element init) {
        List<Object> args = new ArrayList<>();
        for (Node n = (init == null) ? null : init.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                args.add((Element) n);
            }
        }
        return args;
    }

    /**
     * Makes an instance of type with a public constructor of args.size() parameters, trying each
     * until all the arguments convert.
     */
    private static Object construct(Class<?> type, List<Object> args, XUI xui) {
        IllegalArgumentException last = null;
        for (Constructor<?> c : type.getConstructors()) {
            Class<?>[] params = c.getParameterTypes();
            if (params.length != args.size()) {
                continue;
            }
            Object[] values = new Object[params.length];
            try {
                for (int i = 0; i < params.length; i++) {
                    values[i] = argument(args.get(i), params[i], xui);
                }
            } catch (IllegalArgumentException | ClassCastException e) {
                last = (e instanceof IllegalArgumentException) ? (IllegalArgumentException) e : new IllegalArgumentException(e);
                continue;
            }
            try {
                return c.newInstance(values);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException("constructing " + type.getName(), cause);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("constructing " + type.getName(), e);
            }
        }
        throw new IllegalArgumentException("no public constructor of " + type.getName() + " takes these "
                                           + args.size() + " arguments", last);
    }

    /**
     * One constructor argument: an element given by the document (ref, arg, bean or plain element)
     * turned into a value of the parameter type.
     */
    private static Object argument(Object given, Class<?> type, XUI xui) {
        if (!(given instanceof Element)) {
            return Values.convert(given, type);
        }
        Element e = (Element) given;
        if ("ref".equals(e.getNodeName())) {
            Element target = xui.getElementById(e.getAttribute("idref"));
            if (target == null) {
                throw new IllegalStateException("no element with id '" + e.getAttribute("idref") + "' for " + XUI.describe(e));
            }
            return elementOrBean(target, type, xui);
        }
        if ("arg".equals(e.getNodeName())) {
            return Values.convert(e.getAttribute("value"), type);
        }
        return elementOrBean(e, type, xui);
    }

    /** The element itself for an Element (or Node) parameter, else the element's bean. */
    private static Object elementOrBean(Element e, Class<?> type, XUI xui) {
        if (type != Object.class && type.isAssignableFrom(Element.class)) {
            return e;
        }
        if (!isBeanElement(e) && getBridge(e) == null) {
            if (type == Object.class) {
                return e;
            }
            throw new IllegalArgumentException(XUI.describe(e) + " is no bean, so it cannot be a " + type.getName());
        }
        Object bean = getOrCreateBridge(e, xui).getObject();
        if (type.isPrimitive() || !type.isInstance(bean)) {
            throw new IllegalArgumentException(XUI.describe(e) + " is no " + type.getName());
        }
        return bean;
    }

    /**
     * Builds the binds that are children of parent: custom binds (<code>&lt;bind javaclass=".."&gt;</code>)
     * and data binds.
     */
    private void buildBinds(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && "bind".equals(n.getNodeName()) && ((Element) n).hasAttribute("xpath")) {
                bindData((Element) n);
            } else if (n.getNodeType() == Node.ELEMENT_NODE && "bind".equals(n.getNodeName())) {
                Element bind = (Element) n;
                Object bean = construct(beanClass(bind, UI_PACKAGE), args(XUI.getChildElement(bind, "init")), getXUI());
                DOMBridge bridge = new DOMBridge(properties, getXUI(), bean, properties);
                register(bind, bridge);
                bridge.listenToDOM();
                if (bean instanceof Bridgeable) {
                    ((Bridgeable) bean).setBridge(bridge);
                }
                binds.add(bridge);
            }
        }
    }

    /**
     * A data bind, <code>&lt;bind property="Text" xpath="model('m')/root/@type"/&gt;</code>: the
     * property shows the node the XPath selects (first once the bean's listeners are built), again
     * whenever the data of a model the XPath names changes (not while it selects nothing), and a change of the property is
     * written into that node.
     */
    private void bindData(Element bind) {
        final String property = bind.getAttribute("property");
        final String xpath = bind.getAttribute("xpath");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("model\\('([^']*)'\\)").matcher(xpath);
        final Runnable show = () -> {
            Node node = node(bind, xpath);
            if (node != null && !node.getTextContent().equals(properties.getAttribute(property))) {
                properties.setAttribute(property, node.getTextContent());
            }
        };
        while (m.find()) {
            Element model = XUI.lookupModel(bind, m.group(1));
            if (model != null) {
                ((EventTarget) model).addEventListener("DOMSubtreeModified", evt -> show.run(), false);
            }
        }
        ((EventTarget) properties).addEventListener("DOMAttrModified", evt -> {
            Node node = node(bind, xpath);
            if (evt.getTarget() == properties && property.equals(((MutationEvent) evt).getAttrName()) && node != null
                    && !((MutationEvent) evt).getNewValue().equals(node.getTextContent())) {
                node.setTextContent(((MutationEvent) evt).getNewValue());
            }
        }, false);
        // once the bean's listeners are there
        SwingUtilities.invokeLater(show);
    }

    /** The node an XPath selects from an element, or null. */
    private static Node node(Element context, String xpath) {
        try {
            return com.interdim.funk.xui.XUIPath.getNode(context, xpath);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds a built child bean to its parent bean (see the XUI class comment for the rules).
     */
    private static void addChild(Object parent, Object child, Element childElement) {
        if (parent instanceof Container && child instanceof Component) {
            Container container = (Container) parent;
            Component component = (Component) child;
            String constraint = childElement.hasAttribute("constraint") ? childElement.getAttribute("constraint") : null;
            if (container instanceof JScrollPane) {
                ((JScrollPane) container).setViewportView(component);
            } else if (container instanceof JTabbedPane) {
                String title = childElement.hasAttribute("title") ? childElement.getAttribute("title") : component.getName();
                ((JTabbedPane) container).addTab(title, component);
            } else if (container.getLayout() instanceof CardLayout) {
                String card = (constraint != null) ? constraint
                    : (component.getName() != null) ? component.getName() : childElement.getAttribute("id");
                container.add(component, card);
            } else if (constraint != null) {
                container.add(component, constraint);
            } else {
                container.add(component);
            }
            return;
        }
        for (Method m : parent.getClass().getMethods()) {
            if (m.getName().equals("add") && m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(child)) {
                ReflectivePropertyDescriptors.invoke(m, parent, child);
                return;
            }
        }
    }

    /** The listener elements a bean element owns: in its subtree, not inside another bean or init. */
    private static void collectListeners(Element parent, List<Element> found) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE || isBeanElement(n)) {
                continue;
            }
            String name = n.getNodeName();
            if ("listener".equals(name)) {
                found.add((Element) n);
            } else if (!"init".equals(name) && !"data".equals(name) && !"bind".equals(name)) {
                collectListeners((Element) n, found);
            }
        }
    }

    /**
     * Makes the listener of a <code>&lt;listener&gt;</code> element and registers it with
     * {@link XUI#addEventListener} on its target for each of its event types. A failure is logged.
     */
    public static void buildListener(Element listener, XUI xui) {
        if (getBridge(listener) != null) {
            return;
        }
        try {
            Class<?> type = beanClass(listener, LISTENER_PACKAGE);
            List<Object> refs = new ArrayList<>();
            for (String id : listener.getAttribute("idrefs").split("[\\s,]+")) {
                if (!id.isEmpty()) {
                    Element ref = xui.getElementById(id);
                    if (ref == null) {
                        throw new IllegalStateException("no element with id '" + id + "'");
                    }
                    refs.add(ref);
                }
            }
            List<Object> withData = new ArrayList<>();
            withData.add(listener);
            withData.addAll(refs);
            Object object;
            if (hasConstructor(type, withData.size())) {
                object = construct(type, withData, xui);
            } else if (hasConstructor(type, refs.size())) {
                object = construct(type, refs, xui);
            } else {
                object = construct(type, new ArrayList<>(), xui);
            }
            register(listener, new DOMBridge(listener, xui, object, null));
            List<Element> targets = new ArrayList<>();
            String targetNames = listener.getAttribute("target");
            if (targetNames.isEmpty()) {
                targets.add((Element) listener.getParentNode());
            } else {
                // one or more ids separated by spaces (a button and its menu items), else an XPath
                String[] names = targetNames.trim().split("\\s+");
                for (String name : names) {
                    Element target = xui.getElementById(name);
                    if (target != null) {
                        targets.add(target);
                    }
                }
                if (targets.size() != names.length) {
                    targets.clear();
                    Element target = (Element) com.interdim.funk.xui.XUIPath.getNode(listener, targetNames);
                    if (target == null) {
                        throw new IllegalStateException("no target '" + targetNames + "'");
                    }
                    targets.add(target);
                }
            }
            // A Runnable that is no EventListener (such as a Thread) is run for each event.
            final Object made = object;
            EventListener l = (made instanceof EventListener) ? (EventListener) made : evt -> ((Runnable) made).run();
            for (Element target : targets) {
                for (String t : eventTypes(listener.getAttribute("action"))) {
                    XUI.addEventListener(target, t, l);
                }
            }
        } catch (Exception | LinkageError e) {
            xui.logn(Level.SEVERE, "The listener could not be made", e, listener, "");
        }
    }

    private static boolean hasConstructor(Class<?> type, int count) {
        for (Constructor<?> c : type.getConstructors()) {
            if (c.getParameterCount() == count) {
                return true;
            }
        }
        return false;
    }

    /** The DOM event types of a listener's action: activate, refresh, change, or a type name. */
    static List<String> eventTypes(String action) {
        List<String> types = new ArrayList<>();
        for (String a : action.trim().split("\\s+")) {
            if (a.isEmpty() || a.equals("activate")) {
                types.add(XUI.DOM_ACTIVATE);
            } else if (a.equals("change")) {
                types.add("DOMAttrModified");
            } else {
                types.add(a);
            }
        }
        return types;
    }

    // ------------------------------------------------------------------ properties

    /**
     * Applies the attributes of the properties element to this bean and its binds: all but
     * Visible, or (last) only Visible.
     */
    private void applyAttributes(boolean visibleOnly) {
        NamedNodeMap attrs = properties.getAttributes();
        List<Attr> list = new ArrayList<>();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if (a.getName().equals("Visible") == visibleOnly && !a.getName().startsWith("xmlns")) {
                list.add(a);
            }
        }
        for (Attr a : list) {
            String value = a.getValue();
            apply(a.getName(), value);
            for (DOMBridge bind : binds) {
                bind.apply(a.getName(), value);
            }
        }
    }

    /** Sets the capitalised child elements of properties (object-valued properties). */
    private void applyElementProperties() {
        for (Node n = properties.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE || !Character.isUpperCase(n.getNodeName().charAt(0))) {
                continue;
            }
            Element p = (Element) n;
            try {
                DOMElementPropertyDescriptor d = null;
                ElementPropertyDescriptorFactory factory = getXUI().getElementPropertyDescriptorFactory();
                if (factory != null) {
                    d = factory.newPropertyDescriptor(this, p);
                }
                if (d == null) {
                    d = ReflectivePropertyDescriptors.forElement(this, p);
                }
                if (d == null) {
                    getXUI().logn(Level.WARNING, "No property " + p.getNodeName() + " on " + getObject().getClass().getName(), null, p, "");
                    continue;
                }
                Element source = null;
                if (p.hasAttribute("idref")) {
                    source = getXUI().getElementById(p.getAttribute("idref"));
                } else {
                    for (Node c = p.getFirstChild(); c != null && source == null; c = c.getNextSibling()) {
                        if (isBeanElement(c)) {
                            source = (Element) c;
                        }
                    }
                }
                if (source == null) {
                    throw new IllegalStateException("no bean for the property");
                }
                d.setObjectProperty(elementOrBean(source, d.getPropertyType(), getXUI()));
            } catch (RuntimeException e) {
                getXUI().logn(Level.SEVERE, "The property " + p.getNodeName() + " could not be set", e, p, "");
            }
        }
    }

    /** The descriptor of a property of this bridge's bean, or null. */
    private DOMAttrPropertyDescriptor descriptor(String name) {
        synchronized (descriptors) {
            DOMAttrPropertyDescriptor d = descriptors.get(name);
            if (d == null) {
                Attr attr = properties.getAttributeNode(name);
                if (attr == null) {
                    attr = properties.getOwnerDocument().createAttribute(name);
                }
                AttributePropertyDescriptorFactory factory = getXUI().getAttributePropertyDescriptorFactory();
                if (factory != null) {
                    d = factory.newPropertyDescriptor(this, attr);
                }
                if (d == null && !takenByBind(name)) {
                    d = ReflectivePropertyDescriptors.forAttr(this, attr);
                }
                descriptors.put(name, (d == null) ? NONE : d);
            }
            return (d == NONE) ? null : d;
        }
    }

    /** Whether a custom bind of this bean has its own setter for the property. */
    private boolean takenByBind(String name) {
        for (DOMBridge bind : binds) {
            if (ReflectivePropertyDescriptors.hasTextSetter(bind.getObject().getClass(), name)) {
                return true;
            }
        }
        return false;
    }

    /** Sets a property of the bean from an attribute text; the bean's echo is not written back. */
    private void apply(String name, String value) {
        DOMAttrPropertyDescriptor d = descriptor(name);
        if (d == null) {
            return;
        }
        applying.add(name);
        try {
            d.setObjectProperty(value);
        } catch (RuntimeException e) {
            getXUI().logn(Level.WARNING, "The property " + name + "=\"" + value + "\" could not be set on "
                          + getObject().getClass().getName(), e, properties, "");
        } finally {
            applying.remove(name);
        }
    }

    /**
     * Applies the attribute changes of the properties element that others made. It listens on
     * the bean's element as the change bubbles up, so that listeners of the properties element
     * itself run first (a modal dialog shown from Visible blocks here until it closes).
     */
    private void listenToDOM() {
        Node bean = (properties.getParentNode() instanceof Element) ? properties.getParentNode() : properties;
        ((EventTarget) bean).addEventListener("DOMAttrModified", new EventListener() {
            public void handleEvent(Event evt) {
                MutationEvent me = (MutationEvent) evt;
                String name = me.getAttrName();
                if (evt.getTarget() != properties || me.getAttrChange() == MutationEvent.REMOVAL || writing.contains(name)) {
                    return;
                }
                if (me.getAttrChange() == MutationEvent.MODIFICATION && me.getNewValue().equals(me.getPrevValue())) {
                    return;
                }
                apply(name, me.getNewValue());
            }
        }, false);
    }

    /**
     * Writes a property of the bean back to its attribute when the text differs. Widgets with
     * properties of their own call this when the user changes one.
     */
    public void beanChanged(String name) {
        beanChanged(name, false);
    }

    /**
     * Writes a property back; with always, also while the DOM is setting it (a modal dialog shown
     * from its Visible attribute is closed before that setting returns).
     */
    private void beanChanged(String name, boolean always) {
        if (applying.contains(name) && !always) {
            return;
        }
        DOMAttrPropertyDescriptor d = descriptor(name);
        if (d == null) {
            return;
        }
        String text;
        try {
            Object value = d.getObjectProperty();
            text = (value == null) ? "" : value.toString();
        } catch (Exception e) {
            return; // a write-only property
        }
        if (properties.hasAttribute(name) && text.equals(properties.getAttribute(name))) {
            return;
        }
        writing.add(name);
        try {
            properties.setAttribute(name, text);
        } finally {
            writing.remove(name);
        }
    }

    /** Like beanChanged, but later on the event thread, once for several changes. */
    private void beanChangedLater(String name) {
        if (applying.contains(name) || !pending.add(name)) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            pending.remove(name);
            beanChanged(name);
        });
    }

    /** Installs the bean-to-DOM notifications and the DOM events of the widget kinds XUI knows. */
    private void listenToBean() {
        Object bean = getObject();
        final Element element = getDOMElement();
        if (bean instanceof JTextComponent) {
            JTextComponent text = (JTextComponent) bean;
            text.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    beanChangedLater("Text");
                }

                public void removeUpdate(DocumentEvent e) {
                    beanChangedLater("Text");
                }

                public void changedUpdate(DocumentEvent e) {
                }
            });
            text.addKeyListener(new KeyAdapter() {
                public void keyPressed(java.awt.event.KeyEvent e) {
                    XUI.dispatchKeyEvent(element, "keydown", e);
                }

                public void keyReleased(java.awt.event.KeyEvent e) {
                    XUI.dispatchKeyEvent(element, "keyup", e);
                }
            });
        } else if (bean instanceof JComponent) {
            // the help key, from any other widget too, so that a help listener of a window hears it
            ((JComponent) bean).addKeyListener(new KeyAdapter() {
                public void keyPressed(java.awt.event.KeyEvent e) {
                    if (e.getKeyCode() == java.awt.event.KeyEvent.VK_F1) {
                        XUI.dispatchKeyEvent(element, "keydown", e);
                    }
                }
            });
        }
        if (bean instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) bean;
            button.addItemListener(e -> beanChanged("Selected"));
            button.addActionListener(e -> {
                beanChanged("Selected");
                XUI.dispatchEvent(element, XUI.DOM_ACTIVATE);
                if (element.hasAttribute("broadcast")) {
                    getXUI().broadcast(element.getAttribute("broadcast"));
                }
            });
        }
        if (bean instanceof JComboBox) {
            ((JComboBox<?>) bean).addActionListener(e -> {
                String chosen = properties.getAttribute("SelectedItem");
                beanChanged("SelectedItem");
                beanChanged("SelectedIndex");
                if (!chosen.equals(properties.getAttribute("SelectedItem"))) {
                    XUI.dispatchEvent(element, XUI.DOM_ACTIVATE);
                }
            });
        }
        if (bean instanceof JList) {
            ((JList<?>) bean).addListSelectionListener(e -> {
                if (!e.getValueIsAdjusting()) {
                    if (properties.hasAttribute("SelectedValue")) {
                        beanChanged("SelectedValue");
                    }
                    beanChanged("SelectedIndex");
                }
            });
        }
        if (bean instanceof JTable) {
            final JTable table = (JTable) bean;
            table.getSelectionModel().addListSelectionListener(e -> {
                if (!e.getValueIsAdjusting()) {
                    beanChanged("SelectedRow");
                }
            });
            // A right-click selects the row under the pointer and fires "contextmenu" on the table's element.
            table.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    popup(e);
                }

                public void mouseReleased(MouseEvent e) {
                    popup(e);
                }

                private void popup(MouseEvent e) {
                    if (e.isPopupTrigger()) {
                        int row = table.rowAtPoint(e.getPoint());
                        if (row >= 0 && !table.isRowSelected(row)) {
                            table.setRowSelectionInterval(row, row);
                        }
                        XUI.dispatchEvent(element, XUI.CONTEXT_MENU);
                    }
                }
            });
        }
        if (bean instanceof JTabbedPane) {
            ((JTabbedPane) bean).addChangeListener(e -> beanChanged("SelectedIndex"));
        }
        if (bean instanceof Window) {
            ((Window) bean).addComponentListener(new ComponentAdapter() {
                public void componentShown(ComponentEvent e) {
                    beanChanged("Visible", true);
                }

                public void componentHidden(ComponentEvent e) {
                    beanChanged("Visible", true);
                }
            });
        }
        PropertyChangeListener l = e -> {
            String name = e.getPropertyName();
            if (name != null && !name.isEmpty()) {
                String attr = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                if (properties.hasAttribute(attr)) {
                    beanChanged(attr);
                }
            }
        };
        try {
            Method add = bean.getClass().getMethod("addPropertyChangeListener", PropertyChangeListener.class);
            add.invoke(bean, l);
        } catch (ReflectiveOperationException e) {
            // a bean without bound properties
        }
    }
}
