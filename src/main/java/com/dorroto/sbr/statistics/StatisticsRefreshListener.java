/*
 * Refresh listener for an SBRTreeFrame taken from the target element's bridge. Each event pauses
 * the frame's timer, runs the base refresh, and loads data from a statistics model looked up once
 * by name and then cached. The timer restarts in a finally block, even when the refresh throws.
 */
package com.dorroto.sbr.statistics;

import com.dorroto.sbr.SBRTreeFrame;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.listeners.XUIRefreshListener;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class StatisticsRefreshListener extends XUIRefreshListener {
	private SBRTreeFrame frame;
	private Element statisticsModel;
	private String statisticsModelName;

	public StatisticsRefreshListener(Element listenerData, Element target) {
		super(listenerData, target);
		XUI xui = XUI.getXUI(target);
		frame = (SBRTreeFrame) Bridge.getOrCreateBridge(target, xui).getObject();
		statisticsModelName = listenerData.getAttribute("statisticsModel");
	}
	
	public void handleEvent(Event evt) {
		frame.stopTimer();
		try {
			super.handleEvent(evt);
			if(statisticsModel == null)
				statisticsModel = lookupModel(statisticsModelName);
			getModelData(statisticsModel);
		} finally {
			frame.startTimer();
		}
	}
}
