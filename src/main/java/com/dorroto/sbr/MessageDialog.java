/*
 * Builds a progress dialog from a JOptionPane whose message is a label, a spacer and a progress
 * bar, with a single Cancel option. The dialog is created in the constructor, and the setters
 * change the label and bar in place. setVisible packs the dialog and centres it on the parent when
 * showing, and disposes it when hiding.
 */
package com.dorroto.sbr;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class MessageDialog extends JOptionPane
{
    private Component parent;
    private JDialog dialog;
    private JProgressBar progressBar;
    private JLabel messageLabel;
    private String title;

    public MessageDialog(Frame parent, String title, String message)
    {
        this.title = title;
        this.parent = parent;
        messageLabel = new JLabel();
        progressBar = new JProgressBar();
        Object[] msgs = 
        {
            messageLabel,
            null,
            progressBar
        };
        messageLabel.setText(message);
        JLabel separator = new JLabel();
        // The empty 250 by 3 label gives the message area a minimum width and a small gap between
        // the label and the bar.
        separator.setPreferredSize(new Dimension(250, 3));
        // The spacer is put in the array before setMessage, so the pane receives all three
        // components.
        msgs[1] = separator;
        setMessage(msgs);
        setMessageType(JOptionPane.PLAIN_MESSAGE);
        setOptions(new String[]{"Cancel"});
        dialog = createDialog(parent, title);
        // Closing from the window frame disposes the dialog instead of only hiding it.
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }
    
    JDialog getDialog()
    {
        return dialog;
    }
    
    void setProgressMessage(String message)
    {
        messageLabel.setText(message);
    }
    
    void setProgressValue(int value)
    {
        progressBar.setValue(value);
    }
    
    void setProgressIndeterminate(boolean indeterminate)
    {
        progressBar.setIndeterminate(indeterminate);
    }
    
    void setProgressRange(int min, int max)
    {
        progressBar.setMinimum(min);
        progressBar.setMaximum(max);
    }
    
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            // A new dialog is created only when none exists; a dialog hidden and disposed earlier
            // is reused, and pack realizes it again.
            if (dialog == null)
            {
                dialog = createDialog(parent, title);
                dialog.setDefaultCloseOperation(
                    WindowConstants.DISPOSE_ON_CLOSE);
            }
            dialog.pack();
            dialog.setLocationRelativeTo(parent);
            dialog.setVisible(true);
        }
        else
        {
            dialog.setVisible(false);
            dialog.dispose();
        }
    }
}
