/*
 * Address validation and normalization are native functions loaded from the sbr-ipaddr library
 * when the class initializes. lookupIPAddress resolves a host through InetAddress and normalizes
 * the result when the native check accepts it as IPv6.
 */
package com.dorroto.sbr;

import com.dorroto.util.LibraryLoader;
import com.interdim.funk.xui.XUI;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.w3c.dom.Element;

/**
 * <p>Perform various IP address operations.</p>
 */
public class IPAddr {

	static {
		LibraryLoader.loadLibrary ("sbr-ipaddr");
	}

	public static native boolean ipv4StringIsValidAddr (String value);
	public static native boolean ipv6StringIsValidAddr (String value);
	public static native String ipv6NormalizeAddrString (String value);
	public static native boolean ipv6StringIsValidPrefix (String value);
	public static native String ipv6NormalizePrefixString (String value);
	public static native boolean ipv6StringIsValidInterface (String value);
	public static native String ipv6NormalizeInterfaceString (String value);

	public static String lookupIPAddress (String hostname) throws UnknownHostException, SecurityException {
		InetAddress addr = InetAddress.getByName (hostname);
		String address = addr.toString();
		int pos = address.lastIndexOf ('/');
		address = address.substring (pos+1);
		if (ipv6StringIsValidAddr (address)) {
			address = ipv6NormalizeAddrString (address);
		}
		return address;
	}

	private static Element dnsLookupModel;
	private static XUI xui;

	public static String lookupIPAddressFromServer (String hostname) throws UnknownHostException {
		SBRTreeFrame sbrTreeFrame = SBRTreeFrame.getGlobalTreeFrame();
		sbrTreeFrame.getCurrentServerVersion();
		// Resolution itself is done locally through lookupIPAddress.
		return lookupIPAddress (hostname);
	}

}
