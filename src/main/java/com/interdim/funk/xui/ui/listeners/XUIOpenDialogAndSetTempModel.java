package com.interdim.funk.xui.ui.listeners;

import com.interdim.funk.xui.XUI;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Opens a dialog on a copy of an object. Before the items are filled, the data of the temporary
 * model (the listener data's <code>model</code>, e.g. "tempNAS") is replaced by a deep copy of
 * the data of <code>origModel</code> (e.g. the clipboard model, or a model holding a template
 * object), fetched first when it has a link and is not valid. A clipboard model's data holds
 * <code>clipboard/&lt;object&gt;</code>; then the object itself is copied, so the temporary
 * model's data always holds the object. The dialog then edits the copy: each item whose name is
 * an attribute of the copied object takes that attribute's value.
 */
public class XUIOpenDialogAndSetTempModel extends XUIOpenDialogListener {

    /**
     * Constructor for the XUIOpenDialogAndSetTempModel object.
     *
     * @param listenerData The listener element.
     */
    public XUIOpenDialogAndSetTempModel(Element listenerData) {
        super(listenerData);
    }

    /**
     * Copies the original model's data into the temporary model, then fills the items.
     */
    public void initItems() {
        Element tempModel = getModel();
        Element origModel = lookupModel(attribute("origModel"));
        if (tempModel != null && origModel != null) {
            if (XUI.getChildElement(origModel, "link") != null) {
                getModelDataIfInvalid(origModel);
            }
            Element tempData = XUI.getChildElement(tempModel, "data");
            if (tempData == null) {
                tempData = (Element) tempModel.appendChild(tempModel.getOwnerDocument().createElementNS(null, "data"));
            }
            while (tempData.getFirstChild() != null) {
                tempData.removeChild(tempData.getFirstChild());
            }
            Element origData = XUI.getChildElement(origModel, "data");
            Element clipboard = XUI.getOnlyChild(origData);
            if (clipboard != null && "clipboard".equals(clipboard.getNodeName())) {
                origData = clipboard;
            }
            for (Node n = origData == null ? null : origData.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    tempData.appendChild(n.cloneNode(true));
                }
            }
            XUI.getXUI(tempModel).setModelValid(tempModel, true);
        }
        super.initItems();
    }

    /**
     * Resets the item, then takes the copied object's attribute of the item's name when it has
     * one (see <code>setOriginal</code>).
     *
     * @param items The items element.
     * @param item The item.
     */
    public void initItem(Element items, Element item) {
        super.initItem(items, item);
        Element object = getCurrentObject();
        if (object != null && object.hasAttribute(item.getAttribute("name"))) {
            setOriginal(item, object.getAttribute(item.getAttribute("name")));
        }
    }
}
