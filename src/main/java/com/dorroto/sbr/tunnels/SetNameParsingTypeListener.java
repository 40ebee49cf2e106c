/*
 * Writes the Name of the name-parsing button that fired into a hidden label's Text. These are the
 * same Name values that SetNameParsingRadioButton uses as keys for its buttons.
 */
package com.dorroto.sbr.tunnels;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.listeners.XUIListener;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class SetNameParsingTypeListener extends XUIListener {
	private Element nameParsingTypeHiddenLabelProperties;

	public SetNameParsingTypeListener(final Element listenerData,
	                                  final Element hiddenLabel) {
		super(listenerData);

		// Only the label's properties element is kept, because its Text attribute is the one that
		// gets written.
		this.nameParsingTypeHiddenLabelProperties = XUI.getChildElement(hiddenLabel, "properties");
	}

	//	Copies the name of the enabled target button into the hidden label.
	public void handleEvent(final Event evt) {
		super.handleEvent(evt);

		// A disabled button leaves the label's current Text unchanged.
		if ("true".equals(getTargetProperties().getAttribute("Enabled"))) {
			this.nameParsingTypeHiddenLabelProperties.setAttribute("Text", getTargetProperties().getAttribute("Name"));
		}
	}
}
