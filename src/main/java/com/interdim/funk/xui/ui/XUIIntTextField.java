package com.interdim.funk.xui.ui;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that takes only digits (a whole number of zero or more).
 */
public class XUIIntTextField extends XUITextField {

    /** Creates an empty number field. */
    public XUIIntTextField() {
        super();
        ((AbstractDocument) getDocument()).setDocumentFilter(new DigitsFilter());
    }

    /** Drops every character that is not a digit from what is typed or pasted. */
    private static class DigitsFilter extends DocumentFilter {

        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs)
            throws BadLocationException {
            super.insertString(fb, offset, digits(text), attrs);
        }

        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
            throws BadLocationException {
            super.replace(fb, offset, length, digits(text), attrs);
        }

        private static String digits(String text) {
            if (text == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder(text.length());
            for (int i = 0; i < text.length(); i++) {
                if (Character.isDigit(text.charAt(i))) {
                    sb.append(text.charAt(i));
                }
            }
            return sb.toString();
        }
    }
}
