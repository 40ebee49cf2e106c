package com.interdim.funk.xui.ui.listeners;

import com.interdim.funk.xui.XUI;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/**
 * Enables or disables a control when its event arrives: the control's <code>Enabled</code>
 * becomes <code>isTargetEnabled()</code>, inverted when the listener data says
 * <code>negate="true"</code>. By default a control is enabled while the event target's property
 * named by the listener data's <code>property</code> (default <code>Selected</code>) is "true",
 * or a selected row or index (<code>SelectedRow</code> 0 or more).
 */
public class XUIEnableListener extends XUIListener {
    /**
     * The properties of the control to enable.
     */
    private final Element elementToEnableProperties;

    /**
     * Constructor for the XUIEnableListener object.
     *
     * @param listenerData The listener element.
     * @param elementToEnable The control to enable or disable.
     */
    public XUIEnableListener(Element listenerData, Element elementToEnable) {
        super(listenerData);
        elementToEnableProperties = XUI.getChildElement(elementToEnable, "properties");
    }

    /**
     * Sets the control's Enabled property.
     *
     * @param evt The DOM event.
     */
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        if (!checkTarget(evt) || isStopEvent()) {
            return;
        }
        if (applyListener() && elementToEnableProperties != null) {
            boolean enabled = isTargetEnabled() != "true".equals(attribute("negate"));
            elementToEnableProperties.setAttribute("Enabled", String.valueOf(enabled));
        }
    }

    /**
     * Tells whether the control should be enabled: the target's property is "true" or an index.
     *
     * @return True to enable.
     */
    public boolean isTargetEnabled() {
        Element properties = targetPropertiesOrTarget();
        String value = properties == null ? "" : properties.getAttribute(getProperty());
        return "true".equals(value) || value.matches("\\d+");
    }

    /**
     * The property of the target that decides, from the listener data's <code>property</code>.
     *
     * @return The property name, <code>Selected</code> by default.
     */
    public String getProperty() {
        String property = attribute("property");
        return "".equals(property) ? "Selected" : property;
    }
}
