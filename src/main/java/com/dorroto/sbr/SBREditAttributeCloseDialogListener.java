/*
 * When the attribute edit dialog closes, copies card values into the dialog's items, then reads
 * the value, name, pool-flag, named-value and echo items. With echo "false" it either validates
 * and rewrites the value using the type keyed by the dialog's Title in
 * SBRUtils.attributesTypeCards, or maps a symbolic named value to its stored value through the
 * model's attribute dictionary. With echo on it blanks those items instead. The superclass
 * closeDialog runs only after these edits succeed; a validation error or any exception leaves the
 * dialog open.
 */
package com.dorroto.sbr;

import com.dorroto.logging.Level;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.listeners.XUICloseDialogListener;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *  Dialog for editting attributes in a profile.
 *
 *@.group   profiles
 */
public class SBREditAttributeCloseDialogListener extends XUICloseDialogListener {
    /**
     *  The parent component.
     */
    private Component parent;
    /**
     *  The XML data contained by the listener.
     */
    private Element listenerData;
    /**
     *  The parent dialog.
     */
    private Element parentDialog;

    /**
     * XPath from the listener data's "cardItems" attribute, resolved against the target in
     * applyCardItemsValues to find the card whose items supply values.
     */
    private String cardItemsXPath;

    /**
     *  Constructor for the SBREditAttributeCloseDialogListener object
     *
     *@param  listenerData  The listener data.
     */
    public SBREditAttributeCloseDialogListener(Element listenerData) {
        super(listenerData);
        this.listenerData = listenerData;
        this.cardItemsXPath = listenerData.getAttribute("cardItems");
    }


    /**
     *  Closes the dialog.
     */
    public void closeDialog() {
        try {
            // The dialog's Title is the key that selects the validation type used further down.
            String itemType = (String)SBRUtils.attributesTypeCards.get(getDialogProperties().getAttribute("Title"));

            Element items = getItems();

            // Runs before the scan below, so the scan sees the values copied from the card rather
            // than the dialog's own.
            applyCardItemsValues(items);

            // Defaults leave echo off and the pool flag "false", so validation still runs when
            // items is null or lacks those entries.
            String valueIsPoolName = "false";
            String echoValue = "false";
            String itemValue = "";
            String itemName = "";
            String itemNamedAttributeValue = "";
            Element valueItemElement = null;
            Element valueIsPoolNameElement = null;
            Element itemNamedAttributeValueElement = null;
            if (items != null) {
                for (Node child=items.getFirstChild(); child!=null; child=child.getNextSibling()) {
                    if (child.getNodeType() != Node.ELEMENT_NODE) continue;
                    if (!"item".equals(child.getNodeName())) continue;
                    Element item = (Element)child;
                    if (!item.hasAttribute("name")) continue;
                    String nameAttribute = item.getAttribute("name");
                    if (nameAttribute.equals("value")) {
                        itemValue = item.getAttribute("value");
                        valueItemElement = item;
                    }
                    if (nameAttribute.equals("name")) {
                        itemName = item.getAttribute("value");
                        continue;
                    }
                    else if (nameAttribute.equals("valueIsPoolName")) {
                        valueIsPoolName = item.getAttribute("value");
                        valueIsPoolNameElement = item;
                        // A blank pool flag is written back as "false" in both the item and the
                        // local copy, so the pool types below treat the value as an address.
                        if ("".equals(valueIsPoolName)) {
                        	item.setAttribute("value", "false");
                        	valueIsPoolName = "false";
                        }
                        continue;
                    }
                    else if (nameAttribute.equals("namedAttributeValue")) {
                        itemNamedAttributeValue = item.getAttribute("value");
                        itemNamedAttributeValueElement = item;
                        continue;
                    }
                    else if (nameAttribute.equals("echo")) {
                        echoValue = item.getAttribute("value");
                        continue;
                    }
                }
            }
            // Only the exact string "false" takes the validate/map branch; any other echo value,
            // such as "true", takes the clearing branch.
            if ("false".equals(echoValue)) {
            	Object valueAfterValidityCheck = null;
            	try {
                	// Pool types are checked only when the value is not a pool name; a type
                	// matching no branch leaves the result null, which sends control to the
                	// named-value mapping.
                	if (itemType.equals("ipAddress")) {
                        valueAfterValidityCheck = SBRUtils.getIPv4Address(itemValue);
                    }
                    else if (itemType.equals("ipAddressPool") && "false".equals(valueIsPoolName)) {
                        valueAfterValidityCheck = SBRUtils.getIPv4Address(itemValue);
                    }
                    else if (itemType.equals("ipxAddressPool") && "false".equals(valueIsPoolName)) {
                        valueAfterValidityCheck = SBRUtils.ipxValidityCheck(itemValue);
                    }
                    else if (itemType.equals("hex4")) {
                        valueAfterValidityCheck = SBRUtils.hex4ValidityCheck(itemValue);
                    }
                    else if (itemType.equals("hexadecimal")) {
                        valueAfterValidityCheck = SBRUtils.hexadecimalValidityCheck(itemValue);
                    }
                    else if (itemType.equals("time")) {
						valueAfterValidityCheck = SBRUtils.timeValidityCheck(itemValue);
                    }
                    else if (itemType.equals("ipV6Interface")) {
	                    // These two checks only throw on bad input, so the text is kept exactly as
	                    // typed.
	                    SBRUtils.checkValidIPv6Interface(itemValue);
	                    valueAfterValidityCheck = itemValue;
                    }
                    else if (itemType.equals("ipV6Prefix")) {
	                    SBRUtils.checkValidIPv6Prefix(itemValue);
	                    valueAfterValidityCheck = itemValue;
                	}
                    else if (itemType.equals("ipV6Address")) {
                    	valueAfterValidityCheck = SBRUtils.getIPv6Address(itemValue);
                    }
                } catch (ValidityCheckException ex) {
					// Wrapping the exception lets the test below treat a failure and a normalized
					// value through one null/instanceof check.
					valueAfterValidityCheck = new ValidityCheckErrorMessage(ex.getMessage());
                }
            	
            	if (valueAfterValidityCheck != null) {
            		if (valueAfterValidityCheck instanceof ValidityCheckErrorMessage) {
            			String errorMsg = ((ValidityCheckErrorMessage)valueAfterValidityCheck).getErrorMessage();
            	        // Returning here skips super.closeDialog, so the dialog stays open for the
            	        // user to correct the value.
            	        XUIDialogOptionPane.createDialog(errorMsg, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Edit Attribute Error", (Component)getDialogObject());
                        return;
                    }
	                // The checked, possibly normalized string replaces what the user typed in the
	                // value item.
	                valueItemElement.setAttribute("value", (String)valueAfterValidityCheck);
                }
    			else if (!itemNamedAttributeValue.equals("")) {
                    // Builds a query from model, list and attribute id; for model "m", list
                    // "attrs" and name "X" it is model('m')/attrs/attribute[@id='X'].
                    String modelName = listenerData.getAttribute("model");
                    String listName = listenerData.getAttribute("listName");
                    String query = "model('" + modelName + "')/" + listName + "/attribute[@id='" + itemName + "']";
                    Element dictAttrib = (Element)XUIPath.getNode(listenerData, query);
                    // The first namedAttribute whose name equals the chosen symbolic value
                    // supplies the stored value; with no match the value item keeps its text.
                    for (Node child=dictAttrib.getFirstChild(); child!=null; child=child.getNextSibling()) {
                        if (child.getNodeType() != Node.ELEMENT_NODE) continue;
                        if (!"namedAttribute".equals(child.getNodeName())) continue;
                        Element enumElement = (Element)child;
                        String enumsSymbolicValue = enumElement.getAttribute("name");
                        if (enumsSymbolicValue.equals(itemNamedAttributeValue)) {
                            valueItemElement.setAttribute("value", enumElement.getAttribute("value"));
                            break;
                        }
                    }
                }
            }
            else {
                // With echo on, the value and named value are cleared and the pool flag is reset
                // to "false", where the dialog has those items.
                valueItemElement.setAttribute("value", "");
                if (valueIsPoolNameElement != null)
                    valueIsPoolNameElement.setAttribute("value", "false");
                if (itemNamedAttributeValueElement != null)
                    itemNamedAttributeValueElement.setAttribute("value", "");
            }
            // Reached only when no error dialog was shown and nothing threw.
            super.closeDialog();
        }
        catch (Exception ex) {
        	// The exception is only printed, and super.closeDialog is not reached, so the dialog
        	// does not close.
        	ex.printStackTrace();
        }
    }


    /**
     * Copies values from the card's items into the dialog's items by name, and returns without
     * changes if either element is missing.
     */
    private void applyCardItemsValues(final Element items) {
        Element cardItems = null;

        try {
            // A failed lookup is logged as SEVERE and leaves cardItems null, which ends the method
            // at the check below.
            cardItems = (Element)XUIPath.getNode(getTarget(), cardItemsXPath);
        }
        catch (Exception ex) {
            getXUI().logn(Level.SEVERE, "Exception caught while selecting node", ex, getTarget(), "SELECT_NODE_FAILURE_LOG_INFO");
        }

        if (items == null || cardItems == null) {
            return;
        }

        // Maps each card item's name to its value; when two card items share a name, the later one
        // wins.
        HashMap cardValues = new HashMap();
        cardItems: for (Node child=cardItems.getFirstChild(); child!=null; child=child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) continue cardItems;
            if (!"item".equals(child.getNodeName())) continue cardItems;
            cardValues.put(((Element)child).getAttribute("name"), ((Element)child).getAttribute("value"));
        }

        for (Node child=items.getFirstChild(); child!=null; child=child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) continue;
            if (!"item".equals(child.getNodeName())) continue;
            Element item = (Element)child;
            // Items with a "source" attribute take the card value of the same name and keep their
            // own value when the card has none; items without "source" are blanked. For example,
            // card {a=1} gives source item a "1", source item b unchanged, and plain item c "".
            if( item.hasAttribute("source") ){
                String attribute = item.getAttribute("name");
                if( cardValues.containsKey(attribute) ){
                    String itemName = item.getAttribute("name");
                    item.setAttribute("value", (String)cardValues.get(attribute));
                }
            } else {
                item.setAttribute("value", "");
            }
        }
    }
}
