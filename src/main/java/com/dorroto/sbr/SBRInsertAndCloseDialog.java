package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.listeners.XUIInsertRowListener;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 *  Name validation and closing the dialog
 *
 *@.group   admin
 */
public class SBRInsertAndCloseDialog extends XUIInsertRowListener {
    /**
     *  The XML data contained by the listener.
     */
    private Element listenerData;
    /**
     *  The name control properties.
     */
    private Element nameControlProperties;
    /**
     *  Error title.
     */
    private String dialogErrorTitle;
    /**
     *  Error message.
     */
    private String dialogErrorMessage;

    /**
     *  Constructor for the SBRInsertAndCloseDialog object
     *
     *@param  listenerData  The listener data.
     *@param  table         The table to insert into.
     *@param  nameControl   The control holding the name.
     */
    public SBRInsertAndCloseDialog(Element listenerData, Element table, Element nameControl) {
        // nameControl must have a properties child. The message and title may be empty and get
        // defaults when first needed.
        super(listenerData, table);
        this.listenerData = listenerData;
        this.nameControlProperties = XUI.getChildElement(nameControl, "properties");
        this.dialogErrorMessage = listenerData.getAttribute( "dialogErrorMessage" );
        this.dialogErrorTitle = listenerData.getAttribute( "dialogErrorTitle" );
    }


    /**
     *  Adds a row.
     *
     *@return    The row added flag.
     */
    public boolean addRow() {
        /************************************************************
         *                 CHECK FOR AN EMPTY NAME
        ************************************************************/
        boolean addResult = false;
        try {

            String itemsXPath;
            if( listenerData.hasAttribute("items") ){
                itemsXPath = listenerData.getAttribute("items") + "/item";
            } else {
                final String dialogXPath = listenerData.getAttribute("dialog");
                itemsXPath = dialogXPath + "/items/item";
            }

            String name = nameControlProperties.getAttribute( "Text" );
            // A name made only of whitespace counts as empty.
            name = name.trim();
            if( name.equals("") ) {
                // Defaults are stored in the fields, so later calls reuse them.
                if( "".equals( dialogErrorTitle ) ) {
                    dialogErrorTitle = "Add Error";
                }
                if( "".equals( dialogErrorMessage ) ) {
                    dialogErrorMessage = "Please enter a name.";
                }

                XUIDialogOptionPane.createDialog( dialogErrorMessage, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, dialogErrorTitle, (Component)getDialogObject() );
            } else {
                // The dialog closes only when the superclass reports the row as added. Otherwise
                // it stays open.
                addResult = super.addRow();
                if( addResult ) {
                    closeDialog();
                }
            }
        } catch(Exception ex) {
            // On any exception addRow reports false.
            ex.printStackTrace();
        }
        return addResult;
    }


    /**
     *  Checks for row duplication.
     *
     *@return    The in table flag.
     */
    public boolean isInTable() {
        // The superclass decides whether the name is a duplicate. This only adds the message and
        // passes the result through.
        final boolean inTable = super.isInTable();
        if( inTable ) {
            XUIDialogOptionPane.createDialog("An item with that name already exists.", JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Add Error", (Component)getDialogObject());
        }

        return inTable;
    }
}
