package com.interdim.funk.xui.ui.listeners;

import com.interdim.funk.xui.XUIPath;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;

/**
 * Shows a popup menu over the event's target control, at the mouse pointer. The menu is the
 * element the listener data's <code>popupMenu</code> XPath selects, bridged to a JPopupMenu.
 */
public class XUIShowPopupMenuListener extends XUIListener {

    /**
     * Constructor for the XUIShowPopupMenuListener object.
     *
     * @param listenerData The listener element.
     */
    public XUIShowPopupMenuListener(Element listenerData) {
        super(listenerData);
    }

    /**
     * Shows the menu when <code>isPopupMenuExist()</code>.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        if (!checkTarget(evt) || isStopEvent() || !applyListener() || !isPopupMenuExist()) {
            return;
        }
        Node menuElement = getPopupMenu();
        if (!(menuElement instanceof Element)) {
            return;
        }
        JPopupMenu menu = (JPopupMenu) getBridge((Element) menuElement).getObject();
        Object invoker = getBridge(getTarget()).getObject();
        if (invoker instanceof Component && ((Component) invoker).isShowing()) {
            Component component = (Component) invoker;
            Point point = new Point(0, component.getHeight());
            PointerInfo pointer = MouseInfo.getPointerInfo();
            if (pointer != null) {
                point = pointer.getLocation();
                SwingUtilities.convertPointFromScreen(point, component);
            }
            menu.show(component, point.x, point.y);
        }
    }

    /**
     * The menu element named by the listener data's <code>popupMenu</code>.
     *
     * @return The menu element, or null.
     */
    public Node getPopupMenu() {
        return getPopupMenu(attribute("popupMenu"));
    }

    /**
     * The menu element an XPath selects from the listener data.
     *
     * @param xpath The XPath.
     * @return The menu element, or null.
     */
    public Node getPopupMenu(String xpath) {
        if (xpath == null || "".equals(xpath)) {
            return null;
        }
        try {
            return XUIPath.getNode(getListenerData() != null ? getListenerData() : getTarget(), xpath);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Tells whether there is a menu to show.
     *
     * @return True if the menu element exists.
     */
    public boolean isPopupMenuExist() {
        return getPopupMenu() != null;
    }
}
