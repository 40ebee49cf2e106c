/*
 * Table model for SecurID user rows that rewrites two columns for display. The name column turns
 * the stored "&lt;ANY&gt;" into "<ANY>" and adds a <USERNAME> placeholder to prefix and suffix
 * entries. The type column maps the stored type codes to labels.
 */
package com.dorroto.sbr.users;

import com.dorroto.sbr.SBRTableModel;
import com.interdim.funk.xui.beandom.Bridge;

import org.w3c.dom.Element;

public class SecurIDUserTableModel
    extends SBRTableModel {

    /**
     * Both indices default to 0. If typeColumn is not configured, it shares the name column, and
     * the name branch is tested first and wins.
     */
    private int nameCol = 0;
    private int typeCol = 0;

    public SecurIDUserTableModel() {
        super();
    }

    public void setBridge(Bridge bridge) {
        super.setBridge(bridge);

        if (getElement().hasAttribute("nameColumn")) {
            this.nameCol =
                Integer.parseInt(getElement().getAttribute("nameColumn"));
        }
        if (getElement().hasAttribute("typeColumn")) {
            this.typeCol =
                Integer.parseInt(getElement().getAttribute("typeColumn"));
        }
    }

    public Object getValueAt(int row, int column) {
        try {
            if (column == nameCol) {
                String  name =
                    (String) super.getValueAt(row, nameCol);

                // name "<ANY>" will be retrieved escaped

                if ("&lt;ANY&gt;".equals(name)) {
                    // Writes the unescaped text back, so later reads return "<ANY>" directly.
                    setValueAt("<ANY>", row, column);
                    return "<ANY>";
                }

                Element rowElement =
                    getRowElement(row);

                if (rowElement == null) {
                    // This branch returns null rather than the raw cell when the row has no
                    // backing element.
                    return null;
                }

                String  type =
                    rowElement.getAttribute("type");

                // For example, name "abc" shows as "abc<USERNAME>" for a prefix entry and
                // "<USERNAME>abc" for a suffix entry.
                if ("prefix".equals(type)) {
                    return name + "<USERNAME>";
                } else if ("suffix".equals(type)) {
                    return "<USERNAME>" + name;
                } else {
                    return name;
                }

            } else if (column == typeCol) {
                String type = (String)super.getValueAt(row, typeCol);
                // Any other stored value, including null, is shown as "User".
                if("prefix".equals(type))
                    return "Prefix";
                else if("suffix".equals(type))
                    return "Suffix";
                else
                    return "User";
            }
            return super.getValueAt(row, column);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception, the cell shows an empty string rather than the raw value.
        return "";
    }

}
