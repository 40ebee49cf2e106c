/*
 * Collects item ids in a B-tree element ordered by the id attribute and, when a collect pass
 * finishes, attaches that tree as a proxy under the model's data element. The constructor finds or
 * creates the data child and empties it. add, remove and contains work on length-prefixed byte
 * keys, and finish either publishes the tree or clears the data again.
 */
package com.dorroto.sbr;

import com.dorroto.dom.BTreeParentElement;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.vdom.VDom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class ModelIDCollector implements IDCollector
{
    private String childTagName;
    private Element parent;
    private BTreeParentElement btree;
    private Document document;
    private Element data;
    private String idAttr;
    
    /**
     * Returns the first direct child element with the given tag name, or null; text and other node
     * types are passed over.
     */
    static Element getChild(final Element data, final String childTagName)
    {
        Node child = data.getFirstChild();
        while (child != null)
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                Element element = (Element)child;
                if (element.getTagName().equals(childTagName))
                {
                    return element;
                }
            }
            child = child.getNextSibling();
        }
        return null;
    }
    
    ModelIDCollector(final Element element,
                     final String parentTagName,
                     final String childTagName,
                     final String idAttr) throws Exception
    {
        this.childTagName = childTagName;
        this.idAttr = idAttr;
        
        data = getChild(element, "data");
        // An existing data element is emptied of earlier element children; otherwise a new one is
        // created and appended.
        if (data != null)
        {
            clear();
        }
        else
        {
            data = element.getOwnerDocument().createElement("data");
            element.appendChild(data);
        }
        
        // The parent element is created in the document of the literal node behind the element,
        // the same tree that finish later appends to.
        Node model = VDom.getLiteralNode(element);
        document = model.getOwnerDocument();
        parent = document.createElement(parentTagName);
        String[] idAttrs = 
        {
            idAttr
        };
        btree = new BTreeParentElement(null,
                                       parentTagName, 
                                       parentTagName,
                                       null, 
                                       childTagName, 
                                       childTagName, 
                                       idAttrs);
        // Entries are compared by the single id attribute.
        btree.setDefaultComparator(
            idAttrs, 
            new boolean[]{true});
        btree.setEmpty();
    }
    
    String getChildTagName()
    {
        return childTagName;
    }
    
    private byte[] buf = new byte[1024];
    
    /**
     * Encodes the id as a two-byte little-endian length followed by its bytes.
     */
    private byte[] toByteArray(String id)
    {
        // getBytes uses the platform default charset. Example: "ab" becomes {2, 0, 'a', 'b'}; only
        // the low 16 bits of the length are stored, so a length of 65536 is recorded as 0.
        byte[] bytes = id.getBytes();
        byte[] result = new byte[bytes.length + 2];
        result[0] = (byte)(bytes.length & 0xFF);
        result[1] = (byte)(bytes.length >>> 8);
        System.arraycopy(bytes, 0, result, 2, bytes.length);
        return result;
    }
    
    public void add(String id)
    {
        // Each id is stored, removed or looked up under the same encoding, so all three operations
        // agree on the key.
        btree.add(toByteArray(id));
    }

    public void remove(String id)
    {
        btree.remove(toByteArray(id));
    }

    public boolean contains(String id)
    {
        return btree.contains(toByteArray(id));
    }
    
    public void clear()
    {
        Node child = data.getFirstChild();
        while (child != null)
        {
            // The next sibling is read before removal, since a removed child no longer links to
            // it.
            Node nextChild = child.getNextSibling();
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                Node literal = VDom.getLiteralNode(child);
                Node proxy = XUI.getProxy(literal);
                // Any proxy registered for the literal node is dropped before its element is
                // removed.
                if (proxy != null)
                {
                    XUI.removeProxy(literal);
                }
                data.removeChild(child);
            }
            child = nextChild;
        }
    }
    
    public void finish(boolean isCollectIDs)
    {
        if (isCollectIDs)
        {
            // The tree becomes the proxy of the parent element, and the parent is then appended
            // under the literal data node, making the collected ids part of the model data.
            XUI.putProxy(parent, btree);
            VDom.getLiteralNode(data).appendChild(parent);
        }
        else
        {
            // Outside a collect pass the data element is emptied instead.
            clear();
        }
    }
}
