package com.interdim.funk.xui.ui;

import com.dorroto.logging.Level;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * A list (or combo box) model over elements of a data model. The model element names the data
 * model in <code>model</code>; the items are the element children named <code>itemTagName</code>
 * (any element when absent) of the node the XPath in <code>list</code> selects from the model's
 * <code>data</code> element (the data root when absent). An item shows its <code>id</code>
 * attribute, else its <code>name</code> attribute, else its text. The list is read again
 * ({@link #setList()}) whenever the data model changes, or an element that its XPath names by
 * <code>xid()</code> (such as a dialog's items, which follow its controls).
 */
public class XUIListModel extends AbstractListModel implements ComboBoxModel, Bridgeable {

    private Bridge bridge;

    private Element element;

    private Element model;

    private NodeList list;

    private List items = new ArrayList();

    private Object selectedItem;

    /** Creates an empty list model; it gets its element through {@link #setBridge(Bridge)}. */
    public XUIListModel() {
    }

    /** Finds the data model, reads the list and follows the model's changes. */
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
        element = bridge.getDOMElement();
        String modelName = element.getAttribute("model");
        model = "".equals(modelName) ? null : XUI.lookupModel(element, modelName);
        if (model != null) {
            ((EventTarget) model).addEventListener("DOMSubtreeModified", new EventListener() {
                public void handleEvent(Event evt) {
                    if (evt.getTarget() != model) {
                        reload();
                    }
                }
            }, false);
        }
        Matcher named = Pattern.compile("xid\\('([^']*)'\\)").matcher(element.getAttribute("list"));
        while (named.find()) {
            Element node = XUI.getXUI(element).getElementById(named.group(1));
            if (node != null) {
                ((EventTarget) node).addEventListener("DOMSubtreeModified", evt -> reload(), false);
            }
        }
        setList();
    }

    /** Reads the list again (on the event thread) and then tells the views. */
    private void reload() {
        Runnable reload = new Runnable() {
            public void run() {
                setList();
                fireContentsChanged(XUIListModel.this, 0, Integer.MAX_VALUE);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            reload.run();
        }
        else {
            SwingUtilities.invokeLater(reload);
        }
    }

    /**
     * Reads the items from the data model again (the views are told afterwards). Subclasses
     * extend it to prepare their own view of the list.
     */
    public void setList() {
        list = null;
        Element data = XUI.getChildElement(model, "data");
        if (data != null) {
            String path = element.getAttribute("list");
            Node parent = null;
            if ("".equals(path)) {
                parent = XUI.getOnlyChild(data);
            }
            else {
                try {
                    parent = XUIPath.getNode(data, path);
                }
                catch (Exception e) {
                    if (bridge.getXUI() != null) {
                        bridge.getXUI().logn(Level.SEVERE, "Exception caught while selecting node", e, element,
                                             "SELECT_NODE_FAILURE_LOG_INFO");
                    }
                }
            }
            if (parent != null) {
                list = parent.getChildNodes();
            }
        }
        items = new ArrayList();
        String tag = getItemTagName();
        for (int i = 0; list != null && i < list.getLength(); i++) {
            if (isItem(list.item(i), tag)) {
                items.add(getItemText(list.item(i)));
            }
        }
    }

    /** The child nodes of the list's parent (items and other nodes), or null before data came. */
    public NodeList getList() {
        return list;
    }

    /** The tag name of the item elements; "*" for any element. */
    public String getItemTagName() {
        String tag = (element == null) ? "" : element.getAttribute("itemTagName");
        return "".equals(tag) ? "*" : tag;
    }

    /** The text of the item at an index, or null out of range. */
    public Object getElementAt(int index) {
        return (index >= 0 && index < items.size()) ? items.get(index) : null;
    }

    /** The number of items. */
    public int getSize() {
        return items.size();
    }

    /** The item chosen in a combo box. */
    public Object getSelectedItem() {
        return selectedItem;
    }

    /** Chooses an item of a combo box. */
    public void setSelectedItem(Object item) {
        if ((item == null) ? selectedItem != null : !item.equals(selectedItem)) {
            selectedItem = item;
            fireContentsChanged(this, -1, -1);
        }
    }

    /** True when a node is an item element of the given tag ("*" for any). */
    static boolean isItem(Node node, String tag) {
        return node.getNodeType() == Node.ELEMENT_NODE && ("*".equals(tag) || tag.equals(node.getNodeName()));
    }

    /** What an item shows: its id attribute, else its name attribute, else its text. */
    static String getItemText(Node node) {
        Element item = (Element) node;
        if (item.hasAttribute("id")) {
            return item.getAttribute("id");
        }
        if (item.hasAttribute("name")) {
            return item.getAttribute("name");
        }
        return item.getTextContent().trim();
    }
}
