package com.interdim.funk.xui.ui;

import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A combo box of the UI document, usually over an {@link XUIListModel}. Its choice is the
 * <code>SelectedItem</code> property. With <code>EmptyWhenDisabled</code> set, a disabled combo
 * box shows no choice, while it keeps the one it has.
 */
public class XUIComboBox extends JComboBox implements Bridgeable {

    private Bridge bridge;

    private boolean emptyWhenDisabled;

    /** Creates an empty combo box. */
    public XUIComboBox() {
        this(new XUIListModel());
    }

    /**
     * Creates a combo box over a model.
     *
     * @param model the choices
     */
    public XUIComboBox(ComboBoxModel model) {
        super(model);
        final ListCellRenderer renderer = getRenderer();
        setRenderer(new ListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                // Index -1 is the shown choice.
                Object shown = (index == -1 && isShownEmpty()) ? "" : value;
                return renderer.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
            }
        });
    }

    /** Keeps the bridge (subclasses read their element through it). */
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    /** Chooses the item with that text; "" chooses none. */
    public void setSelectedItem(String item) {
        if (item == null || item.isEmpty()) {
            setSelectedIndex(-1);
        }
        else {
            super.setSelectedItem(item);
        }
    }

    /** A choice made in the list (by its index) goes through {@link #setSelectedItem(String)}. */
    public void setSelectedIndex(int index) {
        Object item = (index >= 0 && index < getItemCount()) ? getItemAt(index) : null;
        if (item instanceof String) {
            setSelectedItem((String) item);
        }
        else {
            super.setSelectedIndex(index);
        }
    }

    /** True when the combo box is enabled. */
    public boolean isEnabled() {
        return super.isEnabled();
    }

    /** Enables or disables the combo box (a disabled one may show no choice, see above). */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        repaint();
    }

    /** True when a disabled combo box shows no choice. */
    public boolean isEmptyWhenDisabled() {
        return emptyWhenDisabled;
    }

    /** Sets whether a disabled combo box shows no choice. */
    public void setEmptyWhenDisabled(boolean emptyWhenDisabled) {
        this.emptyWhenDisabled = emptyWhenDisabled;
        repaint();
    }

    private boolean isShownEmpty() {
        return emptyWhenDisabled && !isEnabled();
    }
}
