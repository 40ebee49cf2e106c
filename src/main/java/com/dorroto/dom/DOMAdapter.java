package com.dorroto.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Finds elements of a document by their "id" attribute, which the documents do not
 * declare as an ID type.
 */
public class DOMAdapter {

	private final Document document;

	private DOMAdapter(Document document) {
		this.document = document;
	}

	public static DOMAdapter getAdapter(Document document) {
		return new DOMAdapter(document);
	}

	/**
	 * The element with the id in the document of context, or null.
	 */
	public Element getElementById(Element context, String id) {
		Node root = context != null ? context.getOwnerDocument().getDocumentElement() : document.getDocumentElement();
		return find(root, id);
	}

	private static Element find(Node node, String id) {
		if (node instanceof Element && id.equals(((Element) node).getAttribute("id"))) {
			return (Element) node;
		}
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			Element found = find(n, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
