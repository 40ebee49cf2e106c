/*
 * Checks two LogUtilities members with JUnit: constructArgs over the child nodes of a parsed DOM
 * element, and the months map.
 */
package com.dorroto.sbr.currentsessions;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class LogUtilitiesTest {

    @Test
    public void argsBecomeAQueryThatAnotherParameterCanFollow() throws Exception {
        // The unnamed item's value leads the result, the empty pageSize is dropped, and the
        // newline between items adds nothing; the result ends in & so another parameter can
        // follow.
        String xml = "<args><item value='reports/logs/'/>\n<item name='logFile' value='auth'/>"
            + "<item name='pageSize' value=''/><item name='searchUserName' value='&amp;user=\"bob\"'/></args>";
        Element args = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        assertEquals("reports/logs/logFile=\"auth\"&user=\"bob\"&", LogUtilities.constructArgs(args.getChildNodes()));
    }

    @Test
    public void monthsAreCalendarIndexes() {
        // Month names map to zero-based indexes held as strings, January 0 through December 11.
        assertEquals("0", LogUtilities.months.get("January"));
        assertEquals("11", LogUtilities.months.get("December"));
    }
}
