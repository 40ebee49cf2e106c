/*
 * Fills two statistic items with totals computed from a model's data/system section. The items are
 * chosen once by an XPath relative to the context element and reused on later calls.
 */
package com.dorroto.sbr.statistics;

import com.dorroto.logging.Level;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ComputeStatistics {
	private String itemsXPath;
	private NodeList items;
	private Element model;
	private Element context;
	
	public ComputeStatistics(Element model, String items, Element context) {
		itemsXPath = items;
		this.context = context;
		this.model = model;
	}
	
	/**
	 * The first accounting element's transactionStarts plus transactionStops goes into item 0, for
	 * example 5 and 3 giving "8". The first proxy element's authenticationTransactions plus
	 * accountingTransactions goes into item 1.
	 */
	public void compute() {
		// If selection fails, the error is logged and items stays null, so the next call tries the
		// XPath again.
		if(items == null)
			try {
				items = XUIPath.getNodes(context, itemsXPath);
			} catch(Exception e) {
				XUI xui = XUI.getXUI(context);
				xui.logn(Level.SEVERE, "Exception caught while selecting nodes", e, context, "SELECT_NODE_LIST_FAILURE_LOG_INFO");
			}
		try {
			Element data = XUI.getChildElement(model, "data");
			Element statistics = XUI.getChildElement(data, "system");
			int total;
			NodeList nodes = statistics.getElementsByTagName("accounting");
			Element element = (Element) nodes.item(0);
			String transactionStarts = element.getAttribute("transactionStarts");
			int starts = Integer.parseInt(transactionStarts);
			String transactionStops = element.getAttribute("transactionStops");
			int stops = Integer.parseInt(transactionStops);
			total = starts + stops;
			((Element) items.item(0)).setAttribute("value", "" + total);
			nodes = statistics.getElementsByTagName("proxy");
			element = (Element) nodes.item(0);
			String authenticationTransactions = element.getAttribute("authenticationTransactions");
			int authTransactions = Integer.parseInt(authenticationTransactions);
			String accountingTransactions = element.getAttribute("accountingTransactions");
			int acctTransactions = Integer.parseInt(accountingTransactions);
			total = authTransactions + acctTransactions;
			((Element) items.item(1)).setAttribute("value", "" + total);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
