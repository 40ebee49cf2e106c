package com.interdim.funk.xui.ui.listeners;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.MutationEvent;

/**
 * Base of the framework's DOM event listeners. XUI builds a listener from a
 * <code>&lt;listener&gt;</code> element, the listener data, which is the first constructor
 * argument, and registers it on an element of the document.
 * <p>
 * <code>handleEvent</code> only records the event and its target; subclasses act on it, either
 * after <code>super.handleEvent</code> or before it. <code>checkTarget</code>,
 * <code>applyListener</code> and <code>isStopEvent</code> may be called in any order, also before
 * <code>handleEvent</code> has run for the current event.
 * <p>
 * Stop events: when a listener's action is refused (an insert that found a duplicate, an add
 * without a name), it stops the current event. Listeners that run after it for the same event,
 * such as a close listener on the same OK button, then see <code>isStopEvent()</code> and leave
 * the dialog open. The mark ends when another event reaches a listener, or when the event thread
 * has finished the event.
 * <p>
 * Listener data attributes read here: <code>ifProperty</code> and <code>ifValue</code>: when both
 * are given, the listener applies only while that property of the event target equals the value
 * (names of their own, since listeners read <code>property</code> and <code>value</code> as data).
 */
public class XUIListener implements EventListener {
    /**
     * The event stopped by a refused action, or null.
     */
    private static volatile Event stoppedEvent;

    /**
     * The listener data, or null for listeners built without it.
     */
    private final Element listenerData;
    /**
     * The element the last event was sent to.
     */
    private Element target;

    /**
     * Constructor for listeners without listener data.
     */
    public XUIListener() {
        this(null);
    }

    /**
     * Constructor for the XUIListener object.
     *
     * @param listenerData The listener element.
     */
    public XUIListener(Element listenerData) {
        this.listenerData = listenerData;
    }

    /**
     * Records the event and its target. Takes no action.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        record(evt);
    }

    /**
     * Records the event and tells whether it is meant for this listener: its target is an
     * element and, for a mutation, the element the listener is registered on or that element's
     * properties. Changes deeper down that bubble up are not for this listener.
     *
     * @param evt The DOM event.
     * @return True if this listener should handle the event.
     */
    public boolean checkTarget(Event evt) {
        record(evt);
        if (target == null) {
            return false;
        }
        if (evt instanceof MutationEvent && evt.getCurrentTarget() instanceof Node) {
            Node registered = (Node) evt.getCurrentTarget();
            return target == registered || target.getParentNode() == registered;
        }
        return true;
    }

    /**
     * Decides whether this event acts: true unless the listener data names an
     * <code>ifProperty</code> and an <code>ifValue</code> that the target's properties do not hold.
     *
     * @return True if the listener applies.
     */
    public boolean applyListener() {
        if (listenerData == null || !listenerData.hasAttribute("ifProperty") || !listenerData.hasAttribute("ifValue")) {
            return true;
        }
        Element properties = targetPropertiesOrTarget();
        return properties != null
            && listenerData.getAttribute("ifValue").equals(properties.getAttribute(listenerData.getAttribute("ifProperty")));
    }

    /**
     * Tells whether an earlier listener has stopped the current event.
     *
     * @return True if the event is stopped.
     */
    public boolean isStopEvent() {
        return stoppedEvent != null;
    }

    /**
     * The element the current event was sent to: a control element, or a properties element for
     * property changes.
     *
     * @return The target element, or null before the first event.
     */
    public Element getTarget() {
        return target;
    }

    /**
     * The properties child of the target.
     *
     * @return The properties element, or null when the target has none (it is one itself).
     */
    public Element getTargetProperties() {
        return target == null ? null : XUI.getChildElement(target, "properties");
    }

    /**
     * The XUI of the document this listener lives in.
     *
     * @return The XUI instance.
     */
    public XUI getXUI() {
        Element context = context();
        return context == null ? null : XUI.getXUI(context);
    }

    /**
     * The bridge of a control, built if needed. A properties element stands for its control.
     *
     * @param e The control element or its properties.
     * @return The bridge.
     */
    public Bridge getBridge(Element e) {
        if ("properties".equals(e.getNodeName()) && e.getParentNode() instanceof Element) {
            e = (Element) e.getParentNode();
        }
        return Bridge.getOrCreateBridge(e, XUI.getXUI(e));
    }

    /**
     * Looks a model up from the listener data.
     *
     * @param name The model name.
     * @return The model element, or null.
     */
    public Element lookupModel(String name) {
        return lookupModel(name, context());
    }

    /**
     * Looks a model up from a context element.
     *
     * @param name The model name.
     * @param context The element the lookup starts from.
     * @return The model element, or null.
     */
    public Element lookupModel(String name, Element context) {
        return XUI.lookupModel(context, name);
    }

    /**
     * Marks the current event as stopped for the listeners after this one.
     *
     * @param evt The event being handled.
     */
    void stopEvent(Event evt) {
        stoppedEvent = evt;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                stoppedEvent = null;
            }
        });
    }

    /**
     * The listener data.
     *
     * @return The listener element, or null.
     */
    Element getListenerData() {
        return listenerData;
    }

    /**
     * An attribute of the listener data.
     *
     * @param name The attribute name.
     * @return Its value, "" when absent.
     */
    String attribute(String name) {
        return listenerData == null ? "" : listenerData.getAttribute(name);
    }

    /**
     * The properties of the target, or the target itself when it is a properties element.
     *
     * @return The element holding the target's properties, or null.
     */
    Element targetPropertiesOrTarget() {
        Element properties = getTargetProperties();
        return properties != null ? properties : target;
    }

    /**
     * The window that shows an element: the window of the nearest element, the element itself or
     * an ancestor, whose bean is a component.
     *
     * @param e The element.
     * @return The window, or null.
     */
    static Component windowOf(Element e) {
        for (Node n = e; n instanceof Element; n = n.getParentNode()) {
            Bridge bridge = Bridge.getBridge((Element) n);
            if (bridge != null && bridge.getObject() instanceof Component) {
                Component c = (Component) bridge.getObject();
                return c instanceof Window ? c : SwingUtilities.getWindowAncestor(c);
            }
        }
        return null;
    }

    private Element context() {
        return listenerData != null ? listenerData : target;
    }

    private void record(Event evt) {
        if (stoppedEvent != null && stoppedEvent != evt) {
            stoppedEvent = null;
        }
        Object t = evt.getTarget();
        if (t instanceof Element) {
            target = (Element) t;
        }
    }
}
