package com.interdim.funk.xui.ui;

import javax.swing.JTextField;

/**
 * A text field of the UI document. Its text is the <code>Text</code> property (XUI writes what
 * the user types back into it). With <code>EmptyWhenDisabled</code> set, a disabled field shows
 * no text, while {@link #getText()} still answers the text it holds; enabling it shows that text
 * again.
 */
public class XUITextField extends JTextField {

    private boolean emptyWhenDisabled;

    /** The text held while the field shows none; null while it shows its text. */
    private String hiddenText;

    /** Creates an empty text field. */
    public XUITextField() {
        super();
    }

    /** The field's text, also while it is hidden by EmptyWhenDisabled. */
    public String getText() {
        return (hiddenText != null) ? hiddenText : super.getText();
    }

    /** Sets the text; while it is hidden, it is kept until the field is enabled. */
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

    /** Enables or disables the field, hiding or showing its text as EmptyWhenDisabled says. */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateShownText();
    }

    /** True when a disabled field shows no text. */
    public boolean isEmptyWhenDisabled() {
        return emptyWhenDisabled;
    }

    /** Sets whether a disabled field shows no text. */
    public void setEmptyWhenDisabled(boolean emptyWhenDisabled) {
        this.emptyWhenDisabled = emptyWhenDisabled;
        updateShownText();
    }

    private void updateShownText() {
        boolean hide = emptyWhenDisabled && !isEnabled();
        if (hide && hiddenText == null) {
            // Kept first, so that getText() answers the held text while the shown one is cleared.
            hiddenText = super.getText();
            super.setText("");
        }
        else if (!hide && hiddenText != null) {
            String text = hiddenText;
            hiddenText = null;
            super.setText(text);
        }
    }
}
