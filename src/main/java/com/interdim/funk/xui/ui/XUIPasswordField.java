package com.interdim.funk.xui.ui;

import javax.swing.JPasswordField;

/**
 * A password field of the UI document. A disabled field shows nothing, while
 * {@link #getText()} still answers the password it holds; enabling it shows the masked password
 * again.
 */
public class XUIPasswordField extends JPasswordField {

    /** The text held while the field is disabled; null while it is enabled. */
    private String hiddenText;

    /** Creates an empty password field. */
    public XUIPasswordField() {
        super();
    }

    /** The password, also while the field is disabled. */
    public String getText() {
        return (hiddenText != null) ? hiddenText : super.getText();
    }

    /** Sets the password; while the field is disabled, it is kept until it is enabled. */
    public void setText(String text) {
        if (hiddenText != null) {
            hiddenText = (text == null) ? "" : text;
        }
        else {
            super.setText(text);
        }
    }

    /** True when the field is enabled. */
    public boolean isEnabled() {
        return super.isEnabled();
    }

    /** Enables or disables the field, hiding or showing its password. */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled && hiddenText == null) {
            hiddenText = super.getText();
            super.setText("");
        }
        else if (enabled && hiddenText != null) {
            String text = hiddenText;
            hiddenText = null;
            super.setText(text);
        }
    }
}
