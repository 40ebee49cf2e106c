package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.listeners.XUICloseDialogListener;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Name validation and closing the dialog: the dialog closes only when its name control holds a
 * name that is not blank. Cancel (a button whose Text is "Cancel", or a close value other than
 * "0") closes without the check. The message and title come from the listener data's
 * <code>dialogErrorMessage</code> and <code>dialogErrorTitle</code>, defaulting to "Please enter
 * a name." and "Edit Error".
 */
public class SBRCloseDialogListener extends XUICloseDialogListener {
    /**
     * The XML data contained by the listener.
     */
    private Element listenerData;
    /**
     * The name control properties.
     */
    private Element nameControlProperties;

    /**
     * Constructor for the SBRCloseDialogListener object.
     *
     * @param listenerData The listener data.
     * @param nameControl  The control holding the name.
     */
    public SBRCloseDialogListener(Element listenerData, Element nameControl) {
        super(listenerData);
        this.listenerData = listenerData;
        this.nameControlProperties = XUI.getChildElement(nameControl, "properties");
    }

    /**
     * Closes the dialog unless the name is blank; a blank name shows the error and keeps the
     * dialog open.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        Element target = (Element) evt.getTarget();
        String closeValue = listenerData.getAttribute("closeValue");
        if ("".equals(closeValue)) {
            closeValue = target.getAttribute("closeValue");
        }
        Element targetProperties = XUI.getChildElement(target, "properties");
        boolean cancel = targetProperties != null && "Cancel".equals(targetProperties.getAttribute("Text"))
            || !"".equals(closeValue) && !"0".equals(closeValue);
        if (!cancel && nameControlProperties != null && nameControlProperties.getAttribute("Text").trim().equals("")) {
            String title = listenerData.getAttribute("dialogErrorTitle");
            String message = listenerData.getAttribute("dialogErrorMessage");
            XUIDialogOptionPane.createDialog("".equals(message) ? "Please enter a name." : message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
                "".equals(title) ? "Edit Error" : title, (Component) getDialogObject());
            return;
        }
        super.handleEvent(evt);
    }
}
