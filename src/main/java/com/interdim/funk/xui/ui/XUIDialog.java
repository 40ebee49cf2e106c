package com.interdim.funk.xui.ui;

import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A modal dialog of the UI document. Setting its <code>Visible</code> property to "true" shows it
 * and returns once it is closed; its <code>Value</code> property is the close value ("0" = OK).
 * Closing it by the window's close box sets the close value to "-1"
 * ({@link JOptionPane#CLOSED_OPTION}). Whenever it is hidden it writes <code>Visible="false"</code>
 * back, so that the next opening changes the property again.
 */
public class XUIDialog extends JDialog implements Bridgeable {

    private Bridge bridge;

    private String value = "";

    private Component focusOn;

    /** True while the dialog writes Visible="true" before it shows itself. */
    private boolean opening;

    /** Creates a modal dialog without an owner frame. */
    public XUIDialog() {
        this((Frame) null);
    }

    /**
     * Creates a modal dialog.
     *
     * @param owner the frame it belongs to, may be null
     */
    public XUIDialog(Frame owner) {
        super(owner, true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setValue(Integer.toString(JOptionPane.CLOSED_OPTION));
                setVisible(false);
            }

            public void windowOpened(WindowEvent e) {
                if (focusOn != null) {
                    focusOn.requestFocusInWindow();
                }
            }
        });
    }

    /** Keeps the bridge, through which the dialog writes its Visible and Value properties. */
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    /** The close value. */
    public String getValue() {
        return value;
    }

    /** Sets the close value. */
    public void setValue(String value) {
        this.value = (value == null) ? "" : value;
        if (bridge != null) {
            UI.setProperty(bridge.getDOMElement(), "Value", this.value);
        }
    }

    /** The button pressed by the Enter key. */
    public JButton getDefaultButton() {
        return getRootPane().getDefaultButton();
    }

    /** Sets the button pressed by the Enter key. */
    public void setDefaultButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }

    /** The component that gets the focus when the dialog opens. */
    public Component getFocusOn() {
        return focusOn;
    }

    /** Sets the component that gets the focus when the dialog opens. */
    public void setFocusOn(Component component) {
        focusOn = component;
    }

    /** True while the dialog is shown. */
    public boolean isVisible() {
        return super.isVisible();
    }

    /**
     * Shows the dialog (modal: returns when it is closed) or hides it. A dialog without a size
     * is packed first and placed over its owner.
     */
    public void setVisible(boolean visible) {
        if (visible == isVisible() || (visible && opening)) {
            return;
        }
        if (visible) {
            if (getWidth() == 0 || getHeight() == 0) {
                pack();
            }
            Window owner = getOwner();
            setLocationRelativeTo((owner != null && owner.isShowing()) ? owner : null);
            if (bridge != null) {
                opening = true;
                try {
                    UI.setProperty(bridge.getDOMElement(), "Visible", "true");
                }
                finally {
                    opening = false;
                }
            }
            super.setVisible(true);
        }
        else {
            super.setVisible(false);
            if (bridge != null) {
                UI.setProperty(bridge.getDOMElement(), "Visible", "false");
            }
        }
    }
}
