package com.dorroto.dom;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Element;

/**
 * An element whose children are kept sorted by their key attributes, one child
 * <code>&lt;childTag idAttr="..."/&gt;</code> per key added. A key is given as bytes:
 * for each key attribute, a two-byte little-endian length followed by the value in the
 * platform charset. The children are ordinary DOM elements, so the element can stand in
 * (as a proxy) for an element of a document.
 */
public class BTreeParentElement extends IIOMetadataNode {

	private final String childQName;
	private final String[] keyAttrs;
	private final TreeMap<String[], Element> children;
	private Comparator<String[]> comparator;

	public BTreeParentElement(String namespaceURI, String qname, String localName,
			String childNamespaceURI, String childQName, String childLocalName, String[] keyAttrs) {
		super(qname);
		this.childQName = childQName;
		this.keyAttrs = keyAttrs;
		boolean[] ascending = new boolean[keyAttrs.length];
		Arrays.fill(ascending, true);
		comparator = comparator(keyAttrs, ascending);
		children = new TreeMap<String[], Element>((a, b) -> comparator.compare(a, b));
	}

	/**
	 * Orders the children by the given key attributes, each ascending or descending.
	 */
	public void setDefaultComparator(String[] attrs, boolean[] ascending) {
		comparator = comparator(attrs, ascending);
	}

	private Comparator<String[]> comparator(String[] attrs, boolean[] ascending) {
		final int[] index = new int[attrs.length];
		for (int i = 0; i < attrs.length; i++) {
			index[i] = Arrays.asList(keyAttrs).indexOf(attrs[i]);
		}
		return (a, b) -> {
			for (int i = 0; i < index.length; i++) {
				int c = a[index[i]].compareTo(b[index[i]]);
				if (c != 0) {
					return ascending[i] ? c : -c;
				}
			}
			return 0;
		};
	}

	/** Removes every child. */
	public void setEmpty() {
		children.clear();
		while (getFirstChild() != null) {
			removeChild(getFirstChild());
		}
	}

	public void add(byte[] key) {
		String[] values = decode(key);
		if (children.containsKey(values)) {
			return;
		}
		IIOMetadataNode child = new IIOMetadataNode(childQName);
		for (int i = 0; i < keyAttrs.length; i++) {
			child.setAttribute(keyAttrs[i], values[i]);
		}
		Map.Entry<String[], Element> next = children.higherEntry(values);
		insertBefore(child, next == null ? null : next.getValue());
		children.put(values, child);
	}

	public void remove(byte[] key) {
		Element child = children.remove(decode(key));
		if (child != null) {
			removeChild(child);
		}
	}

	public boolean contains(byte[] key) {
		return children.containsKey(decode(key));
	}

	private String[] decode(byte[] key) {
		String[] values = new String[keyAttrs.length];
		int pos = 0;
		for (int i = 0; i < values.length; i++) {
			int length = (key[pos] & 0xFF) | (key[pos + 1] & 0xFF) << 8;
			values[i] = new String(key, pos + 2, length, Charset.defaultCharset());
			pos += 2 + length;
		}
		return values;
	}
}
