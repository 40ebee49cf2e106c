package com.interdim.funk.xui.ui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane of the UI document; its selected tab is the <code>SelectedIndex</code>
 * property. An index set before its tab exists (properties are applied before the tabs are
 * added) is selected as soon as that tab is added.
 */
public class XUITabbedPane extends JTabbedPane {

    /** A selected index waiting for its tab, or -1. */
    private int pendingIndex = -1;

    /** Creates an empty tabbed pane. */
    public XUITabbedPane() {
        super();
    }

    /** The index of the selected tab, -1 for none. */
    public int getSelectedIndex() {
        return super.getSelectedIndex();
    }

    /** Selects a tab; an index beyond the tabs is kept until that tab is added. */
    public void setSelectedIndex(int index) {
        if (index >= getTabCount()) {
            pendingIndex = index;
            return;
        }
        pendingIndex = -1;
        super.setSelectedIndex(index);
    }

    /** Adds a tab, then selects it when its index was waiting. */
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab(title, icon, component, tip, index);
        if (pendingIndex >= 0 && pendingIndex < getTabCount()) {
            int pending = pendingIndex;
            pendingIndex = -1;
            setSelectedIndex(pending);
        }
    }
}
