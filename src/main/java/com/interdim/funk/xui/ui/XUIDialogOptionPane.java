package com.interdim.funk.xui.ui;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Message boxes. {@link #createDialog(Object, int, int, String, Component)} may be called from
 * any thread: the box is shown on the event thread and the caller waits for the answer.
 */
public class XUIDialogOptionPane extends JOptionPane {

    /**
     * Creates an option pane.
     *
     * @param message the message: a String, an array of them, or a component
     * @param messageType a JOptionPane message type
     * @param optionType a JOptionPane option type; -1 gives one OK button
     */
    public XUIDialogOptionPane(Object message, int messageType, int optionType) {
        super(message, messageType, optionType);
    }

    /**
     * Shows a modal message box and waits for the user's answer.
     *
     * @param message the message: a String or a component (such as a panel of labels)
     * @param messageType a JOptionPane message type (ERROR_MESSAGE, INFORMATION_MESSAGE, ...)
     * @param optionType a JOptionPane option type; -1 gives one OK button
     * @param title the title of the box
     * @param parent the component the box is placed over, may be null
     * @return the index of the chosen option (0 = OK or Yes, 1 = No, 2 = Cancel), or -1 when the
     *         box was closed without a choice
     */
    public static int createDialog(final Object message, final int messageType, final int optionType,
                                   final String title, final Component parent) {
        final int[] answer = {CLOSED_OPTION};
        UI.runOnEventThread(new Runnable() {
            public void run() {
                XUIDialogOptionPane pane = new XUIDialogOptionPane(message, messageType, optionType);
                JDialog dialog = pane.createDialog(parent, title);
                dialog.setVisible(true);
                dialog.dispose();
                answer[0] = pane.getAnswer();
            }
        });
        return answer[0];
    }

    /** The index of the option chosen, or CLOSED_OPTION. */
    private int getAnswer() {
        Object chosen = getValue();
        if (chosen == null || chosen == UNINITIALIZED_VALUE) {
            return CLOSED_OPTION;
        }
        Object[] options = getOptions();
        if (options == null) {
            return (chosen instanceof Integer) ? ((Integer) chosen).intValue() : CLOSED_OPTION;
        }
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals(chosen)) {
                return i;
            }
        }
        return CLOSED_OPTION;
    }
}
