/*
 * Tabbed pane that pauses its SBRTreeFrame's timer while a tab change runs, restarting it in a
 * finally block even if the change throws.
 */
package com.dorroto.sbr.statistics;

import com.dorroto.sbr.SBRTabbedPane;
import com.dorroto.sbr.SBRTreeFrame;

import java.awt.Component;

public class StatisticsTabbedPane extends SBRTabbedPane {
	private SBRTreeFrame frame;

	public StatisticsTabbedPane(Component component, SBRTreeFrame frame) {
		super(component);
		this.frame = frame;
	}
	
	public void setSelectedIndex(int n) {
		frame.stopTimer();
		try {
			super.setSelectedIndex(n);
		} finally {
			frame.startTimer();
		}
	}
}
