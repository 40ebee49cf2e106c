/*
 * Table model for attribute rows that derives display values from row element attributes and a
 * dictionary model. For the icon column, getValueAt looks up the dictionary entry whose id matches
 * the row's name through an XPath query. It then returns the icon resource path for the first
 * difference found in type, multivalued, orderable or named-value mapping. The value column shows
 * an echo placeholder, a "0x" prefix for hex-like types, or the symbolic named value. The check
 * box column turns the cell text into a Boolean. Column positions have defaults and can be
 * overridden by attributes on the model element when the bridge is set.
 */
package com.dorroto.sbr.users;

import com.interdim.funk.xui.XUIPathAPI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUITableModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SBRAttributeTableModel
    extends XUITableModel {

    /**
     * checkBoxCol defaults to -1, which matches no real column, so the check box branch stays off
     * unless checkBoxColumn is set.
     */
    private int iconCol     = 0;
    private int nameCol     = 1;
    private int valueCol    = 2;
    private int checkBoxCol = -1;

    public SBRAttributeTableModel() {
        super();
    }

    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric column attribute, and that
     * exception leaves setBridge.
     */
    public void setBridge(Bridge bridge) {
        super.setBridge(bridge);

        if (getElement().hasAttribute("iconColumn")) {
            iconCol =
                Integer.parseInt(getElement().getAttribute("iconColumn"));
        }
        if (getElement().hasAttribute("nameColumn")) {
            nameCol =
                Integer.parseInt(getElement().getAttribute("nameColumn"));
        }
        if (getElement().hasAttribute("valueColumn")) {
            valueCol =
                Integer.parseInt(getElement().getAttribute("valueColumn"));
        }
        if (getElement().hasAttribute("checkBoxColumn")) {
            checkBoxCol =
                Integer.parseInt(getElement().getAttribute("checkBoxColumn"));
        }
    }

    /**
     * Return the proper icon based on if the attribute type matches the
     * dictionary.
     */
    public Object getValueAt(int row, int column) {
        try {
            // The branches are tested in order, so if two configured columns share an index, the
            // icon branch wins over the check box branch, and the check box branch wins over the
            // value branch.
            if (column == this.iconCol) {
                String  name =
                    (String) super.getValueAt(row, nameCol);

                Element rowElement =
                    getRowElement(row);

                // A row without a backing element shows its raw cell value.
                if (rowElement == null) {
                    return super.getValueAt(row, column);
                }

                String  type =
                    rowElement.getAttribute("type");

                String  value =
                    rowElement.getAttribute("value");

                String  multivalued =
                    rowElement.getAttribute("multivalued");

                String  order =
                    rowElement.getAttribute("order");

                String  namedAttributeValue =
                    rowElement.getAttribute("namedAttributeValue");

                String  modelName =
                    getElement().getAttribute("dictionaryModel");

                String  listName =
                    getElement().getAttribute("listName");

                // For example, dictionaryModel "dict", listName "attributes" and name "Framed-IP"
                // give model('dict')/attributes/attribute[@id='Framed-IP'].
                String  query =
                    "model('"
                        + modelName
                        + "')/"
                        + listName
                        + "/attribute[@id='"
                        + name
                        + "']";

                Element dictAttrib =
                    (Element) XUIPathAPI.selectNode(getElement(), query);

                if (dictAttrib == null) {
                    return "com/dorroto/sbr/attribNotFoundIcon.png";
                } else {

                    // An echoed row whose dictionary entry is a named attribute skips all later
                    // checks and counts as OK.
                    if (dictAttrib.getAttribute("namedAttribute").equals("true")
                        && rowElement.hasAttribute("echo")
                        && "true".equals(rowElement.getAttribute("echo"))) {
                        return "com/dorroto/sbr/attribOKIcon.gif";
                    }

                    // The checks below return on the first difference found, so their order
                    // decides which icon a row with several differences shows.
                    if (!dictAttrib.getAttribute("type").equals(type)) {
                        return "com/dorroto/sbr/attribTypeMismatchIcon.png";
                    }

                    // When the multivalued flags differ, a row flag of "false" gets the multi
                    // mismatch icon, and any other row value, including "true" or empty, gets the
                    // old-multi icon.
                    if (!dictAttrib.getAttribute("multivalued").equals(multivalued)) {
                        if (multivalued.equals("false")) {
                            return "com/dorroto/sbr/attribMultiMismatchIcon.png";
                        } else {
                            return "com/dorroto/sbr/attribOldMultiIcon.png";
                        }
                    }

                    if (dictAttrib.getAttribute("orderable").equals("true")) {

                        // An orderable entry needs a real order; for example, order "0" or an
                        // empty order gets the order mismatch icon.
                        if (order == null
                            || order.equals("")
                            || order.equals("0")) {
                            return "com/dorroto/sbr/attribOrderMismatchIcon.png";
                        }
                    }

                    // The opposite case: for example, a non-orderable entry whose row still has
                    // order "2" is flagged as no longer orderable.
                    if (dictAttrib.getAttribute("orderable").equals("false")) {

                        if (order != null
                            && !order.equals("")
                            && !order.equals("0")) {
                            return "com/dorroto/sbr/attribNoLongerOrderableIcon.png";
                        }
                    }

                    // The row's namedAttributeValue must match the name of a namedAttribute child
                    // of the dictionary entry, and that child's value must equal the row's value.
                    // For example, with child name "Yes" and value "1", a row value of "1" gets
                    // the OK icon and "2" gets the symbolic mismatch icon.
                    if (dictAttrib.getAttribute("namedAttribute").equals("true")) {

                        if (namedAttributeValue != null
                            && !namedAttributeValue.equals("")) {
                            // Look up enum value
                            for (Node child = dictAttrib.getFirstChild();
                                child != null;
                                child = child.getNextSibling()) {

                                // Text and comment nodes between the dictionary children are
                                // skipped.
                                if (child.getNodeType() != Node.ELEMENT_NODE) {
                                    continue;
                                }

                                if ("namedAttribute".equals(child.getNodeName())) {
                                    Element enumElement =
                                        (Element) child;

                                    String  enumsSymbolicValue =
                                        enumElement.getAttribute("name");

                                    String  enumsMappedValue =
                                        enumElement.getAttribute("value");

                                    if (enumsSymbolicValue.equals(namedAttributeValue)) {
                                        if (enumsMappedValue.equals(value)) {
                                        } else {
                                            return "com/dorroto/sbr/attribEnumSymValueMismatchIcon.png";
                                        }
                                        // sym value matches value
                                        return "com/dorroto/sbr/attribOKIcon.gif";
                                    }
                                }
                            }

                            // sym value not found
                            return "com/dorroto/sbr/attribEnumSymValueNotFoundIcon.png";
                        } else {
                            // The dictionary defines named values, but the row carries no symbolic
                            // value.
                            return "com/dorroto/sbr/attribEnumMismatchIcon.png";
                        }
                    }

                    // Reached only when the entry's namedAttribute attribute is not "true",
                    // because the block above always returns.
                    if (dictAttrib.getAttribute("namedAttribute").equals("false")
                        && namedAttributeValue != null
                        && !namedAttributeValue.equals("")) {
                        return "com/dorroto/sbr/attribNoLongerEnumIcon.png";
                    }
                    return "com/dorroto/sbr/attribOKIcon.gif";
                }
            } else if (column == checkBoxCol) {
                // new Boolean(String) gives true only for "true", ignoring case; any other text,
                // or null, gives false.
                return new Boolean((String) super.getValueAt(row, column));
            } else if (column == valueCol) {
                Element rowElement =
                    getRowElement(row);

                if (rowElement == null) {
                    return super.getValueAt(row, column);
                }

                // The echo check comes before type formatting, so an echoed row never shows a hex
                // value.
                if (rowElement.hasAttribute("echo")
                    && "true".equals(rowElement.getAttribute("echo"))) {
                    return "<Echo recieved or default value>";
                }
                String  type =
                    rowElement.getAttribute("type");

                // For example, type "hex4" with cell "ff00" shows "0xff00". An ipxAddressPool
                // value is prefixed only when valueIsPoolName is exactly "false".
                if (type.equals("ipx")
                    || type.equals("hexadecimal")
                    || type.equals("hex4")
                    || (type.equals("ipxAddressPool") && "false".equals(rowElement
                        .getAttribute("valueIsPoolName")))) {
                    return "0x" + (String) super.getValueAt(row, column);
                } else {
                    String namedAttributeValue =
                        rowElement.getAttribute("namedAttributeValue");

                    // When a symbolic named value exists, it is shown in place of the raw value.
                    if (!namedAttributeValue.equals("")) {
                        return namedAttributeValue;
                    } else {
                        return super.getValueAt(row, column);
                    }
                }
            }
        } catch (Exception e) {
            // After an exception is printed, the method falls through to the raw cell value.
            e.printStackTrace();
        }
        return super.getValueAt(row, column);
    }

    /**
     * These getters let subclasses read the configured column positions.
     */
    protected int getIconCol() {
        return iconCol;
    }

    protected int getNameCol() {
        return nameCol;
    }

    protected int getValueCol() {
        return valueCol;
    }

    protected int getCheckBoxCol() {
        return checkBoxCol;
    }

}
