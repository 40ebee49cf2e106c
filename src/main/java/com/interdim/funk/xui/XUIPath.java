package com.interdim.funk.xui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jaxen.Context;
import org.jaxen.Function;
import org.jaxen.FunctionCallException;
import org.jaxen.JaxenException;
import org.jaxen.XPathFunctionContext;
import org.jaxen.dom.DOMXPath;
import org.jaxen.function.StringFunction;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XPath 1.0 over the UI document (Jaxen), with two functions of XUI's own:
 * <ul>
 * <li><code>model('name')</code>: the <code>data</code> element of the model called name, looked
 * up from the context node as {@link XUI#lookupModel(Element, String)} does, so
 * <code>model('status')/status</code> is the fetched root. Nothing is fetched.</li>
 * <li><code>xid('id')</code>: the element whose <code>id</code> is id, anywhere in the
 * document.</li>
 * </ul>
 */
public class XUIPath {

    private static final XPathFunctionContext FUNCTIONS = new XPathFunctionContext(false);

    /** Compiled paths, the most recently used kept. */
    private static final Map<String, DOMXPath> CACHE = Collections.synchronizedMap(new LinkedHashMap<String, DOMXPath>(64, 0.75f, true) {
        protected boolean removeEldestEntry(Map.Entry<String, DOMXPath> eldest) {
            return size() > 500;
        }
    });

    static {
        FUNCTIONS.registerFunction(null, "model", new Function() {
            public Object call(Context context, List args) throws FunctionCallException {
                Element from = contextElement(context);
                Element model = (from == null) ? null : XUI.lookupModel(from, argument(context, args));
                Element data = XUI.getChildElement(model, "data");
                return (data == null) ? Collections.emptyList() : Collections.singletonList(data);
            }
        });
        FUNCTIONS.registerFunction(null, "xid", new Function() {
            public Object call(Context context, List args) throws FunctionCallException {
                Element from = contextElement(context);
                Element found = (from == null) ? null : XUI.getXUI(from).getElementById(argument(context, args));
                return (found == null) ? Collections.emptyList() : Collections.singletonList(found);
            }
        });
    }

    private XUIPath() {
    }

    private static String argument(Context context, List args) throws FunctionCallException {
        if (args.size() != 1) {
            throw new FunctionCallException("one argument expected");
        }
        return StringFunction.evaluate(args.get(0), context.getNavigator());
    }

    /** The element the function is evaluated from: the context node, or its element. */
    private static Element contextElement(Context context) {
        List nodes = context.getNodeSet();
        Object n = nodes.isEmpty() ? null : nodes.get(0);
        if (n instanceof Attr) {
            return ((Attr) n).getOwnerElement();
        }
        if (n instanceof Document) {
            return ((Document) n).getDocumentElement();
        }
        while (n instanceof Node && !(n instanceof Element)) {
            n = ((Node) n).getParentNode();
        }
        return (Element) n;
    }

    private static DOMXPath compile(String path) throws JaxenException {
        DOMXPath xpath = CACHE.get(path);
        if (xpath == null) {
            xpath = new DOMXPath(path);
            xpath.setFunctionContext(FUNCTIONS);
            CACHE.put(path, xpath);
        }
        return xpath;
    }

    /** The first node path selects from context, or null when none. */
    public static Node getNode(Node context, String path) throws Exception {
        Object result = compile(path).selectSingleNode(context);
        return (result instanceof Node) ? (Node) result : null;
    }

    /** The string value of what path gives from context: a node's text, "" for none, "true"/"false" for a test. */
    public static String getString(Node context, String path) throws Exception {
        return compile(path).stringValueOf(context);
    }

    /** The nodes path selects from context, in document order; empty when none. */
    public static NodeList getNodes(Node context, String path) throws Exception {
        final List<Node> nodes = new ArrayList<>();
        for (Object o : compile(path).selectNodes(context)) {
            if (o instanceof Node) {
                nodes.add((Node) o);
            }
        }
        return new NodeList() {
            public Node item(int index) {
                return (index >= 0 && index < nodes.size()) ? nodes.get(index) : null;
            }

            public int getLength() {
                return nodes.size();
            }
        };
    }
}
