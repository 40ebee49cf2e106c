/*
 * Fills the type and name of a Unix administrator entry from the dialog's selected tab, then runs
 * the parent insert and reports a -1 result as a duplicate name. The items list is read by
 * position. The tab number decides whether the user name or the group name is copied, and the type
 * and name are written into items 3 and 4.
 */
package com.dorroto.sbr.administrators;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.listeners.XUIInsertListener;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InsertUnixAdministratorDialogListener extends XUIInsertListener {
    private Element dialogElement;
    private XUIDialog dialog;
    
    public InsertUnixAdministratorDialogListener(Element listenerData, Element table, Element dialog) {
        super(listenerData, table, false);
        this.dialogElement = dialog;
    }

    public int insert(){
        int insertVal = -1;

        NodeList items = getItemsNodeList();
        int size = items.getLength();
        // These defaults apply when the tab is neither 0 nor 1: the name stays empty and the type
        // stays user.
        int tab = 0;
        String value = "";
        String type = "user";
        // Items: 0 selected tab, 1 user name, 2 group name, 3 type to add, 4 name to add
        for (int i = 0; i < size; i++) {
            Element item = (Element)items.item(i);
            if(i == 0){
                String tabStr = item.getAttribute("value");
                // A non-numeric tab value throws NumberFormatException out of insert, since
                // nothing here catches it.
                tab = Integer.parseInt(tabStr);
            }else if(i == 1){
                if(tab == 0){
                    value = item.getAttribute("value");
                }
            }else if(i == 2){
                if(tab == 1){
                    type = "group";
                    value = item.getAttribute("value");
                }
            }else if(i == 3){
                // Items 3 and 4 are written only after items 0 to 2 have set tab, type and value,
                // which the ascending loop guarantees.
                item.setAttribute("value", type);
            }else if(i == 4){
                item.setAttribute("value", value);
            }
            
        }
        insertVal = super.insert();
        if(insertVal == -1){
            if(this.dialog == null){
                this.dialog = (XUIDialog)Bridge.getOrCreateBridge(this.dialogElement, XUI.getXUI(this.dialogElement)).getObject();
            }
            XUIDialogOptionPane.createDialog("An item with that name already exists.", JOptionPane.ERROR_MESSAGE,
                JOptionPane.DEFAULT_OPTION, "Error", dialog);

        }
        return insertVal;
    }
}
