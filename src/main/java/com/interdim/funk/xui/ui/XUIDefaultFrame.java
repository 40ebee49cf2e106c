package com.interdim.funk.xui.ui;

import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import org.w3c.dom.Element;

/**
 * The main window: a navigation component (a tree) on the left and the panels, as cards, on
 * the right, optionally in a split pane ({@link #addComponentToFrame(Component, Component)}).
 * Above the cards sits the tool bar of the panel shown. {@link #show(String)} switches to a panel
 * by its name ({@link #getDefaultPanelText(Component)}); the panel's model becomes the frame's
 * current model. Panels XUI adds to the frame go into the cards.
 */
public class XUIDefaultFrame extends JFrame implements Bridgeable, ParentComponentSource {

    /** The name of the empty tool-bar card, shown for panels without a tool bar. */
    private static final String NO_TOOL_BAR = "";

    private Bridge bridge;

    private boolean useSplitPane;

    private JSplitPane splitPane;

    private int dividerLocation = -1;

    /** The container of the panels (a card layout), once added. */
    private Container cards;

    private final JPanel toolBarCards = new JPanel(new CardLayout());

    /** Tool bars by the name of their panel. */
    private final Map toolBars = new HashMap();

    private Element currentModel;

    /** Creates the frame. */
    public XUIDefaultFrame() {
        super();
        toolBarCards.add(new JPanel(), NO_TOOL_BAR);
    }

    /** Keeps the bridge. */
    public void setBridge(Bridge bridge) {
        this.bridge = bridge;
    }

    /** The frame's element, or null when it was not built from the document. */
    public Element getElement() {
        return (bridge != null) ? bridge.getDOMElement() : null;
    }

    /** This frame. */
    public XUIDefaultFrame getFrame() {
        return this;
    }

    /** Sets whether {@link #addComponentToFrame(Component, Component)} uses a split pane. */
    public void setUseSplitPane(boolean useSplitPane) {
        this.useSplitPane = useSplitPane;
    }

    /**
     * Lays out the frame: the navigation component on the left, the panel container (with the
     * tool bars above it) on the right.
     *
     * @param left the navigation component, may be null
     * @param right the container of the panels, normally with a card layout
     */
    public void addComponentToFrame(Component left, Component right) {
        cards = (right instanceof Container) ? (Container) right : null;
        JPanel rightSide = new JPanel(new BorderLayout());
        rightSide.add(toolBarCards, BorderLayout.NORTH);
        rightSide.add(right, BorderLayout.CENTER);
        Container content = getContentPane();
        if (left == null) {
            content.add(rightSide, BorderLayout.CENTER);
        }
        else if (useSplitPane) {
            splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, rightSide);
            if (dividerLocation >= 0) {
                splitPane.setDividerLocation(dividerLocation);
            }
            content.add(splitPane, BorderLayout.CENTER);
        }
        else {
            content.add(left, BorderLayout.WEST);
            content.add(rightSide, BorderLayout.CENTER);
        }
    }

    /** Sets the position of the split pane's divider, in pixels from the left. */
    public void setDividerLocation(int location) {
        dividerLocation = location;
        if (splitPane != null) {
            splitPane.setDividerLocation(location);
        }
    }

    /**
     * Registers the tool bar of a panel; it is shown while that panel is.
     *
     * @param toolBar the tool bar
     * @param name the panel's name
     * @return the tool bar
     */
    public JToolBar addToolBar(JToolBar toolBar, String name) {
        toolBarCards.add(toolBar, name);
        toolBars.put(name, toolBar);
        return toolBar;
    }

    /** The container of the panels' tool bars. */
    public Container getToolBarCards() {
        return toolBarCards;
    }

    /** The model of the panel shown. */
    public Element getCurrentModel() {
        return currentModel;
    }

    /** Sets the model of the panel shown. */
    public void setCurrentModel(Element model) {
        currentModel = model;
    }

    /**
     * Shows a panel by its name, with its tool bar, and makes its model the current model.
     *
     * @param panelName the panel's name
     */
    public void show(String panelName) {
        if (cards == null) {
            return;
        }
        if (cards.getLayout() instanceof CardLayout) {
            ((CardLayout) cards.getLayout()).show(cards, panelName);
        }
        Component panel = getPanel(panelName);
        if (panel instanceof XUIToolBarContainer) {
            JToolBar toolBar = ((XUIToolBarContainer) panel).getToolBar();
            if (toolBar != null && toolBar.getParent() != toolBarCards) {
                addToolBar(toolBar, panelName);
            }
        }
        JToolBar toolBar = (JToolBar) toolBars.get(panelName);
        ((CardLayout) toolBarCards.getLayout()).show(toolBarCards,
            (toolBar != null && toolBar.getParent() == toolBarCards) ? panelName : NO_TOOL_BAR);
        if (panel instanceof XUIModelComponent && ((XUIModelComponent) panel).getModel() != null) {
            setCurrentModel(((XUIModelComponent) panel).getModel());
        }
        cards.validate();
        toolBarCards.revalidate();
    }

    /** The panel of that name among the cards, or null. */
    private Component getPanel(String name) {
        Component[] children = cards.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (isDefaultPanel(children[i]) && name.equals(getDefaultPanelText(children[i]))) {
                return children[i];
            }
        }
        return null;
    }

    /** True when a component can be shown as a panel of the frame: a named component. */
    protected boolean isDefaultPanel(Component component) {
        return component instanceof JComponent && component.getName() != null;
    }

    /**
     * The name a panel is shown and listed under: the component's name ("" when it has none).
     */
    public static String getDefaultPanelText(Component component) {
        String name = component.getName();
        return (name != null) ? name : "";
    }

    /** This frame, the parent of the dialogs it causes. */
    public Component getParentComponent() {
        return this;
    }

    /**
     * A component added without a constraint (as XUI adds the frame's panels) goes into the
     * cards, under its panel name, once the cards exist.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        if (constraints == null && cards != null && comp != cards
            && !(comp instanceof Window) && !(comp instanceof JPopupMenu)) {
            cards.add(comp, getDefaultPanelText(comp));
            return;
        }
        super.addImpl(comp, constraints, index);
    }
}
