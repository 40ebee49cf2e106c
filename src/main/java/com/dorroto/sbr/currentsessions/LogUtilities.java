package com.dorroto.sbr.currentsessions;

import java.text.DateFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers of the log and session reports.
 */
class LogUtilities {

	/** Month name, as the search dialog shows it, to Calendar's 0-based month number. */
	static Map months = new HashMap();

	/** Log identifier to the name shown in a dialog title. */
	static Map logNames = new HashMap();

	static {
		String[] names = new DateFormatSymbols(Locale.US).getMonths();
		for (int i = 0; i < 12; i++) {
			months.put(names[i], String.valueOf(i));
		}
		logNames.put("auth", "Authentication Log");
		logNames.put("acct", "Accounting Log");
		logNames.put("server", "Server Log");
	}

	/**
	 * The query part of a report URL from the element children of an args element, in
	 * document order; empty values are left out:
	 * an item with a name gives name="value"&amp;; a value that starts with '&amp;' is a
	 * fragment made ready by SearchListener and goes in as it is, moved to end in '&amp;';
	 * an item without a name is a literal path piece ("reports/logs/").
	 * Another name="value" can follow the result directly.
	 */
	static String constructArgs(NodeList argsChildren) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < argsChildren.getLength(); i++) {
			Node n = argsChildren.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element item = (Element) n;
			String value = item.getAttribute("value");
			if (value.equals("")) {
				continue;
			}
			if (value.startsWith("&")) {
				sb.append(value.substring(1)).append('&');
			} else if (item.hasAttribute("name")) {
				sb.append(item.getAttribute("name")).append("=\"").append(value).append("\"&");
			} else {
				sb.append(value);
			}
		}
		return sb.toString();
	}
}
