package com.interdim.funk.xui.ui.listeners;

import com.interdim.funk.xui.ModelException;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUIDefaultFrame;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUILazyComponent;
import com.interdim.funk.xui.ui.XUILazyModels;
import com.interdim.funk.xui.ui.XUIModelComponent;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 * Switches the panel (card) a frame shows, for the frame's navigation (tree, list). Subclasses
 * call, in this order: <code>checkIfModelModified()</code> (may the current panel be left?),
 * <code>initializePanel</code> on a panel's first visit, and <code>switchPanels</code>.
 */
public class XUIPanelSwitcher {
    /**
     * The frame whose panels are switched.
     */
    private final XUIDefaultFrame frame;

    /**
     * Constructor for the XUIPanelSwitcher object.
     *
     * @param frame The frame.
     */
    public XUIPanelSwitcher(XUIDefaultFrame frame) {
        this.frame = frame;
    }

    /**
     * Tells whether the current panel may be left. When the frame's current model has unsaved
     * changes (<code>modified="true"</code>), the user is asked whether to discard them; on Yes
     * the model is marked unmodified and invalid, so it is fetched again when next shown.
     *
     * @return False to stay on the current panel.
     */
    protected boolean checkIfModelModified() {
        Element model = frame.getCurrentModel();
        if (model == null || !"true".equals(model.getAttribute("modified"))) {
            return true;
        }
        int answer = XUIDialogOptionPane.createDialog("The changes on this panel have not been saved. Discard them?",
            JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, "Unsaved Changes", frame);
        if (answer != JOptionPane.YES_OPTION) {
            return false;
        }
        model.setAttribute("modified", "false");
        XUI.getXUI(model).invalidateModel(model);
        return true;
    }

    /**
     * Builds a panel on its first visit: a lazy panel loads its models and its content, and the
     * model of a panel that shows one is fetched unless it is valid.
     *
     * @param name The panel name.
     * @param panel The panel as added to the frame.
     * @return The component to show for the name.
     * @throws ModelException when a model cannot be fetched; the panel then stays unbuilt.
     */
    protected Component initializePanel(String name, Component panel) throws ModelException {
        if (panel instanceof XUILazyModels) {
            ((XUILazyModels) panel).loadLazyModels();
        }
        if (panel instanceof XUILazyComponent) {
            ((XUILazyComponent) panel).loadLazyComponent();
        }
        fetchIfInvalid(panel);
        return panel;
    }

    /** Fetches the model of a panel that shows one, unless it is valid. */
    private void fetchIfInvalid(Component panel) throws ModelException {
        if (panel instanceof XUIModelComponent) {
            Element model = ((XUIModelComponent) panel).getModel();
            if (model != null && XUI.getChildElement(model, "link") != null) {
                XUI.getXUI(model).getModelDataIfInvalid(model, frame, true);
            }
        }
    }

    /**
     * Shows a panel in the frame, fetching its model first when it has become invalid (after a
     * connect or discarded changes).
     *
     * @param name The panel name.
     * @param panel The panel's component; null when there is none to show.
     * @return True if the frame switched to it.
     */
    protected boolean switchPanels(String name, Component panel) {
        if (panel == null) {
            return false;
        }
        try {
            fetchIfInvalid(panel);
        } catch (ModelException ex) {
            return false;
        }
        // The frame's show(name) of a panel may read the current model, so it is the panel's first.
        if (panel instanceof XUIModelComponent && ((XUIModelComponent) panel).getModel() != null) {
            frame.setCurrentModel(((XUIModelComponent) panel).getModel());
        }
        frame.show(name);
        return true;
    }
}
