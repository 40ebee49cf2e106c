package com.dorroto.sbr;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Address and value checks for the dialogs. A check either throws a
 * ValidityCheckException or, for the *ValidityCheck methods, returns a
 * ValidityCheckErrorMessage in place of the accepted String.
 */
public class SBRUtils {

	/** Attribute (card) name to the card of its type, filled by ChangeCardListener. */
	public static Map attributesTypeCards = new HashMap();

	/**
	 * An IPv4 address in dotted form: a literal is normalised ("010.1.1.1" gives
	 * "10.1.1.1"), a host name is resolved to its first IPv4 address.
	 */
	public static String getIPv4Address(String value) throws ValidityCheckException {
		String text = value.trim();
		if (text.indexOf(':') != -1) {
			throw new ValidityCheckException("Invalid IPv4 address '" + text + "'.");
		}
		String literal = normalizeIPv4(text);
		if (literal != null) {
			return literal;
		}
		if (text.matches("[0-9.]*")) {
			throw new ValidityCheckException("Invalid IPv4 address '" + text + "'.");
		}
		try {
			for (InetAddress a : InetAddress.getAllByName(text)) {
				if (a instanceof Inet4Address) {
					return a.getHostAddress();
				}
			}
		} catch (UnknownHostException e) {
			// reported below
		}
		throw new ValidityCheckException("Unable to resolve hostname '" + text + "'.");
	}

	/** The dotted form of four decimal parts 0-255, or null when text is not one. */
	private static String normalizeIPv4(String text) {
		String[] parts = text.split("\\.", -1);
		if (parts.length != 4) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) {
				return null;
			}
			sb.append(sb.length() == 0 ? "" : ".").append(Integer.parseInt(part));
		}
		return sb.toString();
	}

	/**
	 * An IPv6 address literal in its full form, eight groups with "::" expanded
	 * ("FE80::1" gives "fe80:0:0:0:0:0:0:1").
	 */
	public static String getIPv6Address(String value) throws ValidityCheckException {
		String text = value.trim();
		if (!isIPv6(text)) {
			throw new ValidityCheckException("Invalid IPv6 address '" + text + "'.");
		}
		try {
			InetAddress a = InetAddress.getByName(text);
			if (a instanceof Inet6Address) {
				return a.getHostAddress();
			}
		} catch (UnknownHostException e) {
			// reported below
		}
		throw new ValidityCheckException("Invalid IPv6 address '" + text + "'.");
	}

	/** Whether text is an IPv6 literal of hex groups, with at most one "::". */
	private static boolean isIPv6(String text) {
		if (!text.matches("[0-9A-Fa-f:.]+") || text.indexOf("::") != text.lastIndexOf("::")) {
			return false;
		}
		return countGroups(text, 8, true);
	}

	/**
	 * Whether text holds max groups of one to four hex digits, or fewer with "::";
	 * the last part may be a dotted IPv4 address (two groups) where allowed.
	 */
	private static boolean countGroups(String text, int max, boolean ipv4Tail) {
		boolean compressed = text.contains("::");
		String[] halves = compressed ? text.split("::", -1) : new String[] { text };
		int groups = 0;
		for (int h = 0; h < halves.length; h++) {
			if (halves[h].isEmpty()) {
				continue;
			}
			String[] parts = halves[h].split(":", -1);
			for (int i = 0; i < parts.length; i++) {
				boolean last = h == halves.length - 1 && i == parts.length - 1;
				if (last && ipv4Tail && parts[i].indexOf('.') != -1) {
					if (normalizeIPv4(parts[i]) == null) {
						return false;
					}
					groups += 2;
				} else if (parts[i].matches("[0-9A-Fa-f]{1,4}")) {
					groups++;
				} else {
					return false;
				}
			}
		}
		return compressed ? groups < max : groups == max;
	}

	/**
	 * The address of a host name or literal, as the connection uses it.
	 */
	public static String lookupIPAddress(String hostname) throws ValidityCheckException {
		try {
			return InetAddress.getByName(hostname).getHostAddress();
		} catch (UnknownHostException e) {
			throw new ValidityCheckException("Unable to resolve hostname '" + hostname + "'.");
		}
	}

	/**
	 * An IPv6 interface identifier: four groups of hex digits (64 bits), "::" allowed.
	 */
	public static void checkValidIPv6Interface(String value) throws ValidityCheckException {
		String text = value.trim();
		if (!text.matches("[0-9A-Fa-f:]+") || text.indexOf("::") != text.lastIndexOf("::")
				|| !countGroups(text, 4, false)) {
			throw new ValidityCheckException("Invalid IPv6 interface '" + text + "'.");
		}
	}

	/**
	 * An IPv6 prefix: an address, "/" and a length of 0 to 128.
	 */
	public static void checkValidIPv6Prefix(String value) throws ValidityCheckException {
		String text = value.trim();
		int slash = text.indexOf('/');
		if (slash == -1 || !isIPv6(text.substring(0, slash))
				|| !text.substring(slash + 1).matches("[0-9]{1,3}")
				|| Integer.parseInt(text.substring(slash + 1)) > 128) {
			throw new ValidityCheckException("Invalid IPv6 prefix '" + text + "'.");
		}
	}

	/** An IPX network number: one to FieldLimits.IPX_ADDRESS_MAX hex digits. */
	public static Object ipxValidityCheck(String value) {
		return hexCheck(value, FieldLimits.IPX_ADDRESS_MAX, "IPX address");
	}

	/** A four-octet hex value: one to FieldLimits.HEX4_MAX hex digits. */
	public static Object hex4ValidityCheck(String value) {
		return hexCheck(value, FieldLimits.HEX4_MAX, "hex4 value");
	}

	/** A hexadecimal string of any length. */
	public static Object hexadecimalValidityCheck(String value) {
		return hexCheck(value, Integer.MAX_VALUE, "hexadecimal value");
	}

	private static Object hexCheck(String value, int maxDigits, String what) {
		String text = value.trim();
		if (!text.matches("[0-9A-Fa-f]+") || text.length() > maxDigits) {
			return new ValidityCheckErrorMessage("Invalid " + what + " '" + text + "'."
				+ (maxDigits < Integer.MAX_VALUE ? " Enter 1 to " + maxDigits + " hexadecimal digits." : ""));
		}
		return text;
	}

	/**
	 * A time value: whole seconds since 1970 (UTC) that fit in four octets, as
	 * ccm.UTCSeconds shows them.
	 */
	public static Object timeValidityCheck(String value) {
		String text = value.trim();
		if (!text.matches("[0-9]{1,10}") || Long.parseLong(text) > 0xFFFFFFFFL) {
			return new ValidityCheckErrorMessage("Invalid time '" + text + "'. Enter seconds since 1970.");
		}
		return String.valueOf(Long.parseLong(text));
	}
}
