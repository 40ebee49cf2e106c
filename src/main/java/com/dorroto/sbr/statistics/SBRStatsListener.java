/*
 * Refresh listener that, after the base refresh, recomputes statistic items from the listener's
 * model. The ComputeStatistics instance is built on the first event from the model, the items
 * XPath and the target, then reused on every later event.
 */
package com.dorroto.sbr.statistics;

import com.interdim.funk.xui.ui.listeners.XUIRefreshListener;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class SBRStatsListener extends XUIRefreshListener {
	private String itemsXPath;
	
	private ComputeStatistics computeStatistics;
	
	public SBRStatsListener(Element listenerData, Element target) {
		super(listenerData, target);
		itemsXPath = listenerData.getAttribute("items");		
	}
	
	public void handleEvent(Event evt) {
		super.handleEvent(evt);

		if(computeStatistics == null)
			computeStatistics = new ComputeStatistics(getModel(), itemsXPath, getTarget());
		computeStatistics.compute();
	}
}
