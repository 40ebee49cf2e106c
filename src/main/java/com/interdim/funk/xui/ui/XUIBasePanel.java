package com.interdim.funk.xui.ui;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;

import java.awt.LayoutManager;

import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * The base of the XUI panels. A panel shows the model named by the <code>model</code> attribute
 * of its element (or set with {@link #setModel(Element)}); <code>Refreshable</code> says whether
 * that model is fetched again each time the panel is shown.
 */
public class XUIBasePanel extends JPanel implements XUIModelComponent, Bridgeable {

    private Element element;

    private Element model;

    private boolean refreshable;

    /** Creates a panel with a flow layout. */
    public XUIBasePanel() {
        super();
    }

    /**
     * Creates a panel with a layout.
     *
     * @param layout the layout manager
     */
    public XUIBasePanel(LayoutManager layout) {
        super(layout);
    }

    /** Keeps the panel's element, which may name its model. */
    public void setBridge(Bridge bridge) {
        element = bridge.getDOMElement();
    }

    /** The panel's element, or null when it was not built from the document. */
    protected Element getElement() {
        return element;
    }

    /** The model shown: the one set, else the one named by the element's model attribute. */
    public Element getModel() {
        if (model == null && element != null && element.hasAttribute("model")) {
            model = XUI.lookupModel(element, element.getAttribute("model"));
        }
        return model;
    }

    /** Sets the model shown. */
    public void setModel(Element model) {
        this.model = model;
    }

    /** True when the model is fetched again each time the panel is shown. */
    public boolean isRefreshable() {
        return refreshable;
    }

    /** Sets whether the model is fetched again each time the panel is shown. */
    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }
}
