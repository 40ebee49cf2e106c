package com.interdim.funk.xui.ui.listeners;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;

/**
 * Copy and paste of table rows through a clipboard model, whose data holds
 * <code>clipboard/&lt;row&gt;</code>.
 * <p>
 * Copy: the listener data names the clipboard model in <code>destModel</code>; the selected row
 * is copied into it, replacing what it held. Paste: without <code>destModel</code>, the row in
 * the clipboard of the listener data's <code>model</code> is inserted into the table as a new
 * row (its attributes), unless the table holds its primary attribute value already.
 */
public class XUITransferListener extends XUITableListener {
    /**
     * Whether a copied row takes its child elements along.
     */
    private final boolean deep;

    /**
     * Constructor for the XUITransferListener object.
     *
     * @param listenerData The listener element.
     * @param table The table element.
     * @param deep True to copy a row with its child elements.
     */
    public XUITransferListener(Element listenerData, Element table, boolean deep) {
        super(listenerData, table);
        this.deep = deep;
    }

    /**
     * Copies or pastes.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        if (!checkTarget(evt) || isStopEvent()) {
            return;
        }
        if (applyListener()) {
            transfer(null);
        }
    }

    /**
     * Copies a row into the clipboard model, or pastes the clipboard's row into the table.
     *
     * @param newRow The row to transfer; when it is not an element, the selected row (copy) or
     *               the clipboard's row (paste).
     * @return The row copied into the clipboard or inserted into the table, or null.
     */
    public Element transfer(Object newRow) {
        Element source = newRow instanceof Element ? (Element) newRow : null;
        String destModelName = getDestModelName();
        if (!"".equals(destModelName)) {
            if (source == null) {
                source = getRow();
            }
            Element destModel = lookupModel(destModelName);
            if (source == null || destModel == null) {
                return null;
            }
            Element clipboard = child(child(destModel, "data"), "clipboard");
            while (clipboard.getFirstChild() != null) {
                clipboard.removeChild(clipboard.getFirstChild());
            }
            Node copy = clipboard.getOwnerDocument().importNode(source, deep);
            return (Element) clipboard.appendChild(copy);
        }
        if (source == null) {
            Element clipboard = XUI.getChildElement(XUI.getChildElement(getModel(), "data"), "clipboard");
            source = XUI.getOnlyChild(clipboard);
        }
        if (source == null) {
            return null;
        }
        Map row = new LinkedHashMap();
        NamedNodeMap attributes = source.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attr = (Attr) attributes.item(i);
            row.put(attr.getName(), attr.getValue());
        }
        if (Tables.contains(getTableObject(), row)) {
            XUIDialogOptionPane.createDialog("An item with that name already exists.", JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Paste Error",
                getParentComponent());
            return null;
        }
        int index = Tables.model(getTableObject()).insertRow(row);
        return index < 0 ? null : Tables.model(getTableObject()).getRowElement(index);
    }

    /**
     * The name of the model copied rows go to: the listener data's <code>destModel</code>.
     *
     * @return The model name, "" for a paste listener.
     */
    public String getDestModelName() {
        return attribute("destModel");
    }

    private static Element child(Element parent, String name) {
        Element child = XUI.getChildElement(parent, name);
        if (child == null) {
            child = (Element) parent.appendChild(parent.getOwnerDocument().createElementNS(null, name));
        }
        return child;
    }
}
