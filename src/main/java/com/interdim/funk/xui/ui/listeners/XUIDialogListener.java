package com.interdim.funk.xui.ui.listeners;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;

/**
 * The dialog machinery shared by the open, edit, close and insert listeners.
 * <p>
 * A dialog is a <code>class:XUIDialog</code> element with a <code>properties</code> child
 * (<code>Title</code>, <code>Visible</code>, <code>Value</code>) and an <code>items</code> child
 * holding <code>&lt;item name=".." value=".." [source=".."] [xpath=".."]/&gt;</code>, the dialog's
 * data record; its <code>children</code> names a model whose lists are copies of the edited object's
 * child elements (see <code>readChildren</code>). The listener data names the dialog with <code>dialog</code> (an XPath, e.g.
 * <code>xid('nasDialog')</code>) and may name the items with <code>items</code>, which then take
 * precedence; <code>dialogSource</code> (an XPath) names an items element used when
 * <code>items</code> is not given.
 * <p>
 * Opening sets <code>Value</code> to "", fills the items (<code>initItems</code>) and sets
 * <code>Visible="true"</code>: the dialog is modal, so <code>openDialog</code> returns after it
 * has closed. Closing sets <code>Visible="false"</code>. The close value, a String in
 * <code>Value</code>, is "0" when the dialog was accepted.
 */
public class XUIDialogListener extends XUIModelListener {
    /**
     * The XPath of the dialog element.
     */
    private String dialogXPath;
    /**
     * The XPath of the items element used when the listener data names no items.
     */
    private String dialogSource;
    /**
     * Set when openDialog has shown the dialog.
     */
    private boolean shown;
    /**
     * The sources of the items that hold an object's original value while the dialog is open.
     */
    private final Map savedSources = new LinkedHashMap();

    /**
     * Constructor for the XUIDialogListener object.
     *
     * @param listenerData The listener element.
     */
    public XUIDialogListener(Element listenerData) {
        super(listenerData);
        dialogXPath = attribute("dialog");
        dialogSource = attribute("dialogSource");
    }

    /**
     * Records the event; the dialog of an earlier event no longer counts as accepted.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        shown = false;
        super.handleEvent(evt);
    }

    /**
     * Opens the dialog (built on first use) and returns after it has closed. Nothing opens when
     * <code>isDialogExist()</code> is false.
     */
    public void openDialog() {
        shown = false;
        if (!isDialogExist()) {
            return;
        }
        getDialogObject();
        Element properties = getDialogProperties();
        properties.setAttribute("Value", "");
        initItems();
        shown = true;
        properties.setAttribute("Visible", "true");
        for (Object item : savedSources.keySet()) {
            ((Element) item).setAttribute("source", (String) savedSources.get(item));
        }
        savedSources.clear();
    }

    /**
     * Sets an item to an object's value. An item with a <code>source</code> holds that original
     * value there too, until the dialog has closed (e.g. to tell a changed make/model on close).
     *
     * @param item The item.
     * @param value The object's value.
     */
    void setOriginal(Element item, String value) {
        if (item.hasAttribute("source")) {
            if (!savedSources.containsKey(item)) {
                savedSources.put(item, item.getAttribute("source"));
            }
            item.setAttribute("source", value);
        }
        item.setAttribute("value", value);
    }

    /**
     * Closes the dialog. Closing a closed dialog does nothing.
     */
    public void closeDialog() {
        Element properties = getDialogProperties();
        if (properties != null && !"false".equals(properties.getAttribute("Visible"))) {
            properties.setAttribute("Visible", "false");
        }
    }

    /**
     * Tells whether the dialog can be opened: its element and properties exist.
     *
     * @return True if the dialog exists.
     */
    public boolean isDialogExist() {
        return getDialogProperties() != null;
    }

    /**
     * The dialog element: the one the <code>dialog</code> XPath selects, else the parent of the
     * items.
     *
     * @return The dialog element, or null.
     */
    public Element getDialog() {
        Element dialog = select(dialogXPath);
        if (dialog == null) {
            Element items = itemsByPath();
            if (items != null && items.getParentNode() instanceof Element) {
                dialog = (Element) items.getParentNode();
            }
        }
        return dialog;
    }

    /**
     * The dialog's bean, an XUIDialog.
     *
     * @return The dialog object, or null.
     */
    public Object getDialogObject() {
        Element dialog = getDialog();
        return dialog == null ? null : getBridge(dialog).getObject();
    }

    /**
     * The properties child of the dialog element.
     *
     * @return The properties element, or null.
     */
    public Element getDialogProperties() {
        return XUI.getChildElement(getDialog(), "properties");
    }

    /**
     * The items element: the one named by <code>items</code> or <code>dialogSource</code>, else
     * the dialog's own items child.
     *
     * @return The items element, or null.
     */
    public Element getItems() {
        Element items = itemsByPath();
        return items != null ? items : XUI.getChildElement(getDialog(), "items");
    }

    /**
     * The item children of the items element, in document order. The list is a snapshot, so it
     * stays usable after the dialog has closed.
     *
     * @return The items, or null when there is no items element.
     */
    public NodeList getItemsNodeList() {
        Element items = getItems();
        if (items == null) {
            return null;
        }
        final List list = new ArrayList();
        for (Node n = items.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "item".equals(n.getNodeName())) {
                list.add(n);
            }
        }
        return new NodeList() {
            public Node item(int index) {
                return index >= 0 && index < list.size() ? (Node) list.get(index) : null;
            }

            public int getLength() {
                return list.size();
            }
        };
    }

    /**
     * Fills the children model (see <code>readChildren</code>), then the items, calling
     * <code>initItem</code> for each, before the dialog shows.
     */
    public void initItems() {
        if (getChildrenModel() != null) {
            readChildren(getCurrentObject());
        }
        Element items = getItems();
        NodeList list = getItemsNodeList();
        for (int i = 0; list != null && i < list.getLength(); i++) {
            initItem(items, (Element) list.item(i));
        }
    }

    /**
     * The model named by the items element's <code>children</code>: its data holds one element a
     * list of the edited object's child elements (such as <code>checkList</code>), which the dialog
     * edits as tables.
     *
     * @return The model, or null.
     */
    Element getChildrenModel() {
        Element items = getItems();
        String name = items == null ? "" : items.getAttribute("children");
        return "".equals(name) ? null : lookupModel(name, items);
    }

    /**
     * Fills the children model from an object: each of its lists becomes a copy of the object's
     * child of that name, or empty when the object has none (or there is no object).
     *
     * @param object The object, or null.
     */
    void readChildren(Element object) {
        Element model = getChildrenModel();
        if (model == null) {
            return;
        }
        Element root = XUI.getOnlyChild(XUI.getChildElement(model, "data"));
        for (Object list : lists(root)) {
            Element source = XUI.getChildElement(object, ((Element) list).getNodeName());
            Node copy = source == null ? root.getOwnerDocument().createElementNS(null, ((Element) list).getNodeName())
                                       : root.getOwnerDocument().importNode(source, true);
            root.replaceChild(copy, (Element) list);
        }
        XUI.getXUI(model).setModelValid(model, true);
    }

    /**
     * Copies of the lists of the children model, for a new object.
     *
     * @return The copies, or null without a children model.
     */
    List children() {
        Element model = getChildrenModel();
        if (model == null) {
            return null;
        }
        List copies = new ArrayList();
        for (Object list : lists(XUI.getOnlyChild(XUI.getChildElement(model, "data")))) {
            copies.add(((Element) list).cloneNode(true));
        }
        return copies;
    }

    /**
     * Replaces the object's lists by those of the children model.
     *
     * @param object The element edited by the dialog.
     * @return True if there is a children model (the object may have changed).
     */
    boolean writeChildren(Element object) {
        List copies = children();
        for (int i = 0; copies != null && i < copies.size(); i++) {
            Element copy = (Element) object.getOwnerDocument().importNode((Node) copies.get(i), true);
            Element old = XUI.getChildElement(object, copy.getNodeName());
            if (old != null) {
                object.replaceChild(copy, old);
            } else {
                object.appendChild(copy);
            }
        }
        return copies != null;
    }

    private static List lists(Element root) {
        List lists = new ArrayList();
        for (Node n = root == null ? null : root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                lists.add(n);
            }
        }
        return lists;
    }

    /**
     * Resets one item: an item with <code>source</code> takes that value, an item with
     * <code>xpath</code> takes the value of the node it selects, any other item gets "".
     *
     * @param items The items element.
     * @param item The item.
     */
    public void initItem(Element items, Element item) {
        if (item.hasAttribute("source")) {
            item.setAttribute("value", item.getAttribute("source"));
        } else if (item.hasAttribute("xpath")) {
            readXPath(item);
        } else {
            item.setAttribute("value", "");
        }
    }

    /**
     * Sets an <code>xpath</code> item's value to the string value of its XPath now: the text of
     * the node it selects ("" for none), or "true"/"false" for a test.
     *
     * @param item The item.
     */
    private static void readXPath(Element item) {
        String value = "";
        try {
            value = XUIPath.getString(item, item.getAttribute("xpath"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        item.setAttribute("value", value);
    }

    /**
     * The value the dialog was closed with: "0" when accepted, "" while open or never opened.
     *
     * @return The close value, never null.
     */
    public String getDialogCloseValue() {
        Element properties = getDialogProperties();
        return properties == null ? "" : properties.getAttribute("Value");
    }

    /**
     * Sets the close value.
     *
     * @param v The close value.
     */
    public void setDialogCloseValue(String v) {
        Element properties = getDialogProperties();
        if (properties != null) {
            properties.setAttribute("Value", v);
        }
    }

    /**
     * Sets the close value from the listener data's <code>closeValue</code>, else from the
     * target's <code>closeValue</code> attribute, else "0".
     */
    public void setDialogCloseValue() {
        String value = attribute("closeValue");
        if ("".equals(value) && getTarget() != null) {
            value = getTarget().getAttribute("closeValue");
        }
        setDialogCloseValue("".equals(value) ? "0" : value);
    }

    /**
     * Replaces the XPath of the dialog.
     *
     * @param x The XPath.
     */
    public void setDialogXPath(String x) {
        dialogXPath = x;
    }

    /**
     * Replaces the XPath of the items element used when the listener data names no items.
     *
     * @param x The XPath.
     */
    public void setDialogSource(String x) {
        dialogSource = x;
    }

    /**
     * Tells whether the last openDialog call showed the dialog and it was closed with "0".
     *
     * @return True if the dialog was accepted.
     */
    boolean isAccepted() {
        return shown && "0".equals(getDialogCloseValue());
    }

    /**
     * The items as a map of item name to value, in document order; an <code>xpath</code> item
     * takes the value of its node as it is now. Items without a name are left out.
     *
     * @return The map.
     */
    Map itemsMap() {
        Map map = new LinkedHashMap();
        NodeList list = getItemsNodeList();
        for (int i = 0; list != null && i < list.getLength(); i++) {
            Element item = (Element) list.item(i);
            if (item.hasAttribute("xpath")) {
                readXPath(item);
            }
            if (!"".equals(item.getAttribute("name"))) {
                map.put(item.getAttribute("name"), item.getAttribute("value"));
            }
        }
        return map;
    }

    /**
     * Writes the items into an object: each named item's value becomes the attribute of that
     * name. An empty value does not create an attribute the object lacks.
     *
     * @param object The element edited by the dialog.
     * @return True if an attribute changed.
     */
    boolean writeItems(Element object) {
        boolean changed = false;
        Map map = itemsMap();
        for (Object key : map.keySet()) {
            String name = (String) key;
            String value = (String) map.get(key);
            if (object.hasAttribute(name) ? !value.equals(object.getAttribute(name)) : !"".equals(value)) {
                object.setAttribute(name, value);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * The object the dialog edits: <code>model('m')/</code> followed by the <code>to</code> of the
     * mapping the listener data names, or else the single element in the model's data.
     *
     * @return The object, or null.
     */
    Element getCurrentObject() {
        String mappingName = attribute("mapping");
        String modelName = attribute("model");
        if (!"".equals(mappingName) && !"".equals(modelName)) {
            Element mapping = XUI.getMapping(getListenerData(), mappingName);
            if (mapping != null) {
                return select("model('" + modelName + "')/" + mapping.getAttribute("to"));
            }
        }
        return XUI.getOnlyChild(XUI.getChildElement(getModel(), "data"));
    }

    /**
     * Evaluates an XPath from the listener data.
     *
     * @param xpath The XPath; may be empty.
     * @return The selected element, or null.
     */
    Element select(String xpath) {
        if (xpath == null || "".equals(xpath)) {
            return null;
        }
        try {
            Node node = XUIPath.getNode(getListenerData(), xpath);
            return node instanceof Element ? (Element) node : null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private Element itemsByPath() {
        Element items = select(attribute("items"));
        return items != null ? items : select(dialogSource);
    }
}
