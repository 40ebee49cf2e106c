package com.interdim.funk.xui.ui;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A list of the UI document, usually over an {@link XUIListModel}. Its selection is the
 * <code>SelectedIndex</code> / <code>SelectedValue</code> properties. A double click on an item
 * activates the list: a <code>DOMActivate</code> event is fired on its element.
 */
public class XUIList extends JList implements Bridgeable {

    private Bridge bridge;

    /** Creates an empty list. */
    public XUIList() {
        this(new XUIListModel());
    }

    /**
     * Creates a list showing a model.
     *
     * @param model the items
     */
    public XUIList(ListModel model) {
        super(model);
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && bridge != null && isEnabled()
                    && locationToIndex(e.getPoint()) != -1) {
                    XUI.dispatchEvent(bridge.getDOMElement(), "DOMActivate");
                }
            }
        });
    }

    /** Keeps the bridge, through which a double click is reported. */
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Selects an item by its index given as text; -1, empty or an index out of range clears
     * the selection.
     */
    public void setSelectedIndex(String index) {
        int i;
        try {
            i = Integer.parseInt(index.trim());
        }
        catch (NumberFormatException e) {
            i = -1;
        }
        if (i < 0 || i >= getModel().getSize()) {
            clearSelection();
        }
        else {
            setSelectedIndex(i);
            ensureIndexIsVisible(i);
        }
    }

    /** Selects the item showing a text; a text no item shows clears the selection. */
    public void setSelectedValue(String value) {
        clearSelection();
        setSelectedValue(value, true);
    }
}
