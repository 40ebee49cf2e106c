package com.dorroto.sbr;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Util {

	/**
	 * Whether an element child of parent has the attribute with the value.
	 */
	public static boolean findChildByAttributeValue(Element parent, String attr, String value) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && value.equals(((Element) n).getAttribute(attr))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Escapes a value for the server's name="value" query syntax: every character but
	 * letters, digits and "-_.*" is percent-encoded in UTF-8, so quotes, '&amp;', '=' and
	 * '/' cannot end the value. The caller adds the quotes.
	 */
	public static String escapeQueryAttributeValue(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/**
	 * Escapes text to be written between the quotes of an XML attribute.
	 */
	public static String escapeAttributeValue(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				case '\t': sb.append("&#9;"); break;
				case '\n': sb.append("&#10;"); break;
				case '\r': sb.append("&#13;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
