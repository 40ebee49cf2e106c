package com.dorroto.sbr;

import com.interdim.funk.xui.ModelException;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.ParentComponentSource;
import com.interdim.funk.xui.ui.XUILazyComponent;
import com.interdim.funk.xui.ui.XUILazyModels;
import com.interdim.funk.xui.ui.XUIModelComponent;
import com.interdim.funk.xui.ui.XUITabbedPane;

import java.awt.Component;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.events.MutationEvent;

/**
 *  Extended XUITabbedPane class with model checking and access control
 *  capabilities.
 */
public class SBRTabbedPane extends XUITabbedPane implements EventListener,
                                                        ParentComponentSource {
    private boolean ignoreEvent = false; // set while a model is pinged so that the resulting events are ignored

    private Component parent;
    /**
     * Keys are tab indices as decimal strings, such as "2", mapped to the real component loaded
     * for that tab.
     */
    private HashMap loadedComponents = new HashMap();
    /**
     * Entries start as index string → model name. After addTab registers a tab, that entry is
     * replaced by model name → model element, so both key kinds can be present.
     */
    private HashMap tabsToDisable = new HashMap();
    /**
     * Index string → accessURI, checked through SBRTreeFrame each time.
     */
    private HashMap tabsToCheckAccessControl = new HashMap();

    /**
     * Model name → index string, used by handleEvent to find which tab to recheck.
     */
    private HashMap modelNameToIndexMap = new HashMap();
    private Element tabs;
    private SBRTreeFrame frame;



    /**
     * Creates new instance of SBRTabbedPane with a specified parent
     * component
     *
     * @param parent a specified parent component
     */
    public SBRTabbedPane(Component parent) {
        this(parent, null);
    }



    /**
     * Creates new instance of SBRTabbedPane with a specified parent
     * component and the element to configure the tabs with.
     *
     * @param parent a specified parent component
     * @param tabs the element to configure the tabs with
     */
    public SBRTabbedPane(Component parent, Element tabs) {
        this(parent, tabs, null);
    }



    /**
     * Creates new instance of SBRTabbedPane with a specified parent
     * component, the element to configure the tabs the frame the tabs
     * are a part of (if the tabs are inside a frame).
     *
     * @param parent a specified parent component
     * @param tabs the element to configure the tabs with
     * @param frame a frame the tabs contained in
     */
    public SBRTabbedPane(Component parent, Element tabs, SBRTreeFrame frame) {
        this.parent = parent;
        this.frame = frame;
        if (frame != null)
            frame.addAccessControlListener(new AccessControlListener());
        if (tabs != null) {
            this.tabs = tabs;
            NodeList children = tabs.getChildNodes();
            if (children != null) {
                int size = children.getLength();
                // Only element children are read. Each tab is keyed by its "index" attribute as
                // written, which is matched against "" + index, so it must be plain decimal such
                // as "0".
                for (int i = 0; i < size; i++) {
                    Node child = children.item(i);
                    if (child.getNodeType() == Node.ELEMENT_NODE) {
                        Element tab = (Element)child;
                        if (tab.hasAttribute("model"))
                            tabsToDisable.put(tab.getAttribute("index"), tab.getAttribute("model"));
                        if (tab.hasAttribute("accessURI"))
                            tabsToCheckAccessControl.put(tab.getAttribute("index"), tab.getAttribute("accessURI"));
                    }
                }
            }
        }
    }



    /**
     * Returns this tabbed pane as the parent component
     *
     * @return this tabbed pane
     */
    public Component getParentComponent() {
        return this;
    }



    /**
     * Sets the selected tab index for each tab, checks access control
     * properties and updates the model of the corresponding tab.
     *
     * @param index a tab index
     */
    public void setSelectedIndex(int index) {
        // If setSelectedIndex2 throws, the exception is dropped before super.setSelectedIndex is
        // reached, so the selection stays as it was.
        try {
            setSelectedIndex2(index);
        }
        catch (ModelException ex) {}
    }



    /**
     * Sets the selected tab for each tab, checks access control properties
     * and updates the model of the corresponding tab. Used
     * by setSelectedIndex()
     *
     * @param index a tab index
     * @throws ModelException
     */
    public void setSelectedIndex2(int index) throws ModelException {
        // -1 clears the selection and skips all loading and refreshing.
        if (index != -1) {
            // A disabled or unreadable tab clears the selection instead; the recursive call ends
            // in the -1 branch.
            if (!isEnabledAt(index) || !isAccessControlReadAllowed(index)) {
                setSelectedIndex(-1);
                return;
            }

            String indexStr = "" + index;

            Component component;
            // First visit loads lazy models and components once and caches the real component. If
            // loadLazyComponent returns null, nothing is cached and the next selection tries
            // again.
            if (!loadedComponents.containsKey(indexStr)) {
                component = getComponentAt(index);

                if (component instanceof XUILazyModels) {
                    XUILazyModels lazy = (XUILazyModels)component;
                    lazy.loadLazyModels();
                }

                if (component instanceof XUILazyComponent) {
                    XUILazyComponent lazy = (XUILazyComponent)component;
                    Element element = lazy.loadLazyComponent();

                    if (element != null) {
                        Bridge bridge = Bridge.getBridge(element);
                        component = (Component)bridge.getObject();

                        loadedComponents.put(indexStr, component);
                    }
                }
                else if (component instanceof XUIModelComponent) {
                    loadedComponents.put(indexStr, component);
                }
            }
            else {
                // Later visits reuse the cached component and refresh its model.
                component = (Component)loadedComponents.get(indexStr);
                if (component instanceof XUIModelComponent) {
                    XUIModelComponent modelComponent = (XUIModelComponent)component;
                    Element model = modelComponent.getModel();
                    if (model != null) {
                        XUI xui = XUI.getXUI(model);
                        if (modelComponent.isRefreshable())
                            xui.getModelData(model, this, isShowing());
                        else
                            xui.getModelDataIfInvalid(model, this, isShowing());
                    }
                }
            }

            // The parent and the frame are pointed at the selected tab's model.
            if (component instanceof XUIModelComponent) {
                if (parent instanceof XUIModelComponent) {
                    ((XUIModelComponent)parent).setModel(((XUIModelComponent)component).getModel());
                }
                if (frame != null) {
                    frame.setCurrentModel(((XUIModelComponent)component).getModel());
                }
            }
        }
        // Reached for -1 as well, so clearing the selection also goes through the superclass.
        super.setSelectedIndex(index);
    }



    /**
     * Adds a new tab into the tabbed pane. Checks the enabled
     * property, access control properties and sets the selected
     * index for the tab.
     *
     * @param title a specified title of the new tab
     * @param component a specified component for the new tab
     */
    public void addTab(String title, Component component) {
        super.addTab(title, component);
        // For example, the third tab added gets index 2.
        int index = getTabCount() - 1; // subtract 1 for 0 indexing

        // An unreadable tab is disabled, and it is neither registered nor selected automatically.
        if (!isAccessControlReadAllowed(index)) {
            setEnabledAt(index, false);
            return;
        }

        // Only the first registration finds a String here; later the entry is keyed by model name.
        if (isEnabledAt(index) && tabsToDisable.containsKey("" + index)) {
            Object modelNameOrModel = tabsToDisable.get("" + index);
            if (modelNameOrModel instanceof String) {
                String modelName = (String)modelNameOrModel;
                try {
                    checkForDisabledTab(modelName, index);
                }
                catch (ModelException ex) {
                    // On failure the index entry stays, no listener is added, and the tab is not
                    // selected automatically.
                    return;
                }

                Element model = XUI.lookupModel(tabs, modelName);
                tabsToDisable.remove("" + index);

                // The model is cached under its name, and a listener on it rechecks the tab
                // whenever its "valid" attribute turns "false".
                tabsToDisable.put(modelName, model);
                modelNameToIndexMap.put(modelName, "" + index);

                EventTarget target = (EventTarget)model;

                target.addEventListener("DOMAttrModified", this, false);
            }
        }
        // The first tab that gets past the access check is selected when nothing else is.
        if (getSelectedIndex() == -1) {
            setSelectedIndex(index);
        }
    }



    private boolean isAccessControlReadAllowed(int index) {
        if (tabsToCheckAccessControl.containsKey("" + index)) {
            return SBRTreeFrame.isAccessControlReadAllowed((String)tabsToCheckAccessControl.get("" + index));
        }
        return true;
    }



    /**
     * A tab is enabled only when its model is valid and the single child of its "data" element is
     * named "ok".
     */
    private void checkForDisabledTab(String modelName, int index) throws ModelException {
        if (!isAccessControlReadAllowed(index)) {
            setEnabledAt(index, false);
            return;
        }

        Element model = XUI.lookupModel(tabs, modelName);

        XUI xui = XUI.getXUI(model);
        Element data = null;
        // Set while the model is pinged so that the attribute changes this causes do not re-enter
        // handleEvent. The finally block clears it even on an exception.
        ignoreEvent = true;
        try {
            xui.pingModelDataIfInvalid(model);

            Element dataElement = XUI.getChildElement(model, "data");
            data = XUI.getOnlyChild(dataElement);
        }
        finally {
            ignoreEvent = false;
        }
        if (xui.isModelValid(model) &&
            data != null &&
            "ok".equals(data.getNodeName())) {
            setEnabledAt(index, true);
        }
        else {
            setEnabledAt(index, false);
            // If the selected tab becomes disabled, the selection moves to tab 0.
            if (getSelectedIndex() == index) {
                setSelectedIndex(0);
            }
        }

        // An invalid answer is discarded and the model is marked valid again.
        if (!xui.isModelValid(model)) {
            if (data != null) {
                data.getParentNode().removeChild(data);
            }
            xui.setModelValid(model, true);
        }
    }



    /**
     * Rechecks the tab of a model when that model becomes invalid
     *
     * @param evt a DOM event
     */
    public void handleEvent(Event evt) {
        if (ignoreEvent)
            return;

        if ("DOMAttrModified".equals(evt.getType())) {

            MutationEvent me = (MutationEvent)evt;
            if ("valid".equals(me.getAttrName()) &&
                "false".equals(me.getNewValue())) {

                try {
                    String modelName = ((Element)evt.getTarget()).getAttribute("name");
                    // The target model's "name" must be in modelNameToIndexMap, i.e. it must have
                    // been registered by addTab.
                    int index = Integer.parseInt((String)modelNameToIndexMap.get(modelName));
                    checkForDisabledTab(modelName, index);
                }
                catch (ModelException ex) {
                }
            }
        }

    }



    /**
     * Override method in XUITabbedPane for having "Disabled"
     * tab highlighting when it is not enabled.
     *
     * @param index a tab index
     * @param enable set enabled property for the corresponding tab
     */
    public void setEnabledAt(int index, boolean enable) {
        super.setEnabledAt(index, enable);
        // The tab's component is disabled as well, not only its header.
        getComponentAt(index).setEnabled(enable);
    }



    /**
     * Inner class to deal with access control checking
     */
    public class AccessControlListener implements SBRAccessControlListener {

        /**
         * Checks the access control properties and enables or disables the
         * corresponding tab
         */
        public void accessControlChanged() {
            // A selected tab that loses read access moves the selection to the next index,
            // wrapping around: size 3, selected 2 → 0. setSelectedIndex clears the selection if
            // that tab is also unreadable or disabled. Every readable tab is re-enabled here,
            // including tabs that a model check disabled.
            int size = getTabCount();
            int selectedIndex = getSelectedIndex();
            for (int i = 0; i < size; i++) {
                if (!isAccessControlReadAllowed(i)) {
                    if (selectedIndex != -1 && selectedIndex == i) {
                        setSelectedIndex((selectedIndex + 1) % size);
                    }
                    setEnabledAt(i, false);
                }
                else {
                    setEnabledAt(i, true);
                }
            }
        }
    }

}

// end of SBRTabbedPane.java
