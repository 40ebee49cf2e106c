/*
 * Handles the close of a license registration dialog. After the base close handling, it reads the
 * entered license string, points the licenseID selector at it, fetches model data and looks up the
 * model entry whose id equals that string. The entry's status attribute picks a success or error
 * message, shown in a dialog whose parent is the Component reached through the frame element's
 * bridge. When no entry matches, nothing is shown; any exception is printed and swallowed.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUISelector;
import com.interdim.funk.xui.ui.listeners.XUICloseDialogListener;

import java.awt.Component;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class LicenseDialogCloseListener extends XUICloseDialogListener
{
    private Element listenerData;
    private Element licenseStringControlProperties;
    private Element frame;
    
    public LicenseDialogCloseListener(Element listenerData, 
                                      Element licenseStringControl,
                                      Element frame)
    {
        super(listenerData);
        this.listenerData = listenerData;
        // Only the properties child of the license control is kept, because the entered text is
        // read from its Text attribute each time the dialog closes.
        licenseStringControlProperties = 
            XUI.getChildElement(licenseStringControl, "properties");
        this.frame = frame;
    }
    
    public void handleEvent(Event evt)
    {
        super.handleEvent(evt);
        // Stop events end handling here, so neither the lookup nor any message happens.
        if (isStopEvent())
            return;
        try
        {
            String licenseString =
                licenseStringControlProperties.getAttribute("Text");
            // The model attribute supplies both the model name and the element type in the path:
            // with model "licenses" and license "ABC" the query is
            // model('licenses')/licenses[@id='ABC'].
            String query = 
                "model('" + listenerData.getAttribute("model") + 
                "')/" + listenerData.getAttribute("model") + 
                "[@id='" + licenseString + "']";
            
            Element target = (Element)evt.getTarget();            
            XUISelector selector = 
                new XUISelector("licenseID");
            // The selector mapping is changed before getModelData and before the query, so the
            // lookup runs against data for the license just entered.
            selector.changeMapping(target, licenseString);
            getModelData();
            Element queryResult = (Element)XUIPath.getNode(target, query);
            if (queryResult != null)
            {
                String statusAttributeName =
                    listenerData.getAttribute("statusAttributeName");
                // A missing status attribute gives the empty string from DOM getAttribute, which
                // falls through to the generic failure message at the end.
                String statusCode = 
                    queryResult.getAttribute(statusAttributeName);
                
                // The frame field is an element; its bridge yields the real Component used as the
                // dialog parent, held in a local that shadows the field.
                Bridge bridge = Bridge.getOrCreateBridge(this.frame, getXUI());
                Component frame = (Component)bridge.getObject();
                String msg;
                // 0 is an error message, 1 an information message
                int messageType = 0;
                String title = "License Registration Error";
                // Only status "0" switches to an information message and a success title; codes
                // "1" to "4" keep the error type and title, each with its own text.
                if (statusCode.equals("0"))
                {
                    msg = "Valid license specified." + 
                        "\n" + "Server needs to be restarted" +
                        " to put new license into effect.";
                    messageType = 1;
                    title = "License Registration Success";
                }
                else if (statusCode.equals("1"))
                {
                    msg = "The license \'" + licenseString + 
                        "\'" + " has already been registered.";
                }
                else if (statusCode.equals("2"))
                {
                    msg = "Registration failed - '" + licenseString +
                        "' is not a valid license string.";
                }
                else if (statusCode.equals("3"))
                {
                    msg = "Registration failed - license '" + 
                        licenseString + "' has expired.";
                }
                else if (statusCode.equals("4"))
                {
                    msg = "Registration of license '" + licenseString +
                        "' failed due to an internal processing error.";
                }
                else
                {
                    // Any other code is reported as it stands, for example "7" ends the message
                    // with "status code = 7.".
                    msg = "Registration for license '" + licenseString +
                        "' failed; status code = " + statusCode + ".";
                }
                    
                XUIDialogOptionPane.createDialog (
                    msg,
                    messageType,
                    -1,
                    title,
                    frame);
            }
        } 
        catch (Exception e)
        {
            // Failures are only printed and not rethrown; the base close handling has already run
            // by this point.
            e.printStackTrace();
        }

        
    }

}
