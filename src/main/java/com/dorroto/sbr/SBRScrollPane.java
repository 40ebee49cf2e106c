package com.dorroto.sbr;

import com.dorroto.logging.Level;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;
import com.interdim.funk.xui.ui.XUIModelComponent;
import com.interdim.funk.xui.ui.XUIScrollPane;

import java.awt.Component;
import java.awt.Container;

import org.w3c.dom.Element;

/**
 *  Extended XUIScrollPane class to implement XUIModelComponent interface
 *  and to have XUIComponentBridge options model and toolBarParentPath
 */
public class SBRScrollPane extends XUIScrollPane
                           implements Bridgeable, XUIModelComponent {

    /**
     * SBRTabbedPane reads this flag: if true, the model data is always refetched when the tab is
     * selected again; if false, it is refetched only when invalid.
     */
    private boolean refreshable;
    private Element element;
    private Element model;
    private String toolBarParentPath;



    /**
     * Default constructor for SBRScrollPane
     */
    public SBRScrollPane() { }



    /**
     * Constructor for SBRScrollPane with component
     * @param view component to embedd into ScrollPane
     */
    public SBRScrollPane(Component view) {
        super(view);
    }



    /**
     * Constructor for SBRScrollPane with component,
     * vsbPolicy and hsbPolicy
     * @param view      component to embedd into ScrollPane
     * @param vsbPolicy vertical scroolbar policy
     * @param hsbPolicy horizontal scroolbar policy
     */
    public SBRScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
    }



    /**
     * Constructor for SBRScrollPane with vsbPolicy and hsbPolicy
     * @param vsbPolicy vertical scroolbar policy
     * @param hsbPolicy horizontal scroolbar policy
     */
    public SBRScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
    }



    /**
     * Sets the bridge to be used by this component.
     * Sets model and tool bar parent path in the
     * elements to have access to the models.
     * @param bridge bridge wraps the current element
     */
    public void setBridge(Bridge bridge) {
        element = bridge.getDOMElement();
        // The model is looked up only when the attribute is present; otherwise the value from an
        // earlier setModel call is kept.
        if (element.hasAttribute("model")) {
            String modelName = element.getAttribute("model");
            model = XUI.lookupModel(element, modelName);
        }
        // A missing attribute gives an empty string, which setToolBar treats as having no toolbar
        // target.
        toolBarParentPath = element.getAttribute("toolBarParentPath");

    }



    /**
     * Inserts content into component
     * indicated by toolBarParentPath
     * in XUI bean element tree form SBR
     * @param toolBar tool bar component
     */
    public void setToolBar(Component toolBar) {
        try {
            // An empty path means the toolbar is not inserted anywhere.
            if (!"".equals(toolBarParentPath)) {

                // The path is resolved relative to the model element, not this component's own
                // element, so a model must be set first.
                Element panel =
                    (Element)XUIPath.getNode(model, toolBarParentPath);
                Object component =
                    Bridge.getOrCreateBridge(panel, XUI.getXUI(model)).getObject();
                // The toolbar is added only when the bridged object is an AWT Container; any other
                // object is ignored without notice.
                if (component != null && component instanceof Container) {
                    ((Container)component).add(toolBar);
                }
            }
        }
        catch (Exception e) {
            // Failures while resolving the path or bridging are logged here and not passed on to
            // the caller.
            XUI xui = XUI.getXUI(model);
            xui.logn(Level.SEVERE, "Exception caught while selecting node", e,
                     element, "SELECT_NODE_FAILURE_LOG_INFO");
        }
    }



    /**
     * Returns  a model element that this component is connected to
     * @return a model element that this component is connected to
     */
    public Element getModel() {
        return model;
    }



    /**
     * Sets the model element that this component is connected to
     *
     * @param model a model element
     */
    public void setModel(Element model) {
        this.model = model;
    }



    /**
     * Sets the refreshable flag to enable or disable
     * refreshment of the data.
     * @param refresh whether to refresh the data
     */
    public void setRefreshable(boolean refresh) {
        this.refreshable = refresh;
    }



    /**
     * Returns whether data of this component should be updated
     * or not.
     * @return whether data of this component should be updated
     * or not
     */
    public boolean isRefreshable() {
        return refreshable;
    }

}

// end of SBRScrollPane.java
