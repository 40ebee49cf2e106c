package com.dorroto.sbr;

import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.listeners.XUIShowPopupMenuListener;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  Extended XUIShowPopupMenuListener class to show
 *  readPopupMenu or writePopupMenu depended on
 *  access control properties
 *
 */
public class SBRShowReadWritePopupMenu extends XUIShowPopupMenuListener {

    /**
     * Starts as true and is changed only by isWrite(), so getPopupMenu follows the result of the
     * last isPopupMenuExist call.
     */
    private boolean write = true;



    private Node readPopupMenu;
    private String accessControlXPath;
    private String readPopupMenuXPath;



    /**
     * Creates new instance of SBRShowReadWritePopupMenu
     * @param listenerData listener data
     */
    public SBRShowReadWritePopupMenu(Element listenerData) {
        super(listenerData);
        readPopupMenuXPath = listenerData.getAttribute("readPopupMenu");
        accessControlXPath = listenerData.getAttribute("accessControl");
    }



    /**
     * Returns the corresponding popup menu with respect to the
     * current access control properties
     * @return the corresponding popup menu
     */
    public Node getPopupMenu() {
        if (write) {
            return super.getPopupMenu();
        }
        else {
            // The read menu is resolved on first use and reused after that.
            if (readPopupMenu == null) {
                readPopupMenu = getPopupMenu(readPopupMenuXPath);
            }
            return readPopupMenu;
        }
    }



    /**
     * Checks that popup menu exist or not.
     * @return <code>true</code> if popup menu exist;<code>false</code> otherwise
     */
    public boolean isPopupMenuExist() {
        if (isWrite()) {
            return super.isPopupMenuExist();
        }
        else {
            // For read access, existence depends only on a non-empty readPopupMenu path; the path
            // is not resolved here.
            if (readPopupMenuXPath != null && !"".equals(readPopupMenuXPath)) {
                return true;
            }
            else {
                return false;
            }
        }
    }



    /**
     * Write access needs write="true" on the node at accessControl. A missing node, a failed
     * lookup or any other value means read-only.
     */
    private boolean isWrite() {
        String accessControl = null;
        try {
            Node accessControlProperties = XUIPath.getNode(getTarget(), accessControlXPath);
            if (accessControlProperties != null) {
                accessControl = ((Element)accessControlProperties).getAttribute("write");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        if ("true".equals(accessControl)) {
            write = true;
        }
        else {
            write = false;
        }
        return write;
    }

}

// end of SBRShowReadWritePopupMenu.java
