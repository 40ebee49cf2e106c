/*
 * Checks and fills in the search dialog's item values before the log-view dialog inherited from
 * OpenViewLogDialog is opened. openDialog passes the dialog's item nodes to validate. validate
 * walks them in document order, parses the from and to date parts into Calendars through the two
 * checkAndSetDate methods, and rewrites items in place with formatted dates, times and query
 * fragments such as &user="...". A failed check shows an error dialog through openErrorDialog and
 * stops the walk, so the parent dialog opens only when every item passes.
 */
package com.dorroto.sbr.currentsessions;

import com.dorroto.sbr.Util;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SearchListener extends OpenViewLogDialog {
    /**
     * Formats a Calendar's date as eight digits without separators and its time in 24-hour form;
     * both formats are reused by every validate call.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private Element args;
    private Element searchDialog;
    
    public SearchListener(Element listenerData, Element args, Element searchDialog) {
        super(listenerData, args);
        this.args = args;
        this.searchDialog = searchDialog;
    }

    /**
     * The dialog must have an items child, since its child nodes are read without a null check;
     * the parent dialog opens only if validate returns true.
     */
    public void openDialog() {
        Element itemElement = XUI.getChildElement(searchDialog, "items");
        NodeList items = itemElement.getChildNodes();
        if (validate(items)) {
            super.openDialog();
        }
    }

    /**
     * Returns false after showing one error dialog, or true once all items are processed; items
     * rewritten before a failure keep their new values. The from date starts as the current time
     * and stays so while now is true, and toDate is used only when noLimit is false.
     */
    public boolean validate(NodeList items) {
        boolean noLimit = true, now = true;
        Calendar fromDate = Calendar.getInstance();
        Calendar toDate = Calendar.getInstance();
        int length = items.getLength();
        String dayFrom = "", dayTo = "", newestDate = "",
        newestTime = "", monthFrom = "", monthTo = "", oldestDate = "", oldestTime = "",
        radiusClient = "", userName = "", yearFrom = "", yearTo = "";

        // Order matters: the now and noLimit flags affect only the items after them, the year,
        // month and day parts must come before their time item, and each search* item copies
        // values set by earlier items, so one placed too early receives an empty string.
        for (int i = 0; i < length; i++) {
            Node node = items.item(i);
            if (Element.ELEMENT_NODE == node.getNodeType()) {
                Element item = (Element) node;
                String name = item.getAttribute("name");
                if ("now".equals(name)) {
                    if ("false".equals(item.getAttribute("value"))) {
                        now = false;
                    }
                } else if ("noLimit".equals(name)) {
                    if ("false".equals(item.getAttribute("value"))) {
                        noLimit = false;
                    }
                } else if (!now && "monthFrom".equals(name)) {
                    monthFrom = (String) LogUtilities.months.get(item.getAttribute("value"));
                } else if (!now && "yearFrom".equals(name)) {
                    yearFrom = item.getAttribute("value");
                } else if (!now && "dayFrom".equals(name)) {
                    dayFrom = item.getAttribute("value");
                } else if ("timeFrom".equals(name)) {
                    if (!now) {
                        fromDate = checkAndSetDateFrom(fromDate,
                            yearFrom, monthFrom, dayFrom, item.getAttribute("value"));
                        if (fromDate == null) {
                            return false;
                        }
                    }
                    newestDate = dateFormat.format(fromDate.getTime()).toString();
                    newestTime = timeFormat.format(fromDate.getTime()).toString();
                    if (!now) {
                        item.setAttribute("value", newestTime);
                    }
                } else if ("searchNewestDate".equals(name)) {
                    item.setAttribute("value", newestDate);
                } else if ("searchNewestTime".equals(name)) {
                    item.setAttribute("value", newestTime);
                } else if (!noLimit && "monthTo".equals(name)) {
                    monthTo = (String) LogUtilities.months.get(item.getAttribute("value"));
                } else if (!noLimit && "yearTo".equals(name)) {
                    yearTo = item.getAttribute("value");
                } else if (!noLimit && "dayTo".equals(name)) {
                    dayTo = item.getAttribute("value");
                } else if ("timeTo".equals(name)) {
                    if (!noLimit) {
                        toDate = checkAndSetDateTo(toDate,
                            yearTo, monthTo, dayTo, item.getAttribute("value"));
                        if (toDate == null) {
                            return false;
                        }
                        if (!checkFromAndToDates(fromDate, toDate)) {
                            return false;
                        }
                        oldestDate = dateFormat.format(toDate.getTime()).toString();
                        oldestTime = timeFormat.format(toDate.getTime()).toString();
                        item.setAttribute("value", oldestTime);
                    }
                } else if ("searchOldestDate".equals(name)) {
                    if (!noLimit) {
                        item.setAttribute("value", new StringBuffer().append("&oldestDate=\"").
                            append(oldestDate).append("\"").toString());
                    } else {
                        item.setAttribute("value", "");
                    }
                } else if ("searchOldestTime".equals(name)) {
                    if (!noLimit) {
                        item.setAttribute("value", new StringBuffer().append("&oldestTime=\"").
                            append(oldestTime).append("\"").toString());
                    } else {
                        item.setAttribute("value", "");
                    }
                } else if ("radiusClient".equals(name)) {
                    radiusClient = item.getAttribute("value");
                } else if ("searchRADIUSClient".equals(name)) {
                    if (!"".equals(radiusClient)) {
                        item.setAttribute("value", new StringBuffer().
                            append("&radiusClient=\"").
                            append(Util.escapeQueryAttributeValue(radiusClient)).append("\"").toString());
                    } else {
                        item.setAttribute("value", "");
                    }
                } else if ("userName".equals(name)) {
                    userName = item.getAttribute("value");
                } else if ("searchUserName".equals(name)) {
                    if (!"".equals(userName)) {
                        item.setAttribute("value", new StringBuffer().append("&user=\"").
                            append(Util.escapeQueryAttributeValue(userName)).append("\"").toString());
                    } else {
                        item.setAttribute("value", "");
                    }
                } else if ("pageSize".equals(name) && "".equals(item.getAttribute("value"))) {
                    openErrorDialog("Page size must have a value.");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sets fromDate from the four text parts and returns it, or returns null after showing an
     * error dialog. The four-character year check runs after month and day are parsed, so a bad
     * month or day reports Invalid date first.
     */
    public Calendar checkAndSetDateFrom(Calendar fromDate, String yearFrom,
            String monthFrom, String dayFrom, String timeFrom) {
        try {
            int month = Integer.parseInt(monthFrom);
            int day = Integer.parseInt(dayFrom);
            // Defaults used when the time string has fewer than three colon-separated parts; an
            // empty time gives 11:59:59.
            int hour = 11;
            int minute = 59;
            int second = 59;
            if (yearFrom.length() != 4) {
                openErrorDialog("Year must contain 4 digits.");
                return null;
            }
            int year = Integer.parseInt(yearFrom);
            StringTokenizer st = new StringTokenizer(timeFrom, ":");
            if (st.hasMoreTokens()) {
                hour = Integer.parseInt(st.nextToken());
            }
            if (st.hasMoreTokens()) {
                minute = Integer.parseInt(st.nextToken());
            }
            if (st.hasMoreTokens()) {
                second = Integer.parseInt(st.nextToken());
            }
            fromDate.set(year, month, day, hour, minute, second);
            return fromDate;
        } catch (Exception e) {
            openErrorDialog("Invalid date.");
            return null;
        }
    }

    /**
     * Mirrors checkAndSetDateFrom, but missing time parts default to zero, so an empty time means
     * the start of the day.
     */
    public Calendar checkAndSetDateTo(Calendar toDate, String yearTo,
            String monthTo, String dayTo, String timeTo) {
        try {
            int month = Integer.parseInt(monthTo);
            int day = Integer.parseInt(dayTo);
            int hour = 0;
            int minute = 0;
            int second = 0;
            if (yearTo.length() != 4) {
                openErrorDialog("Year must contain 4 digits.");
                return null;
            }
            int year = Integer.parseInt(yearTo);
            StringTokenizer st = new StringTokenizer(timeTo, ":");
            if (st.hasMoreTokens()) {
                hour = Integer.parseInt(st.nextToken());
            }
            if (st.hasMoreTokens()) {
                minute = Integer.parseInt(st.nextToken());
            }
            if (st.hasMoreTokens()) {
                second = Integer.parseInt(st.nextToken());
            }
            toDate.set(year, month, day, hour, minute, second);
            return toDate;
        } catch (Exception e) {
            openErrorDialog("Invalid date.");
            return null;
        }
    }

    /**
     * Every validation failure in this class reports through here, as an error box titled Search
     * Error over the parent component.
     */
    public void openErrorDialog(String errorMessage) {
        XUIDialogOptionPane.createDialog(errorMessage, JOptionPane.ERROR_MESSAGE,
            JOptionPane.DEFAULT_OPTION, "Search Error", getParentComponent());
    }

    /**
     * Returns true only when from is strictly later than to; equal times are rejected with the
     * error dialog.
     */
    public boolean checkFromAndToDates(Calendar from, Calendar to) {
        if (from.after(to)) {
            return true;
        }
        openErrorDialog("From date must be after To date.");
        return false;
    }
}
