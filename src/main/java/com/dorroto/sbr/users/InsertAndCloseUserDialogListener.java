/*
 * Guards row insertion in a user dialog. addRow runs Users.checkDialogValues over the name and
 * checkbox controls and calls the inherited addRow only when that check passes; a rejection or any
 * exception returns false. The class also validates qualified user names of the form
 * \\QUALIFIER\USER, and badUser shows an error dialog that explains that format and then moves
 * focus to a given component. The forbidden characters appear both in the display string used by
 * badUser and in the case labels of validateQualifiedUser, so the two must list the same set.
 */
package com.dorroto.sbr.users;

import com.dorroto.sbr.SBRInsertAndCloseDialog;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUIRowColumnPanel;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.w3c.dom.Element;

public class InsertAndCloseUserDialogListener extends SBRInsertAndCloseDialog {
    private Element listenerData;
    private Element nameControl;
    private Element useProfileCheckboxControl;
    private Element maxConnectionsCheckboxControl;
    private Element parentDialog;

    public InsertAndCloseUserDialogListener(
        Element listenerData,
        Element table,
        Element nameControl,
        Element useProfileCheckboxControl,
        Element maxConnectionsCheckboxControl,
        Element parentDialog) {
        // The superclass gets only listenerData, table and nameControl; the other controls are
        // kept here just to pass them to the validation in addRow.
        super(listenerData, table, nameControl);
        this.listenerData                    = listenerData;
        this.nameControl                     = nameControl;
        this.useProfileCheckboxControl       = useProfileCheckboxControl;
        this.maxConnectionsCheckboxControl   = maxConnectionsCheckboxControl;
        this.parentDialog                    = parentDialog;
    }

    // Check that the dialog values are okay, then call the super's addRow.
    public boolean addRow() {
        try {
            if (!Users.checkDialogValues(
                listenerData,
                nameControl,
                useProfileCheckboxControl,
                maxConnectionsCheckboxControl,
                parentDialog)) {
                // super.addRow is not called, so this method adds no row when validation rejects
                // the values.
                return false;
            } else {
                return super.addRow();
            }
        } catch (Exception e) {
            // Any exception from validation or insertion is printed and turned into false, so
            // callers see a failed insert instead of an exception.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The array, the display string below and the case labels in validateQualifiedUser must all
     * list the same sixteen characters.
     */
    final static char[] INVALID_USER_NAME_CHARS =
        { '\\', '/', '"', '[', ']', ':', '|', '<', '>', '+', '=', ';', ',', '?', '*', '@' };
    final static String INVALID_USER_NAME_CHARS_STRING = "\\ / \" [ ] : | < > + = ; , ? * @";


    /**
     * type is used in upper and lower case to build the message; for example type "Gateway" shows
     * the format as "\\GATEWAY\USER". Focus is requested on focusTo only after the createDialog
     * call returns.
     */
    void badUser(String type, String title, XUIDialog parent, Component focusTo) {
        XUIRowColumnPanel panel = new XUIRowColumnPanel();
        panel.setColumns(1);
        panel.add(new JLabel("The qualified " + type.toLowerCase() + " user name must be in the format \"\\\\" +
                             type.toUpperCase() + "\\USER\"."));
        panel.add(new JLabel("The " +
            type.toUpperCase() + " component must not be empty and must not contain a backslash ('\\')."));
        panel
        .add(new JLabel(
                "The USER component must not be empty, must not consist entirely of periods and/or spaces, and must not contain these characters:"));
        panel.add(new JLabel(INVALID_USER_NAME_CHARS_STRING));
        XUIDialogOptionPane.createDialog(
                                         panel,
                                         JOptionPane.ERROR_MESSAGE,
                                         JOptionPane.DEFAULT_OPTION,
                                         title,
                                         parent);
        focusTo.requestFocusInWindow();
    }


    boolean validateQualifiedUser(String qualifiedUser) {
        // The qualified user format is \\GATEWAY\USER.  GATEWAY is the "type".

        // Quick check for what appears to be correct.
        if (!qualifiedUser.startsWith("\\\\")) {
            return false;
        }

        // Check the GATEWAY component.

        int backslashIndex = qualifiedUser.indexOf('\\', 2);  // Search after "\\".
        // A name with no third backslash, such as "\\GW", has no USER part and is rejected.
        if (backslashIndex < 0) {
            return false;
        }

        // For "\\GW\bob" backslashIndex is 4, so the qualification is "GW" and the user part is
        // "bob".
        String qualification = qualifiedUser.substring(2, backslashIndex);
        // "\\\bob" finds the backslash at index 2, which leaves an empty qualification.
        if (qualification.length() < 1) {
            return false;
        } else if (qualification.indexOf('\\') >= 0) {
            return false;
        }

        // Check the USER component.

        String user = qualifiedUser.substring(backslashIndex + 1);

        // Stays true for an empty user part, because the loop never runs, so "\\GW\" is rejected
        // by the check below.
        boolean allSpacesOrDots = true;

        // A backslash in the user part is rejected here, so a valid name has exactly two
        // components.
        for (int i = 0; i < user.length(); i++) {
            char c = user.charAt(i);
            switch (c) {
            case '\\':
            case '/':
            case '"':
            case '[':
            case ']':
            case ':':
            case '|':
            case '<':
            case '>':
            case '+':
            case '=':
            case ';':
            case ',':
            case '?':
            case '*':
            case '@':
                return false;
            case ' ':
            case '.':
                // Leave allSpacesOrDots as true.
                break;
            default:
                allSpacesOrDots = false;
                break;
            }
        }

        // For example "..." or " . " is rejected, while "a." passes because 'a' cleared the flag.
        if (allSpacesOrDots) {
            return false;
        }

        return true;
    }

}
