/*
 * Builds the name and type of an administrator entry from a dialog's form items and then hands
 * them to the parent insert listener. The listener data supplies every item index, tab index and
 * type value, plus an XPath to a domain radio button. That button's Selected property chooses
 * between the domain branch and the local-host branch. Each branch reads the active
 * users-or-groups tab and copies the matching name and the user or group type value into the
 * name-to-add and type-to-add items. The parent insert then runs, and a -1 result is reported as a
 * duplicate name.
 */
package com.dorroto.sbr.administrators;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.listeners.XUIInsertListener;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;

public class InsertAdministratorDialogListener extends XUIInsertListener {
    private Element dialogElement;
    private Element listenerData;
    private XUIDialog dialog;
    /**
     * Cached after the first lookup through DomainButtonXPath; it stays null if that lookup
     * throws.
     */
    private Element domainRadioButtonControlProperties = null;
    
    public InsertAdministratorDialogListener(Element listenerData, Element table, Element dialog) {
        super(listenerData, table, false);
        this.listenerData = listenerData;
        this.dialogElement = dialog;
    }

    public void handleEvent(Event evt){
        super.handleEvent(evt);
    }

    public int insert(){
        int insertVal = -1;

        try{
            NodeList items = getItemsNodeList();
            String tabIndex = "";
                if(domainRadioButtonControlProperties == null){
                    // We don't know the index of the domain radio button so we have to search
                    try{
                        domainRadioButtonControlProperties = (Element)XUIPath.getNode(listenerData, listenerData.getAttribute("DomainButtonXPath") + "/properties");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                
                // If the lookup failed, this throws a NullPointerException. The outer catch prints
                // it and insert returns -1 without inserting.
                String domainButtonIsSelected = domainRadioButtonControlProperties.getAttribute("Selected");
                if(domainButtonIsSelected.equals("true")){
                    // Each Integer.parseInt turns an index setting from the listener data into a
                    // position in the items list, so every such index attribute must hold a valid
                    // number.
                    tabIndex = ((Element)items.item(Integer.parseInt(listenerData.getAttribute("DomainUsersAndGroupsTabItemIndex")))).getAttribute("value");
                    String domain = ((Element)items.item(Integer.parseInt(listenerData.getAttribute("DomainNameItemIndex")))).getAttribute("value");
                    Element userOrGroupNameItem;
                    String typeAttributeValue;
                    // Any tab value other than the configured users tab, including an empty one,
                    // is treated as the groups tab.
                    if(tabIndex.equals(listenerData.getAttribute("DomainUsersTabIndex"))){
                        userOrGroupNameItem = (Element)items.item(Integer.parseInt(listenerData.getAttribute("DomainUserItemIndex")));
                        typeAttributeValue = listenerData.getAttribute("UserTypeValue");
                     }else{
                        userOrGroupNameItem = (Element)items.item(Integer.parseInt(listenerData.getAttribute("DomainGroupItemIndex")));
                        typeAttributeValue = listenerData.getAttribute("GroupTypeValue");
                    }
                    String userOrGroupName = userOrGroupNameItem.getAttribute("value");
                    // An empty domain user or group name aborts quietly with -1: there is no
                    // insert and no error box.
                    if("".equals(userOrGroupName)){
                        return insertVal;
                    }
                    ((Element)items.item(Integer.parseInt(listenerData.getAttribute("NameToAddItemIndex")))).setAttribute("value", domain + "\\" + userOrGroupName);
                    ((Element)items.item(Integer.parseInt(listenerData.getAttribute("TypeToAddItemIndex")))).setAttribute("value", typeAttributeValue);
                }else{
                    // Local-host entries keep the bare name, and unlike the domain branch, an
                    // empty name is not rejected here.
                    tabIndex = ((Element)items.item(Integer.parseInt(listenerData.getAttribute("LocalHostUsersAndGroupsTabItemIndex")))).getAttribute("value");
                    Element userOrGroupNameItem;
                    String typeAttributeValue;
                    if(tabIndex.equals(listenerData.getAttribute("LocalHostUsersTabIndex"))){
                        userOrGroupNameItem = (Element)items.item(Integer.parseInt(listenerData.getAttribute("LocalHostUserItemIndex")));
                        typeAttributeValue = listenerData.getAttribute("UserTypeValue");
                     }else{
                        userOrGroupNameItem = (Element)items.item(Integer.parseInt(listenerData.getAttribute("LocalHostGroupItemIndex")));
                        typeAttributeValue = listenerData.getAttribute("GroupTypeValue");
                    }
                    String userOrGroupName = userOrGroupNameItem.getAttribute("value");
                    ((Element)items.item(Integer.parseInt(listenerData.getAttribute("NameToAddItemIndex")))).setAttribute("value", userOrGroupName);
                    ((Element)items.item(Integer.parseInt(listenerData.getAttribute("TypeToAddItemIndex")))).setAttribute("value", typeAttributeValue);
                }
            // Call the parent listener
            
            insertVal = super.insert();
            // The parent insert returns -1 when it adds nothing, and this listener reports that as
            // a name clash.
            if(insertVal == -1){
                if(dialog == null){
                        dialog = (XUIDialog)Bridge.getOrCreateBridge(dialogElement, XUI.getXUI(dialogElement)).getObject();
                    }
                XUIDialogOptionPane.createDialog("An item with that name already exists.", JOptionPane.ERROR_MESSAGE,
                    JOptionPane.DEFAULT_OPTION, "Error", dialog);

            }
        }catch(Exception e){
            // Any failure is only printed. insertVal is then -1 if the failure came before the
            // parent insert, or that insert's result otherwise.
            e.printStackTrace();
        }
        return insertVal;
    }
}
