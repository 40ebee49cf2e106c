package com.dorroto.sbr.users;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.listeners.XUIListener;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * SecurID Type Control Listener
 *
 */
public class SecurIDUserTypeListener
    extends XUIListener {

    private Element         listenerData;
    private Element         nameControlProperties;

    /**
     * Static, so the flag is shared by every instance. Leaving "any" in one dialog clears the name
     * once, whichever listener set the flag.
     */
    private static boolean  previousTypeWasAny = false;

    /**
     * Create a SecurID type control listener.
     *
     * @param listenerData
     *            The listener data.
     */
    public SecurIDUserTypeListener(Element listenerData, Element nameControl) {
        super(listenerData);
        this.listenerData 	= listenerData;
        this.nameControlProperties = XUI.getChildElement(nameControl, "properties");
    }

    /**
     * Set the type item from the selected type control and update the name control.
     *
     * @param evt
     *            The selection event.
     */
    public void handleEvent(Event evt) {
        Element target =
            (Element) evt.getTarget();

        try {
            // Deselection events are ignored, so only the newly selected type control acts.
            if (target.getAttribute("Selected").equals("false")) {
                return;
            }

            String  typeAttribName =
                this.listenerData
                    .getAttribute("typeAttributeName");

            // Resolved relative to the event target. For example, items "items" and
            // typeAttributeName "type" give items/item[@name='type'].
            Element typeItem =
                (Element) XUIPath.getNode(
                    target,
                    this.listenerData
                            .getAttribute("items")
                        + "/item[@name='"
                        + typeAttribName
                        + "']");

            // The type value is fixed per listener, so each type control has its own listener.
            String  typeValue =
                this.listenerData.getAttribute("value");

            // "any" is stored as type "user" with the name "<ANY>". The next other selection
            // clears that name.
            if("any".equals(typeValue))
            {
                // set type value for "user" and name value for "<ANY>"
                typeValue = "user";
                previousTypeWasAny   = true;
                this.nameControlProperties.setAttribute("Text", "<ANY>");
            }
            else if(previousTypeWasAny)
            {// clear name since previous type was "any"
                previousTypeWasAny = false;
                this.nameControlProperties.setAttribute("Text", "");
            }
            // If typeItem was not found, this throws and is only printed, but the name change
            // above has already been made.
            typeItem.setAttribute("value", typeValue);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
