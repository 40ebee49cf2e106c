package com.dorroto.sbr.nasdevices;

import com.dorroto.logging.Level;
import com.dorroto.sbr.SBRPasteListener;
import com.dorroto.sbr.Util;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 * Paste listener for RADIUS client entries. It fills the dialog controls from the pasted item and
 * checks that the selected address pool exists.
 */
public class PasteNASListener extends SBRPasteListener {
    private Element item; //keeps track of the <item> element holding the
                          //selected address pool
    private Element listenerData; 
    private Element passwordControl = null; 
    private Element unmaskCheckboxControl = null;
    private Element useDifferentSharedSecretCheckboxControlProperties = null;
    private Element assumeDownCheckboxControlProperties = null;
    private Element keepAliveSecsControlProperties = null;
    private Element useIPAddressPoolCheckboxControlProperties = null;

    public PasteNASListener(Element listenerData) {
       super(listenerData);
       this.listenerData = listenerData;
    }
    
    /**
     * Initializes the dialog controls from the pasted item.
     */
    public void initItems() {
       super.initItems();
       try {
           //The controls are looked up only once
           if (passwordControl == null) {
               
               // Lookups are cached across calls. A null passwordControl is the only sign that
               // they have not been done, so if its XPath finds nothing, all lookups repeat on
               // every call.
               passwordControl = (Element) XUIPath.getNode(listenerData, listenerData.getAttribute("sharedSecretFieldXPath"));
               unmaskCheckboxControl = (Element) XUIPath.getNode(listenerData,
                       listenerData.getAttribute("unmaskSecretBoxXPath"));
               useDifferentSharedSecretCheckboxControlProperties = (Element) XUIPath.getNode(listenerData,
                       listenerData.getAttribute("diffAcctSecretCheckboxXPath")+ "/properties");
               assumeDownCheckboxControlProperties = (Element) XUIPath.getNode(listenerData,
                       listenerData.getAttribute("keepAliveCheckBoxXPath")+"/properties");
               keepAliveSecsControlProperties = (Element) XUIPath.getNode(listenerData,
                       listenerData.getAttribute("keepAliveSecsXPath") + "/properties");
               useIPAddressPoolCheckboxControlProperties = (Element) XUIPath.getNode(listenerData,
                       listenerData.getAttribute("useIPAddressPoolCheckBoxXPath") + "/properties");
             
               
           }
           
           EditNASDialogListener.initializeControls(getTarget(), listenerData, passwordControl, null,
                   unmaskCheckboxControl, useDifferentSharedSecretCheckboxControlProperties,
                   assumeDownCheckboxControlProperties, keepAliveSecsControlProperties,
                   useIPAddressPoolCheckboxControlProperties);
            
            
       } 
       catch (Exception e) {
           // Exceptions are only printed, so the paste carries on.
           e.printStackTrace();
       }
    }
    
    /**
     * Before selecting the new element, check to see if the selected address pool
     * exists. If it does not exist, clear it and tell the user. If it does exist, leave it.
     */
    public void checkForErrors() {
       String itemToSelectID = "";
       boolean nodeSelected = false;
      
        try {
            // The pool item, named by "itemProperty", is looked up on the first call and reused
            // after that.
            if (item == null) {
                String xpath = "item[@name='" + listenerData.getAttribute("itemProperty") 
                        + "']";
                item = (Element) XUIPath.getNode(getItems(), xpath);
            }
            
            //get the id of the currently selected item
            itemToSelectID = item.getAttribute("value");

            // An empty value means no pool is selected. There is nothing to check and no message.
            if (itemToSelectID.equals("")) {
                //no address pool selected
                return;
            }
            String listPath = listenerData.getAttribute("listPath");
            //Cut the last '/' and everything after that out of the string
            String nodePath = listPath.substring(0, listPath.lastIndexOf('/'));
            Element parent = (Element) XUIPath.getNode(listenerData, nodePath);

            if (parent != null) {
                nodeSelected = Util.findChildByAttributeValue(
                        parent, "id", itemToSelectID);

            }

        
        } 
        catch (Exception e) {
            getXUI().logn(Level.SEVERE, "Exception caught while selecting node",
                        e, getDialog(), "SELECT_NODE_FAILURE_LOG_INFO");
        }
        
        // The selection is cleared and the user is told whenever the pool is not found. This
        // includes a missing parent and any exception above once the pool item was found.
        if (!nodeSelected && item != null) {
            item.setAttribute("value", "");
            XUIDialog dialog = (XUIDialog) getDialogObject();
            XUIDialogOptionPane.createDialog("IP address pool '" +  itemToSelectID + "' does not exist", JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, dialog.getTitle(), dialog);
        }
    }
}
