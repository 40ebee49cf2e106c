package com.interdim.funk.xui.ui;

import com.interdim.funk.xui.ModelException;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.JToolBar;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A panel whose content is built when it is first shown. Its element carries
 * <code>lazy="true"</code>, so XUI does not build its child: {@link #loadLazyComponent()} builds
 * the one bean element inside it and shows it. {@link #loadLazyModels()} fetches the models named
 * in the <code>models</code> attribute (comma-separated) that are not valid yet. The panel's
 * model and tool bar are those of its content.
 */
public class XUILazyPanel extends XUIBasePanel implements XUILazyComponent, XUILazyModels, XUIToolBarContainer {

    private Element contentElement;

    private Component content;

    /** Creates an empty lazy panel. */
    public XUILazyPanel() {
        super(new BorderLayout());
    }

    /**
     * Builds the content once and answers its element (null when the panel holds no bean
     * element).
     */
    public Element loadLazyComponent() {
        if (contentElement != null || getElement() == null) {
            return contentElement;
        }
        for (Node n = getElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().startsWith("class:")) {
                Element child = (Element) n;
                Object bean = Bridge.getOrCreateBridge(child, XUI.getXUI(child)).getObject();
                if (bean instanceof Component) {
                    contentElement = child;
                    content = (Component) bean;
                    add(content, BorderLayout.CENTER);
                    revalidate();
                    repaint();
                    break;
                }
            }
        }
        return contentElement;
    }

    /**
     * Fetches the models named in the models attribute that are not valid yet.
     *
     * @throws ModelException when a fetch fails
     */
    public void loadLazyModels() throws ModelException {
        if (getElement() == null) {
            return;
        }
        StringTokenizer names = new StringTokenizer(getElement().getAttribute("models"), ", ");
        while (names.hasMoreTokens()) {
            Element model = XUI.lookupModel(getElement(), names.nextToken());
            if (model != null) {
                XUI.getXUI(model).getModelDataIfInvalid(model, null, true);
            }
        }
    }

    /** The content's model when it shows one, else the panel's own. */
    public Element getModel() {
        if (content instanceof XUIModelComponent && ((XUIModelComponent) content).getModel() != null) {
            return ((XUIModelComponent) content).getModel();
        }
        return super.getModel();
    }

    /** The content's tool bar, or null. */
    public JToolBar getToolBar() {
        return (content instanceof XUIToolBarContainer) ? ((XUIToolBarContainer) content).getToolBar() : null;
    }
}
