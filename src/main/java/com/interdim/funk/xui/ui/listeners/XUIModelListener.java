package com.interdim.funk.xui.ui.listeners;

import com.interdim.funk.xui.ModelException;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.ParentComponentSource;

import java.awt.Component;

import org.w3c.dom.Element;

/**
 * A listener that works on a model: the model named by the listener data's <code>model</code>
 * attribute. The model methods go through the XUI model API, report failures to the user through
 * the frame, and answer whether they succeeded instead of throwing.
 */
public class XUIModelListener extends XUIListener implements ParentComponentSource {

    /**
     * Constructor for the XUIModelListener object.
     *
     * @param listenerData The listener element.
     */
    public XUIModelListener(Element listenerData) {
        super(listenerData);
    }

    /**
     * The model named by the listener data's <code>model</code> attribute.
     *
     * @return The model element, or null.
     */
    public Element getModel() {
        String name = attribute("model");
        return "".equals(name) ? null : lookupModel(name);
    }

    /**
     * Fetches the data of this listener's model.
     *
     * @return True if the data was fetched.
     */
    public boolean getModelData() {
        return getModelData(getModel());
    }

    /**
     * Fetches the data of a model.
     *
     * @param model The model element.
     * @return True if the data was fetched.
     */
    public boolean getModelData(Element model) {
        if (model == null) {
            return false;
        }
        try {
            XUI.getXUI(model).getModelData(model, this, true);
            return true;
        } catch (ModelException ex) {
            return false;
        }
    }

    /**
     * Fetches the data of a model unless it is valid already.
     *
     * @param model The model element.
     * @return True if the model holds valid data afterwards.
     */
    public boolean getModelDataIfInvalid(Element model) {
        if (model == null) {
            return false;
        }
        try {
            XUI.getXUI(model).getModelDataIfInvalid(model, this, true);
            return true;
        } catch (ModelException ex) {
            return false;
        }
    }

    /**
     * Sends the data of this listener's model.
     *
     * @return True if it was sent.
     */
    public boolean putModelData() {
        return putModelData(getModel());
    }

    /**
     * Sends the data of a model; a model without a link only keeps it.
     *
     * @param model The model element.
     * @return True if it was sent.
     */
    public boolean putModelData(Element model) {
        if (model == null) {
            return false;
        }
        try {
            XUI.getXUI(model).putModelData(model);
            return true;
        } catch (ModelException ex) {
            return false;
        }
    }

    /**
     * The parent of the message boxes shown for this listener: the window that holds the event's
     * target, or else the window of the listener element's control.
     *
     * @return The window, or null.
     */
    public Component getParentComponent() {
        Component window = getTarget() == null ? null : windowOf(getTarget());
        if (window == null && getListenerData() != null) {
            window = windowOf(getListenerData());
        }
        return window;
    }
}
