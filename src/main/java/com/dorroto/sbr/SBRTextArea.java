package com.dorroto.sbr;

import com.dorroto.logging.Level;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;
import com.interdim.funk.xui.ui.XUITextArea;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 *  Extended XUITextArea class to work with lines of text
 * as DOM elements
 */  
public class SBRTextArea extends XUITextArea implements EventListener, Bridgeable, KeyListener {

    private Element element;
    private Element model;
    private Node parent;
    private NodeList lines;
    private String path;
    private XUI xui;



    /**
     * Constructor for SBRTextArea. Sets InputVerifier and KeyListener
     * to the component.
     *
     * @see SBRTextAreaLinesCreator
     */
    public SBRTextArea() {
        // The verifier writes the text back into line elements when focus is leaving. It always
        // returns true, so it never keeps the focus.
        setInputVerifier(new SBRTextAreaLinesCreator(this));
        addKeyListener(this);
    }



    /**
     * Sets the specified bridge to be used by this component.
     * @param bridge bridge wraps the current element
     */
    public void setBridge(Bridge bridge) {
        element = bridge.getDOMElement();

        String modelName = element.getAttribute("model");
        // For example, model "m" with path "/a/b" gives "model('m')/a/b".
        path = "model('" + modelName + "')" + element.getAttribute("path");
        model = XUI.lookupModel(element, modelName);

        xui = XUI.getXUI(model);

        EventTarget target = (EventTarget)model;

        // Any insertion or removal under the model may reload the text; see handleEvent.
        target.addEventListener("DOMNodeInserted", this, false);
        target.addEventListener("DOMNodeRemoved", this, false);

        // setText rebuilds the text from the line elements; the empty argument is kept only when
        // there are no lines.
        setText("");
    }



    /**
     * Used to update lines of the text
     * @param evt a DOM event
     */
    public void handleEvent(Event evt) {
        Element target = (Element)evt.getTarget();

        // Changes to the model element itself are ignored.
        if (target == model) {
            return;
        }

        // A reload happens only when the target's grandparent is the model, for example
        // model/container/line.
        Node contextNode = target.getParentNode();
        // if parentNode is null then target is the documentElement
        if (contextNode != null && contextNode.getParentNode() == model) {
            // Clearing the cache makes setText query the line elements again.
            lines = null;
            setText("");
        }
    }



    /**
     * Sets the text given a set of "line" elements
     * @param text a text to set
     */
    public void setText(String text) {
        // Lines are cached and queried only when null. With no lines, the text argument is used
        // unchanged.
        if (lines == null) {
            getLineElements();
        }
        for (int i = 0; i < lines.getLength(); i++) {
            if (i == 0) {
                text = ((Element)lines.item(i)).getAttribute("text");
            }
            else {
                // Lines are joined with "\n": "a" and "b" give "a\nb".
                text = text + "\n" + ((Element)lines.item(i)).getAttribute("text");
            }
        }
        super.setText(text);
    }



    private Node getParentOfLines() {
        try {
            // On failure, the previous parent is kept and returned.
            parent = (Element)XUIPath.getNode(element, path);
        }
        catch (Exception e) {
            xui.logn(Level.SEVERE, "Exception caught while selecting node list", e,
                     element, "SELECT_NODE_LIST_FAILURE_LOG_INFO");
        }
        return parent;
    }



    private void getLineElements() {
        try {
            // On failure, lines keeps its previous value.
            lines = XUIPath.getNodes(element, path + "/line");
        }
        catch (Exception e) {
            xui.logn(Level.SEVERE, "Exception caught while selecting node list", e,
                     element, "SELECT_NODE_LIST_FAILURE_LOG_INFO");
        }
    }



    private static class SBRTextAreaLinesCreator extends InputVerifier {
        private final SBRTextArea textArea;



        /**
         * Creates new instance of SBRTextAreaLinesCreator with specified text area
         * @param textArea a text area
         */
        public SBRTextAreaLinesCreator(SBRTextArea textArea) {
            this.textArea = textArea;
        }



        /**
         * Writes the text back into line elements when the model is modified.
         * @param input a specified input component
         * @return always <code>true</code>
         */
        public boolean verify(JComponent input) {
            // Lines are rewritten only when the model's "modified" attribute is "true".
            if ("true".equals(textArea.model.getAttribute("modified"))) {
                textArea.setLineElements();
            }

            return true;
        }
    }



    /**
     * Replaces the children of the lines parent with one
     * <code>line</code> element per line of the current text
     */
    public void setLineElements() {
        getLineElements();
        parent = getParentOfLines();
        // Read first: removing the lines below may reload the text from the model (handleEvent).
        String text = getText();

        // All children are removed, not only line elements.
        while (parent.hasChildNodes()) {
            Node child = parent.getFirstChild();
            parent.removeChild(child);
        }

        // assumes that the text has '\n' line separators
        StringTokenizer st = new StringTokenizer(text, "\n", true);

        // Delimiters are returned as tokens. A newline after text is only a separator, while a
        // newline at the start or after another newline becomes an empty line. For example,
        // "a\n\nb" gives lines "a", "", "b".
        boolean emptyLine = true;
        while (st.hasMoreTokens()) {
            String lineText = (String)st.nextElement();
            if ("\n".equals(lineText) && !emptyLine) {
                emptyLine = true;
            }
            else {
                // Created with no namespace.
                Element newLine = parent.getOwnerDocument().createElementNS(null, "line");
                if (!"\n".equals(lineText)) {
                    emptyLine = false;
                }
                newLine.setAttribute("text", "\n".equals(lineText) ? "" : lineText);
                parent.appendChild(newLine);
            }
        }

    }



    /**
     * Moves the focus out of the text area when TAB is pressed
     * (backwards with SHIFT)
     * @param evt a key event
     */
    public void keyPressed(KeyEvent evt) {

        int keyCode = evt.getKeyCode();
        // TAB moves the focus instead of inserting a tab character; consuming the event keeps it
        // out of the text.
        if (keyCode == KeyEvent.VK_TAB && hasFocus()) {
            if (evt.isShiftDown()) {
                transferFocusBackward();
            }
            else {
                transferFocus();
            }

            evt.consume();
        }
    }



    /**
     * Not implemented method
     * @param e a key event
     */
    public void keyReleased(KeyEvent e) {
    }



    /**
     * Not implemented method
     * @param e a key event
     */
    public void keyTyped(KeyEvent e) {
    }
  
}

// end of SBRTextArea.java
