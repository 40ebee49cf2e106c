/*
 * A menu item that selects the tree node named by its own text when its bridged DOM element fires
 * DOMActivate. It is enabled only while the frame is browseable and that node is accessible.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;

import javax.swing.JMenuItem;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public class PanelMenuItem extends JMenuItem implements Bridgeable, EventListener {

    private SBRTreeFrame frame;

    public PanelMenuItem(SBRTreeFrame treeFrame) {
        frame = treeFrame;
    }

    public void setBridge(Bridge bridge) {
        Element element = bridge.getDOMElement();
        EventTarget target = (EventTarget) element;
        target.addEventListener("DOMActivate", this, false);
    }

    public void handleEvent(Event evt) {
        frame.selectTreeNode(getText());
    }

    public void setBrowseable(boolean browseable) {
        // The setters each take one flag and ask the frame for the other, so a change to either
        // recomputes the same AND.
        computeIfEnabled(browseable, frame.isAccessible(getText()));
    }

    public void setAccessible(boolean accessible) {
        computeIfEnabled(frame.isBrowseable(), accessible);
    }

    public void computeIfEnabled(boolean browseable, boolean accessible) {
        if (browseable && accessible) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
