/*
 * Converts between a comma-separated address string and a list of address elements kept under an
 * address model's data/addresses node, and checks dotted text for integer parts. The open-dialog
 * listeners call transformToList to expand a server's address attribute for editing, and the close
 * and insert listeners call transformToString to fold the list back into one string.
 */
package com.dorroto.sbr.ccm;

import com.interdim.funk.xui.XUI;

import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class CCMServers
{
	public static void transformToList(Element addressModel, String address) {
		Element data = XUI.getChildElement(addressModel, "data");
		Element addresses = XUI.getChildElement(data, "addresses");
		// remove all addresses from the list
		Node child = addresses.getFirstChild();
		// Taking the first child again after each removal empties the node without walking a
		// sibling chain that is being changed.
		while (child != null) {
			addresses.removeChild(child);	
			child = addresses.getFirstChild();
		}
		String[] addressesList = address.split(",");
		int length = addressesList.length;
		Document document = addresses.getOwnerDocument();
		for (int i = 0; i < length; i++)
		{
			Element addressElement = document.createElement("address");
			String value = addressesList[i].trim();
			if (!"".equals(value))
			{
				addressElement.setAttribute("value", value);
				addresses.appendChild(addressElement);
			}	
		}
	}
	/**
	 * Joins the value attributes in document order with commas and no spaces, skipping non-element
	 * nodes such as whitespace text; an empty list gives "".
	 */
	public static String transformToString(Element addressModel) {
		Element data = XUI.getChildElement(addressModel, "data");
		Element addresses = XUI.getChildElement(data, "addresses");
		Node child = addresses.getFirstChild();
		String address = "";
		while (child != null)
		{
			if (child.getNodeType() == Node.ELEMENT_NODE && "address".equals(child.getNodeName()))
			{
				Element item = (Element) child;
				if (!"".equals(address))
					address = address + ",";
				address = address + item.getAttribute("value");
			}
			child = child.getNextSibling();
		}	
		return address;
	}
	public static boolean checkIPAddress(String ipaddress) {
		StringTokenizer st = new StringTokenizer(ipaddress,".");
		String value;
		while( st.hasMoreTokens() )
		{
			value = st.nextToken().trim();
			try {
			   Integer.parseInt(value);
			} catch(Exception e) {
			   return false;
			}
		}
		return true;
	}
}
