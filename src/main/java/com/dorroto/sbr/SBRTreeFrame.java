/*
 * Builds a navigation frame with a tree on one side and a card panel on the other. Every ordinary
 * panel added to the card panel also becomes a child node under a single root and an entry in the
 * root panel's list. Mouse clicks, Enter and the popup "Open" action, on either the tree or the
 * list, all lead to XUITreeSwitcher.handleNodeClick, which initializes a panel on its first visit
 * and then switches cards. Which nodes can be selected depends on static access maps that
 * computeAccessControl rebuilds from a server model through a fixed URI-to-node-name table, so
 * every frame instance shares them. setBridge must run before any ordinary panel is added, because
 * it creates the root, tree model and list model that the card panel writes into. While
 * "Statistics" is shown, a ten-second Swing timer refreshes the model and recomputes statistics.
 */
package com.dorroto.sbr;

import com.dorroto.logging.Level;
import com.dorroto.sbr.servers.Connector;
import com.dorroto.sbr.statistics.CCMComboBox;
import com.dorroto.sbr.statistics.ComputeStatistics;
import com.interdim.funk.xui.ModelException;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;
import com.interdim.funk.xui.ui.CommunicationErrorListener;
import com.interdim.funk.xui.ui.ParentComponentSource;
import com.interdim.funk.xui.ui.UI;
import com.interdim.funk.xui.ui.XUIBorderLayoutPanel;
import com.interdim.funk.xui.ui.XUIDefaultFrame;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUIModelComponent;
import com.interdim.funk.xui.ui.XUIToolBarContainer;
import com.interdim.funk.xui.ui.XUITreeNode;
import com.interdim.funk.xui.ui.listeners.XUIPanelSwitcher;

import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.Timer;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts as the Bridgeable target whose setBridge builds the UI, as the model listener that keeps
 * treeNodes in step with inserted and removed nodes, and as the CommunicationErrorListener that
 * the statistics timer passes to getModelData.
 */
public class SBRTreeFrame
    extends XUIDefaultFrame 
    implements Bridgeable, TreeModelListener, CommunicationErrorListener
{
    /**
     * Each constructor overwrites this, so the getter returns the most recently constructed frame.
     */
    private static SBRTreeFrame globalTreeFrame;
    public static SBRTreeFrame getGlobalTreeFrame() {
        return globalTreeFrame;
    }

    private ButtonListener buttonListener;
    /**
     * Guards the one-time creation of ComputeStatistics and the timer in show; later visits to
     * "Statistics" only restart the existing timer.
     */
    private boolean init = false;

    private boolean isConnected = false;
    private ComputeStatistics computeStatistics;

    public final static int ONE_SECOND = 1000;
    public final static int TEN_SECONDS = ONE_SECOND*10;

    /**
     * Keyed by node display text and filled in the static block; one map serves leaf, open and
     * closed icons alike, and names without an entry give a null icon.
     */
    private final static HashMap treeCellIcons = new HashMap();
    /**
     * Maps server access-control URIs to tree node names; several URIs can name the same node, so
     * their rights are merged in computeAccessControl.
     */
    private final static HashMap treeNodeNameMap;

    /**
     * Node name to the string value of a "read" attribute; static, so one computeAccessControl
     * call changes what every frame treats as accessible.
     */
    private static HashMap treeCellAccessControl = new HashMap();
    /**
     * Exact URI to its "read" attribute string, filled only for URIs present in treeNodeNameMap.
     */
    private static HashMap accessControlByURI = new HashMap();

    private JPopupMenu panelPopup;
    private JPopupMenu domainPopup;
    private JPopupMenu rootPopup;
    /**
     * Node text to XUITreeNode, kept current by treeNodesInserted and treeNodesRemoved; nodes with
     * the same text overwrite each other.
     */
    private HashMap treeNodes = new HashMap();
    /**
     * Name of the panel last passed to show; show reads it before updating it to detect that the
     * user is leaving "Statistics".
     */
    private String currentPanel;
    /**
     * Static copy of rootName so isAccessible can treat the root as accessible without an access
     * entry.
     */
    private static String treeRootName;
    private Timer timer;
    private Set accessControlListenersSet;
    private Connector.Version currentServerVersion;
    private boolean browseable;
    private Element element;
    private Bridge bridge;
    /**
     * Created by the field initializer, before the constructor body runs, so the constructor can
     * give it a CardLayout.
     */
    private CardsWithTreeNodes cards = new CardsWithTreeNodes(this);
    private DefaultListModel rootListModel;
    private XUITreeCellRenderer renderer;
    private DefaultMutableTreeNode root;
    private DefaultTreeModel treeModel;
    /**
     * Name of the card to select as soon as a card with that text is added; see
     * CardsWithTreeNodes.addImpl.
     */
    private String initCard;
    private String rootName;
    private CCMComboBox statisticsComboBox;
    private XUITree tree;
    /**
     * Created lazily by putComponent, first during setBridge for the root panel; holds the root
     * panel and each panel that has been initialized on a node click.
     */
    private HashMap visitedTreeNodes;
    private XUITreeSwitcher treeSwitcher;

    /**
     * Zero-sized canvas placed in the frame's "North" area by setBridge.
     */
    public Canvas canvas;

    public Connector.Version getCurrentServerVersion()
    {
        return this.currentServerVersion;
    }

    public void setCurrentServerVersion(Connector.Version currentServerVersion)
    {
        this.currentServerVersion = currentServerVersion;
    }

    /**
     * Only prepares the card layout and registers the global frame; the tree, models and listeners
     * do not exist until setBridge runs.
     */
    public SBRTreeFrame() {
        super();
        cards.setLayout(new CardLayout());
        globalTreeFrame = this;
    }

    public void paint(Graphics g) {
        super.paint(g);
    }

    /**
     * Builds the whole tree UI from the bridge's element. The order matters: treeSwitcher must
     * exist before createComponent attaches it to the root list, and rootListModel must exist
     * before createComponent wraps it in a JList. Any ordinary card added before this method runs
     * would reach CardsWithTreeNodes.addImpl with a null tree model and root.
     */
    public void setBridge(Bridge bridge) {
        super.setBridge(bridge);
        this.bridge = bridge;

        canvas = new Canvas();
        canvas.setSize(0,0);
        add(canvas, "North");

        element = getElement();

        rootName = element.getAttribute("root");
        // The root node's text comes from the element's "root" attribute and is also stored
        // statically for isAccessible.
        treeRootName = rootName;

        root = new DefaultMutableTreeNode(rootName);
        treeModel = new DefaultTreeModel(root);
        tree = new XUITree(this);
        renderer = new XUITreeCellRenderer(this);
        tree.setCellRenderer(renderer);
        tree.setModel(treeModel);
        tree.setShowsRootHandles(true);
        // Single selection matches the card model, in which exactly one panel is visible at a
        // time.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        treeSwitcher = createTreeSwitcher(getFrame());
        tree.addMouseListener(treeSwitcher);
        tree.addTreeSelectionListener(treeSwitcher);
        setUseSplitPane(true);
        // The scrolled tree and the card panel are handed to the frame together once split-pane
        // mode has been enabled.
        addComponentToFrame(new JScrollPane(tree), getCards());

        Element e = bridge.getDOMElement();
        rootListModel = new DefaultListModel();
        // The root panel is added as a special card, so it gets no tree node of its own. It is
        // stored under rootName so that selecting the root node finds it through getComponent.
        Component treeRootPanel = addSpecialComponent(root);
        putComponent(rootName, treeRootPanel);

        // Must exist before createOpenPanelPopup runs, because the "Open" menu item registers this
        // listener.
        buttonListener = new ButtonListener();
        
        // A "listenerData" element carrying the help file name is given to the help key listener
        // on the tree; createComponent builds a separate one for the root list.
        Element interestData = e.getOwnerDocument().createElementNS(null, "listenerData");
        interestData.setAttribute("helpFileName", "radadun.hs");
        tree.addKeyListener(new SBRHelpListener(interestData, e)); 

        ((DefaultTreeModel) tree.getModel()).addTreeModelListener(this);
    }

    /**
     * On every show of "Statistics" the timer is started, and it is created on the first visit
     * only. When the previous panel was "Statistics" and a different one is shown, the statistics
     * combo box is reset to its initial selection. currentPanel is updated only after super.show,
     * so the checks above see the previous panel.
     */
    public void show(String panelName) {
        if("Statistics".equals(panelName)) {
            if(!init) {

                init = true;

                final Element element = this.element;
                final XUI xui = XUI.getXUI(element);
                computeStatistics = new ComputeStatistics(getCurrentModel(), "xid('statisticsOutputItems')/item", this.element);
                // The tick clears isTimerActive while it works, so a tick arriving during the
                // work, or one queued after stopTimer, returns at once. If getModelData throws,
                // restartTimer stays false and stopTimer leaves the flag false, so polling ends
                // until startTimer is called. If compute throws instead, the finally block still
                // sets the flag back to true.
                timer = new Timer(TEN_SECONDS, new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        if(!isTimerActive)
                            return;
                        isTimerActive = false;
                        boolean restartTimer = true;
                        try {
                            boolean ok;
                            try { 
                                // The frame is passed as the communication listener, so delays and
                                // errors during the refresh can reach notifyCommunicationDelay and
                                // notifyCommunicationError.
                                xui.getModelData(getCurrentModel(), SBRTreeFrame.this, true, false);
                                ok = true;
                            }
                            catch(Exception ex) {
                                ok = false;
                            }
                            if (ok)
                                computeStatistics.compute();
                            else {
                                restartTimer = false;
                                stopTimer();
                            }

                        } finally {
                            if (restartTimer)
                                isTimerActive = true;
                        }
                    }
                }
                );
            }
            // Runs on every show of "Statistics", including after the timer was stopped by a
            // failed refresh or by handleNodeClick.
            startTimer();
        }
        else if ("Statistics".equals(currentPanel)) {
            // The combo box is looked up through the XPath held in the "statisticsComboBox"
            // attribute and then cached. A failed lookup leaves the field null, so the next exit
            // from "Statistics" tries again.
            if (statisticsComboBox == null) {
                try {
                    // reset the statistics combo box to its initial selection
                    Element statisticsComboBoxElement
                        = (Element)
                            XUIPath.getNode(this.element,
                                            this.element.getAttribute("statisticsComboBox"));
                    if (statisticsComboBoxElement != null) {
                        XUI xui = XUI.getXUI(this.element);
                        statisticsComboBox = (CCMComboBox) Bridge.getOrCreateBridge(statisticsComboBoxElement, xui).getObject();
                    }
                }
                
                catch (Exception ex) {
                    // Ignore it and forget it
                }
            }

            if (statisticsComboBox != null)
                statisticsComboBox.setSelectedItem(statisticsComboBox.getInitialSelectedItem());
        }

        // Runs after the statistics handling so that currentPanel still names the previous panel
        // during those checks.
        super.show(panelName);
        currentPanel = panelName;
    }

    /**
     * Creates a dialog telling the user that a communication with the server is in progress.
     *
     * @param source the source of the parent component, may be null
     *
     * @return the dialog, not yet shown
     */
    public Dialog notifyCommunicationDelay(final ParentComponentSource source) {
        // Falls back to this frame both when no source is given and when the source has no parent
        // component.
        Component parent = (source != null) ? source.getParentComponent() : this;
        if (parent == null) { 
            parent = this;
        }

        final XUIDialogOptionPane optionPane =  new XUIDialogOptionPane
            (new String[] {"A communication with the server is in progress."},
             JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
        
        // The dialog offers a single "Cancel" option and is returned unshown, so the caller
        // decides when to display or dispose of it.
        optionPane.setOptions(new String[] {"Cancel"});
        
        final JDialog dialog = optionPane.createDialog(parent, "Communication in Progress");
        dialog.setResizable(false);
        dialog.pack();
        return dialog;
    }
    
    /**
     * Notify about a communication error
     *
     * @param source the source of the parent component, may be null
     * @param shortDescription the error text, or null for a default one
     */
    public void notifyCommunicationError(final ParentComponentSource source,
                                         String shortDescription) {
        // Unlike notifyCommunicationDelay, a source that returns a null parent is passed on as
        // null rather than replaced by this frame.
        final Component parent = (source != null) ? source.getParentComponent() : this;
        if (shortDescription == null) {
            shortDescription = "     Server is not responding.     ";
        }
        XUIDialogOptionPane.createDialog
            (shortDescription,
             JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Communication Error", parent);
    }

    /**
     * Called once, from setBridge; a subclass can override it to supply its own switcher.
     */
    public XUITreeSwitcher createTreeSwitcher(XUIDefaultFrame frame) {
        return new XUITreeSwitcher(this, frame);
    }

    public JTree getTree() {
        return tree;
    }

    public JPanel getCards() {
        return cards;
    }

    /**
     * The card panel itself is excluded from the superclass's default-panel test.
     */
    protected boolean isDefaultPanel(Component component) {
        return super.isDefaultPanel(component) && !(component instanceof CardsWithTreeNodes);
    }

    /**
     * XUITree.setSelectionPath may refuse the selection (not browseable, inaccessible, or switch
     * rejected), but the path is scrolled into view in any case.
     */
    public void setSelectionPath(final TreePath path) {
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }

    /**
     * The name must belong to a node reported through treeNodesInserted, since only those are in
     * treeNodes; the root is never inserted and so cannot be found here.
     */
    public void selectTreeNode(final String treeNodeName) {
        selectTreeNode((XUITreeNode) treeNodes.get(treeNodeName));
    }

    /**
     * Switches the panel first and moves the tree selection only when the switch succeeds;
     * XUITree.setSelectionPath then applies its own browse and access checks.
     */
    public void selectTreeNode(final DefaultMutableTreeNode treeNode) {
        if (treeSwitcher.handleNodeClick(treeNode))
            tree.setSelectionPath(new TreePath(treeNode.getPath()));
    }

    /**
     * Builds the root panel, reloads the tree model below the node, and adds the panel in special
     * mode so that no child node is created for it.
     */
    private Component addSpecialComponent(final DefaultMutableTreeNode node) {
        final Component panel = createComponent(node);
        treeModel.reload(node);
        cards.addSpecialCard(panel);
        return panel;
    }

    /**
     * The JList shares rootListModel, so it shows the tree node of every ordinary card in the
     * order the cards were added. Enter and double click open the selected entry through
     * treeSwitcher, and a right click shows the "Open" popup. The panel and its toolbar are both
     * keyed by the node's text.
     */
    private Component createComponent(final DefaultMutableTreeNode node) {
        JList list = new JList(rootListModel);
        list.setCellRenderer(new IconLabel(this));

        Element e = element.getOwnerDocument().createElementNS(null, "listenerData");
        e.setAttribute("helpFileName", "radadun.hs");
        list.addKeyListener(new SBRHelpListener(e, element));
        list.addKeyListener(treeSwitcher);
        list.addMouseListener(treeSwitcher);
        
        JScrollPane scrollPaneList = new JScrollPane(list);
        final XUIBorderLayoutPanel panel = new XUIBorderLayoutPanel();
        panel.setName(node.toString());
        panel.setCenter(scrollPaneList);

        JToolBar toolBar = new EmptyToolBar();
        toolBar = addToolBar(toolBar, node.toString());
        panel.setToolBar(toolBar);

        return panel;
    }

    /**
     * Walks the toolbar by index until getComponentAtIndex returns null past the last item, and
     * toggles only JButtons; a component that is not a toolbar container, or has no toolbar, is
     * left alone.
     */
    private void setButtonsEnabled(final DefaultMutableTreeNode node, final boolean enabled) {
        Component comp = getComponent(node.toString());
        if (comp instanceof XUIToolBarContainer) {
            final JToolBar toolBar = ((XUIToolBarContainer)comp).getToolBar();
            if (toolBar != null) {
                int i = 0;
                for (Component b = toolBar.getComponentAtIndex(i); b != null; b = toolBar.getComponentAtIndex(++i)) {
                    if (b instanceof JButton)
                        ((JButton)b).setEnabled(enabled);
                }
            }
        }
    }


    /**
     * Derives the popup id from the model's "name" attribute: the text from "Brief" onward is cut
     * off, then "WritePopup" or "ReadPopup" is appended depending on isAccessible. For example,
     * "usersBriefList" on an accessible node becomes "usersWritePopup" and is looked up as
     * xid('usersWritePopup'). The method returns null when the component is not a model component
     * or no such element exists; lookup exceptions are logged and also give null.
     */
    private JPopupMenu getPopup(final String nodeName) {
        final Component component = getComponent(nodeName);
        JPopupMenu popup = null;
        if (component instanceof XUIModelComponent) {
            final XUIModelComponent modelComponent = (XUIModelComponent) component;
            final Element model = modelComponent.getModel();
            String popupName = model.getAttribute("name");
            int index = popupName.indexOf("Brief");
            if (index != -1) {
                popupName = popupName.substring(0, index);
            }
            if (isAccessible(nodeName)) {
                popupName += "WritePopup";
            }
            else {
                popupName += "ReadPopup";
            }
            try {
                final Element popupElement
                    = (Element) XUIPath.getNode(element,
                                                "xid('" + popupName + "')");
                if (popupElement != null) {
                    popup = (JPopupMenu) Bridge.getOrCreateBridge(popupElement, XUI.getXUI(popupElement)).getObject();
                }
            }
            catch (final Exception ex) {
                XUI.getXUI(element).logn
                    (Level.SEVERE,
                     "Exception caught while selecting node list", ex, element,
                     "SELECT_NODE_LIST_FAILURE_LOG_INFO");
            }
        }
        return popup;
    }

    /**
     * Returns null for names never stored by putComponent, such as nodes whose panel has not been
     * initialized yet.
     */
    public Component getComponent(final String name) {
        return  (Component) visitedTreeNodes.get(name);
    }

    /**
     * Undoes a special card together with its bookkeeping: removes the card in special mode, drops
     * the visitedTreeNodes entry, and removes its toolbar from the toolbar cards. The node's user
     * object must be a String.
     */
    private Component removeComponent(final DefaultMutableTreeNode node ) {
        String name = (String) node.getUserObject();
        cards.removeSpecialCard(getComponent(name));

        Component componentToRemove = (Component) visitedTreeNodes.remove(name);
        if (componentToRemove instanceof XUIToolBarContainer) {
            final XUIToolBarContainer tbc = (XUIToolBarContainer) componentToRemove;
            final JToolBar tb = tbc.getToolBar();
            getToolBarCards().remove(tb);
        }
        return componentToRemove;
    }

    /**
     * Lazily creates the map on first use, which happens in setBridge.
     */
    private void putComponent(final String name, final Component component) {
        if (visitedTreeNodes == null)
            visitedTreeNodes = new HashMap();
        visitedTreeNodes.put(name, component);
    }

    /**
     * The leaf, closed and open lookups all read the same map, so a node shows the same icon in
     * every state.
     */
    public Icon getLeafIcon(final String name) {
        return (Icon) treeCellIcons.get(name);
    }

    public Icon getClosedIcon(String name) {
        return (Icon) treeCellIcons.get(name);
    }

    public Icon getOpenIcon(String name) {
        return (Icon) treeCellIcons.get(name);
    }

    /**
     * An explicit entry decides first, and only the exact string "true" grants access. Without an
     * entry, only "Server Connection" and the root are accessible. For example, "Users" is refused
     * until computeAccessControl has stored "true" for one of its URIs.
     */
    public boolean isAccessible(final String name) {
        if (treeCellAccessControl.containsKey(name)) {
            if ("true".equals(treeCellAccessControl.get(name)))
                return true;
            else
                return false;
        }
        else {
            if (name.equals("Server Connection") || name.equals(treeRootName)) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Reads the element children of the single child of the model's "data" element; each child
     * carries "uri", "read" and "write". Both static maps are cleared first, so rights from an
     * earlier call do not survive. The method returns true once any entry other than
     * "/versionInfo/" and "/reports/serverStatus/" grants read or write. Registered listeners are
     * notified after the maps are rebuilt.
     */
    public boolean computeAccessControl(final Element accessModel) {
        boolean hasAccess = false;
        final Element data = XUI.getChildElement(accessModel, "data");
        Element onlyChild = XUI.getOnlyChild(data);
        final NodeList accessControlList = onlyChild.getChildNodes();
        final int length = accessControlList.getLength();
        treeCellAccessControl.clear();
        accessControlByURI.clear();
        for (int i = 0; i < length; ++i) {
            final Node child = accessControlList.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                final Element childElement = (Element) child;
                // childName and uri read the same attribute, so both hold the entry's URI.
                String childName = childElement.getAttribute("uri");
                String uri = childElement.getAttribute("uri");

                boolean canRead = "true".equals(childElement.getAttribute("read"));
                boolean canWrite = "true".equals(childElement.getAttribute("write"));
                // Once hasAccess is true this test is skipped, so a later entry cannot turn it
                // back to false.
                if (!hasAccess && !"/versionInfo/".equals(uri) && !"/reports/serverStatus/".equals(uri)) {
                    hasAccess = (canRead || canWrite);
                }
                // A node keeps "true" once any of its URIs grants read. For example,
                // "/authenticationObjects/native/" with read="true" followed by
                // "/authenticationObjects/unix/" with read="false" leaves "Users" at "true", and
                // the reverse order gives the same result.
                if (treeNodeNameMap.containsKey(uri)) {
                    if (!"true".equals(treeCellAccessControl.get(treeNodeNameMap.get(childName)))) {
                        treeCellAccessControl.put(treeNodeNameMap.get(childName), childElement.getAttribute("read"));
                    }
                    accessControlByURI.put(childName, childElement.getAttribute("read"));
                }
            }
        }

        if (accessControlListenersSet != null) {
            for (final Iterator iterator = accessControlListenersSet.iterator(); iterator.hasNext();) {
                ((SBRAccessControlListener) iterator.next()).accessControlChanged();
            }
        }

        return hasAccess;
    }

    /**
     * URIs that are not in treeNodeNameMap are never stored, so they always return false.
     */
    public static boolean isAccessControlReadAllowed(final String uri) {
        return "true".equals(accessControlByURI.get(uri));
    }

    /**
     * Must be called before the matching card is added, because the name is only compared inside
     * CardsWithTreeNodes.addImpl.
     */
    public void setCard(final String name) {
        initCard = name;
    }

    /**
     * Repaints because the cell renderer greys out unselected nodes while browsing is off.
     */
    public void setBrowseable(final boolean browse) {
        this.browseable = browse;
        tree.repaint();
    }

    public boolean isBrowseable() {
        return browseable;
    }

    public void treeNodesChanged(final TreeModelEvent e) {
    }

    /**
     * Each inserted child must be an XUITreeNode; CardsWithTreeNodes.addImpl inserts only
     * XUITreeNodes.
     */
    public void treeNodesInserted(final TreeModelEvent e) {
        final Object[] children = e.getChildren();

        final int length = children.length;
        for (int i = 0; i < length; i++) {
            final XUITreeNode child = (XUITreeNode) children[i];
            treeNodes.put(child.toString(), child);
        }
    }

    public void treeNodesRemoved(final TreeModelEvent e) {
        final Object[] children = e.getChildren();

        final int length = children.length;
        for (int i = 0; i < length; i++) {
            final XUITreeNode child = (XUITreeNode) children[i];
            treeNodes.remove(child.toString());
        }
    }

    public void treeStructureChanged(final TreeModelEvent e) {
    }

    /**
     * Builds a one-item "Open" popup handled by buttonListener; mouseClicked creates it once and
     * reuses it afterwards.
     */
    public void createOpenPanelPopup(final DefaultMutableTreeNode node) {
        panelPopup = new JPopupMenu();
        final JMenuItem open = new JMenuItem("Open");
        open.addActionListener(buttonListener);
        panelPopup.add(open);
    }

    /**
     * A JButton source marks the interaction as a tree event, and the "Open" command opens the
     * selection in the list remembered by the last right click.
     */
    class ButtonListener implements  ActionListener {
        public void actionPerformed(final ActionEvent e) {
            final String action = e.getActionCommand();

            if (e.getSource() instanceof JButton) {
                treeSwitcher.setTreeEvent(true);
            }

            if (action.equals("Open")) {
                treeSwitcher.processListEvent();
            }
        }
    }

    /**
     * The flag is set even when no timer has been created yet, that is, before the first visit to
     * "Statistics".
     */
    public void startTimer() {
        if (timer != null) {
            timer.start();
        }
        isTimerActive = true;
    }

    /**
     * The flag is cleared before the timer stops, so a tick already queued returns without
     * refreshing.
     */
    public void stopTimer() {
        isTimerActive = false;
        if (timer != null) {
            timer.stop();
        }
    }

    /**
     * Read and cleared by the timer tick; set by startTimer, cleared by stopTimer.
     */
    private boolean isTimerActive;

    /**
     * A HashSet, so registering the same listener twice has no extra effect; members are notified
     * at the end of computeAccessControl.
     */
    public void addAccessControlListener(final SBRAccessControlListener listener) {
        if (accessControlListenersSet == null) {
            accessControlListenersSet = new HashSet();
        }
        accessControlListenersSet.add(listener);
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(final boolean isConnected) {
        this.isConnected = isConnected;
    }

    /**
     * In ordinary mode, each added component also becomes a tree node under the root, a root-list
     * entry, and a pending (uninitialized) panel keyed by its text. The specialCard flag turns
     * this bookkeeping off for panels such as the root panel. treeNodeMap maps components to their
     * nodes; initComponent holds the pending panels until handleNodeClickImpl initializes them.
     */
    static final class CardsWithTreeNodes extends JPanel implements ContainerListener {
        private boolean specialCard;
        private Map treeNodeMap;
        private HashMap initComponent;
        private final SBRTreeFrame owner;

        CardsWithTreeNodes(SBRTreeFrame owner) {
            super();
            this.owner = owner;
            specialCard = false;
            addContainerListener(this);
        }

        /**
         * Fails the assertion when the component was never added in ordinary mode; the map is set
         * back to null when it empties, and putNode recreates it.
         */
        private XUITreeNode getAndRemoveTreeNode(Component component) {
            final XUITreeNode treeNode = (XUITreeNode) treeNodeMap.get(component);
            UI.assertThat(treeNode != null, "Component removed through the back door");
            treeNodeMap.remove(component);
            if (treeNodeMap.size() == 0)
                treeNodeMap = null;
            return treeNode;
        }

        private void putNode(Component component, XUITreeNode node) {
            if (treeNodeMap == null)
                treeNodeMap = new HashMap();
            treeNodeMap.put(component, node);
        }

        public void componentAdded(ContainerEvent e) {
        }

        /**
         * Special-mode removals skip the lookup, since special cards never got a tree node.
         */
        public void componentRemoved(ContainerEvent e) {
            if (!specialCard) {
                final Component component = e.getChild();
                getAndRemoveTreeNode(component);
            }
        }

        /**
         * The caller's constraints are replaced by getDefaultPanelText(component), which becomes
         * the CardLayout name. super.addImpl runs first so the card is registered before the
         * initial selection below may switch to it. A card whose text equals initCard is selected
         * at once, with browsing turned on briefly because XUITree.setSelectionPath ignores
         * requests while it is off.
         */
        protected void addImpl(final Component component, final Object constraints, final int index) {
            final String text = getDefaultPanelText(component);

            super.addImpl(component, text, index);

            if (!specialCard) {
                final XUITreeNode treeNode = new XUITreeNode(component, text);
                owner.treeModel.insertNodeInto(treeNode, owner.root, owner.treeModel.getChildCount(owner.root));
                owner.rootListModel.addElement(treeNode);
                putNode(component, treeNode);

                if (initComponent == null)
                    initComponent = new HashMap();
                initComponent.put(text, component);

                if (text.equals(owner.initCard)) {
                    if (!owner.isBrowseable()) {
                        owner.setBrowseable(true);
                        owner.tree.setSelectionPath(new TreePath(treeNode.getPath()));
                        owner.setBrowseable(false);
                    }
                    else {
                        owner.tree.setSelectionPath(new TreePath(treeNode.getPath()));
                    }
                }
            }
        }

        private void setSpecialCard(boolean specialCard) {
            this.specialCard = specialCard;
        }

        /**
         * Removal in special mode bypasses componentRemoved's node lookup, and the flag is turned
         * off again afterwards.
         */
        private void removeSpecialCard(final Component comp) {
            setSpecialCard(true);
            remove(comp);
            setSpecialCard(false);
        }

        /**
         * Addition in special mode bypasses the node, list and pending bookkeeping in addImpl, and
         * the flag is turned off again afterwards.
         */
        private void addSpecialCard(final Component comp) {
            setSpecialCard(true);
            add(comp);
            setSpecialCard(false);
        }

        /**
         * Determine if the component has been initialized
         *
         * @param name the name of the component
         * @return true if the panel has been initialized, false otherwise
         */
        private boolean isInitialized(String name) {
            // Any name missing from the pending map counts as initialized, including names never
            // added, such as the root; a null map means nothing is pending.
            if (initComponent == null)
                return true;
            return !initComponent.containsKey(name);
        }

        /**
         * Get the component with the specified name.
         *
         * @param name the name of the component
         * @return the uninitialized component
         * @pre the component has not been initialized
         * @post the component with the given name is returned
         */
        private Component getUninitializedComponent(final String name) {
            // Only valid while the name is pending; otherwise the map may be null or hold no entry
            // for it.
            return (Component) initComponent.get(name);
        }

        /**
         * Remove an uninitialized component.
         *
         * @param name the name of the component
         * @pre the component has not been initialized
         * @post the uninitialized component with the given name is removed from the list
         */
        private void removeUninitializedComponent(final String name) {
            // The map is set back to null when its last entry goes, which isInitialized reads as
            // nothing pending.
            initComponent.remove(name);
            if (initComponent.size() == 0)
                initComponent = null;
        }
    }

    /**
     * JTree whose selection, key handling and expansion are gated by the owner's browse and access
     * state.
     */
    public static class XUITree extends JTree {
        private final SBRTreeFrame owner;

        public XUITree(SBRTreeFrame owner) {
            super();
            this.owner = owner;
        }

        /**
         * Nothing happens while the owner is not browseable. A null path does not clear the
         * selection; it only disables the toolbar buttons of the current node. For a non-null
         * path, inaccessible nodes are refused, buttons are enabled when nothing was selected
         * before, and the selection changes only if handleNodeClick reports that it switched
         * panels.
         */
        public void setSelectionPath(final TreePath path0) {
            if (!owner.isBrowseable())
                return;
            TreePath path = path0;
            TreePath lastPath = getSelectionPath();
            if (path == null) {
                path = lastPath;
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                owner.setButtonsEnabled(node, false);
                return;
            } else {
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                if (!owner.isAccessible(node.toString()))
                    return;

                if (lastPath == null) {
                    owner.setButtonsEnabled(node, true);
                }
                if (node == null) {
                    return;
                }
                if (owner.treeSwitcher.handleNodeClick(node)) {
                    super.setSelectionPath(path);
                }
            }
        }

        protected void processKeyEvent(final KeyEvent e) {
            // Passes on only Alt-modified keys aimed at this tree, or F1 from any source; the &&
            // binds before the ||. Other keys, such as the arrow keys, are dropped, so the
            // keyboard cannot move the selection past the click checks.
            if (e.getSource() instanceof XUITree && e.isAltDown() || e.getKeyCode() == KeyEvent.VK_F1)
                super.processKeyEvent(e);
        }

        /**
         * Expand and collapse requests are ignored while browsing is off.
         */
        protected void setExpandedState(final TreePath path, final boolean state) {
            if (owner.isBrowseable())
                super.setExpandedState(path, state);
        }
    }

    /**
     * Handles mouse, key and selection events from both the tree and the root list, and performs
     * panel switches through handleNodeClick. treeEvent records whether the last interaction came
     * from the tree (true) or the list (false); toolbar buttons also set it to true.
     */
    static final class XUITreeSwitcher extends XUIPanelSwitcher implements MouseListener, KeyListener, TreeSelectionListener {
        private XUITreeCellRenderer renderer;
        private boolean treeEvent;
        private JList currentList;
        private final SBRTreeFrame owner;

        public XUITreeSwitcher(SBRTreeFrame owner, XUIDefaultFrame frame) {
            super(frame);
            this.owner = owner;
        }

        /**
         * Determine if the users has chosen the tree or the list.
         *
         * @return a boolean value
         * @pre treeEvent set to true or false
         * @post if the event happened on the tree, it returns true, false otherwise
         */
        public boolean isTreeEvent() {
            return treeEvent;
        }

        /**
         * Set the treeEvent to true or false.
         *
         * @param tree the boolean value set to treeEvent
         * @post if the user clicked on the tree, tree is true, otherwise false
         */
        public void setTreeEvent(final boolean tree) {
            treeEvent = tree;
        }

        /**
         * Called when the mouse is clicked on the list or the tree. A double click on the
         * list opens the selected entry; a single right click shows a popup menu.
         *
         * @param e the mouse event to handle.
         * @pre e != null
         * @post see mouseClicked in MouseListener
         */
        public void mouseClicked(final MouseEvent e) {
            // On the list, a double click opens the entry under the pointer. A single click whose
            // modifiers are exactly BUTTON3_MASK selects the row under the pointer and, for leaf
            // nodes, shows the "Open" popup, remembering the list for processListEvent(). On the
            // tree, such a right click selects the row through the gated setSelectionPath and
            // shows the node's own popup for leaves other than the root.
            Object source = e.getSource();
            int x = e.getX();
            int y = e.getY();
            if (source instanceof JList) {
                treeEvent = false;
                final JList list = (JList) e.getSource();
                final int selectedIndex = list.locationToIndex(new Point(x, y));
                if (e.getClickCount() == 2) {
                    processListEvent(list);
                }
                else if (e.getClickCount() == 1 && e.getModifiers() == InputEvent.BUTTON3_MASK) {
                    JPopupMenu popup = null;
                    if (selectedIndex != -1) {
                        list.setSelectedIndex(selectedIndex);
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode) list.getSelectedValue();
                        if (node.isLeaf()) {
                            if (owner.panelPopup == null)
                                owner.createOpenPanelPopup(node);
                            popup = owner.panelPopup;
                            currentList = list;
                            popup.show(list , x, y);
                        }
                    }

                }
            }
            else if (source instanceof JTree) {
                treeEvent = true;
                if (e.getClickCount() == 1 && e.getModifiers() == InputEvent.BUTTON3_MASK) {
                    JPopupMenu popup = null;

                    // getRowForLocation gives -1 when the click is not on a row, and then no popup
                    // is shown.
                    int selRow = owner.tree.getRowForLocation(x, y);
                    if (selRow != -1) {
                        TreePath selPath = owner.tree.getPathForLocation(x, y);
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();
                        owner.tree.setSelectionPath(selPath);
                        final String nodeName = node.toString();
                        if (node.isLeaf() && !nodeName.equals(owner.rootName)) {
                            popup = owner.getPopup(nodeName);
                            if (popup != null)
                                popup.show(owner.tree, x, y);
                        }
                    }
                }
            }
        }

        /**
         * Called whenever the mouse has entered a component.
         *
         * @param e the mouse event
         * @pre e != null
         * @post see mouseEntered in MouseListener
         */
        public void mouseEntered(MouseEvent e) {
        }

        /**
         * Called whenever the mouse has exited a component.
         *
         * @param e the mouse event
         * @pre e != null
         * @post see mouseExited in MouseListener
         */
        public void mouseExited(MouseEvent e) {
        }

        /**
         * Called when the mouse is pressed on a component.
         *
         * @param e the mouse event
         * @pre e != null
         * @post see mousePressed in MouseListener
         */
        public void mousePressed(MouseEvent e) {
        }

        /**
         * Called when the mouse is released from being previously pressed.
         *
         * @param e the mouse event.
         * @pre e != null
         * @post see mouseReleased in MouseListener
         */
        public void mouseReleased(MouseEvent e) {
        }

        /**
         * process the selected item of the list
         *
         * @param e the key event
         * @pre e != null
         * @post the key has been pressed and processed
         */
        public void keyPressed(final KeyEvent e) {
            // Only Enter on a list opens its selection; other keys and other sources are ignored.
            if (e.getKeyCode() != KeyEvent.VK_ENTER)
                return;

            final Object source = e.getSource();
            if (source instanceof JList)
                processListEvent((JList) source);
        }

        /**
         * key released method
         *
         * @param e the key event
         * @pre e != null
         * @post the key has been released
         */
        public void keyReleased(KeyEvent e) {
        }

        /**
         * key typed method
         *
         * @param e the key event
         * @pre e != null
         * @post the key has been typed
         */
        public void keyTyped(KeyEvent e) {
        }
        
        /**
         * Process the user's list event.
         *
         * @pre the list is not null
         * @post the selected item of the list is processed
         */
        private void processListEvent() {
            // Relies on currentList having been set by an earlier right click on a list.
            processListEvent(currentList);
        }

        /**
         * Process the user's list event.
         *
         * @pre list != null
         * @post the selected item of the list is processed
         */
        private void processListEvent(final JList list) {
            // Clears the list selection and routes the chosen node through owner.setSelectionPath,
            // so a list choice gets the same browse, access and switch checks as a tree click.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) list.getSelectedValue();
            if (node == null)
                return;
            list.clearSelection();
            owner.tree.getSelectionPath();
            owner.setSelectionPath(new TreePath(node.getPath()));
        }

        /**
         * Process the user's tree event.
         *
         * @pre e != null
         * @post the selected value of the tree is processed
         */
        public void valueChanged(final TreeSelectionEvent e) {
            TreePath path = e.getNewLeadSelectionPath();
            if (path == null)
                return;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            if (node == null)
                return;
            DefaultMutableTreeNode previousNode = null;
            TreePath oldPath = e.getOldLeadSelectionPath();
            if (oldPath != null)
                previousNode = (DefaultMutableTreeNode) oldPath.getLastPathComponent();
        }

        /**
         * The statistics timer is paused during the switch attempt. It is restarted only when no
         * switch happened and "Statistics" is still the current panel; after a successful switch
         * the timer stays stopped.
         */
        public boolean handleNodeClick(final DefaultMutableTreeNode node) {
            if (owner.currentPanel != null && owner.currentPanel.equals("Statistics") && owner.timer != null) {
                owner.stopTimer();
            }
            boolean switched = handleNodeClickImpl(node);
            if (owner.currentPanel != null && !switched && owner.currentPanel.equals("Statistics") && owner.timer != null) {
                owner.startTimer();
            }
            return switched;
        }

        /**
         * Refuses when checkIfModelModified returns false, and also when the node has the same
         * text as the current selection. An accessible leaf that is still pending is initialized
         * once and stored in visitedTreeNodes. A ModelException leaves it pending, so the next
         * click tries again. switchPanels then receives whatever getComponent holds, which is null
         * for a node never initialized.
         */
        private boolean handleNodeClickImpl(final DefaultMutableTreeNode node) {
            if (!checkIfModelModified()) {
                return false;
            }

            final String nodeName = node.toString();

            final TreePath path = owner.tree.getSelectionPath();

            if (path != null) {
                final DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) path.getLastPathComponent();
                if (nodeName.equals(currentNode.toString())) {
                    return false;
                }
            }

            if (owner.isAccessible(nodeName) && node.isLeaf() && !owner.cards.isInitialized(nodeName)) {
                final Component toInit = owner.cards.getUninitializedComponent(nodeName);
                final Component component;
                try {
                    component = initializePanel(nodeName, toInit);
                }
                catch (final ModelException ex) {
                    return false;
                }
                owner.putComponent(nodeName, component);
                owner.cards.removeUninitializedComponent(nodeName);

            }

            final Component comp = owner.getComponent(nodeName);
            return switchPanels(nodeName, comp);
        }
    } // end class XUITreeSwitcher

    /**
     * Renders root-list entries: tree nodes show their text and the tree renderer's icon for that
     * name, while other values show text only. Selection colors come from the list, and the label
     * is opaque so its background is drawn.
     */
    static class IconLabel extends JLabel implements ListCellRenderer {
        private final SBRTreeFrame owner;

        IconLabel(SBRTreeFrame owner) {
            super();
            this.owner = owner;
        }

        public Component getListCellRendererComponent(final JList list, final Object value, final int index,
                                                      final boolean isSelected, final boolean cellHasFocus) {
            if (value instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                final String text = node.toString();
                setText(text);
                Icon icon = null;
                if (node.isLeaf())
                    icon = owner.renderer.getLeafIcon(text);
                else
                    icon = owner.renderer.getClosedIcon(text);
                setIcon(icon);
            }
            else {
                setText(value.toString());
            }

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setOpaque(true);
            return this;
        }
    }

    /**
     * value holds the text of the cell being rendered; it is set before the superclass call so the
     * no-argument icon getters, which that call uses, return the icon for this node.
     */
    public static class XUITreeCellRenderer extends DefaultTreeCellRenderer {
        private String value;
        private Color backgroundSelectionColor;
        private final SBRTreeFrame owner;

        public XUITreeCellRenderer(SBRTreeFrame owner) {
            super();
            this.owner = owner;
        }

        public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel,
                                                      final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
            this.value = value.toString();
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (sel) {
                // On Windows, a selected cell is drawn with a gray background while the tree lacks
                // focus; the original selection color is cached on the first selected render and
                // restored when the tree has focus.
                if (System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
                    if (backgroundSelectionColor == null) {
                        backgroundSelectionColor = getBackgroundSelectionColor();
                    }
                    if (!hasFocus) {
                        setBackgroundSelectionColor(Color.GRAY);
                    }
                    else {
                        setBackgroundSelectionColor(backgroundSelectionColor);
                    }
                }
            }
            else {
                // Unselected cells are drawn disabled when browsing is off or the node is
                // inaccessible; the current icon is reused as the disabled icon. The superclass
                // call sets the enabled state again on each render, so this affects only the
                // current cell.
                if (!owner.browseable || !owner.isAccessible(this.value)) {
                    setDisabledIcon(getIcon());
                    setEnabled(false);
                }
            }
            return this;
        }

        public Icon getLeafIcon() {
            return owner.getLeafIcon(value);
        }

        public Icon getOpenIcon() {
            return owner.getOpenIcon(value);
        }

        public Icon getClosedIcon() {
            return owner.getClosedIcon(value);
        }

        /**
         * Name-based variants used by IconLabel, which renders list cells outside the tree's
         * render cycle.
         */
        public Icon getLeafIcon(String value) {
            return owner.getLeafIcon(value);
        }

        public Icon getOpenIcon(String value) {
            return owner.getOpenIcon(value);
        }

        public Icon getClosedIcon(String value) {
            return owner.getClosedIcon(value);
        }
    }

    static {
        // Every listed node name shares the same icon resource, loaded through this class's
        // loader. treeCellIcons is already created by its field initializer when this block runs.
        ClassLoader cl = SBRTreeFrame.class.getClassLoader();
        treeCellIcons.put("Server Connection", new ImageIcon(cl.getResource("com/dorroto/sbr/treenode.png")));
        treeCellIcons.put("RADIUS Clients", new ImageIcon(cl.getResource("com/dorroto/sbr/treenode.png")));
        treeCellIcons.put("Users", new ImageIcon(cl.getResource("com/dorroto/sbr/treenode.png")));
        treeCellIcons.put("Profiles", new ImageIcon(cl.getResource("com/dorroto/sbr/treenode.png")));
        treeCellIcons.put("Proxy Targets", new ImageIcon(cl.getResource("com/dorroto/sbr/treenode.png")));
        treeCellIcons.put("Tunnels", new ImageIcon(cl.getResource("com/dorroto/sbr/treenode.png")));
        treeCellIcons.put("Address Pools", new ImageIcon(cl.getResource("com/dorroto/sbr/treenode.png")));
        treeCellIcons.put("Administrators", new ImageIcon(cl.getResource("com/dorroto/sbr/treenode.png")));
        treeCellIcons.put("Authentication Policies", new ImageIcon(cl.getResource("com/dorroto/sbr/treenode.png")));
        treeCellIcons.put("Replication", new ImageIcon(cl.getResource("com/dorroto/sbr/treenode.png")));
        treeCellIcons.put("Statistics", new ImageIcon(cl.getResource("com/dorroto/sbr/treenode.png")));
        treeCellIcons.put("Reports", new ImageIcon(cl.getResource("com/dorroto/sbr/treenode.png")));
        // Several URIs share one node; for example, all six "/authenticationObjects/..." URIs map
        // to "Users", so computeAccessControl merges their read rights into that one node.
        treeNodeNameMap = new HashMap();
        treeNodeNameMap.put("/radiusClients/", "RADIUS Clients");
        treeNodeNameMap.put("/authenticationObjects/native/", "Users");
        treeNodeNameMap.put("/authenticationObjects/windowsDomain/", "Users");
        treeNodeNameMap.put("/authenticationObjects/windowsHost/", "Users");
        treeNodeNameMap.put("/authenticationObjects/SecurID/", "Users");
        treeNodeNameMap.put("/authenticationObjects/unix/", "Users");
        treeNodeNameMap.put("/authenticationObjects/tacacsplus/", "Users");
        treeNodeNameMap.put("/authenticationProfiles/", "Profiles");
        treeNodeNameMap.put("/radiusProxyTargets/", "Proxy Targets");
        treeNodeNameMap.put("/tunnelConfiguration/tunnels/", "Tunnels");
        treeNodeNameMap.put("/tunnelConfiguration/nameParsing/", "Tunnels");
        treeNodeNameMap.put("/addressPools/IP/", "Address Pools");
        treeNodeNameMap.put("/addressPools/IPX/", "Address Pools");
        treeNodeNameMap.put("/administration/accessControl/administrators/", "Administrators");
        treeNodeNameMap.put("/authenticationRealms/", "Authentication Policies");
        treeNodeNameMap.put("/CCM/serverlist/", "Replication");
        treeNodeNameMap.put("/reports/statistics/", "Statistics");
        treeNodeNameMap.put("/reports/currentSessions/", "Reports");
        treeNodeNameMap.put("/reports/logs/", "Reports");
        treeNodeNameMap.put("/reports/lockedAccounts/", "Reports");
        treeNodeNameMap.put("/reports/settings/", "Reports");
    }
    
}
