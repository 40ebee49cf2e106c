/*
 * Checks three Util helpers: escaping for a query value, escaping for an XML attribute, and
 * finding a child element by an attribute's value.
 */
package com.dorroto.sbr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class UtilTest {

    @Test
    public void queryValuesCannotEndTheirQuotesOrParameter() {
        // Each of quote, ampersand, equals, slash and space is percent-encoded: " to %22, & to
        // %26, = to %3D, / to %2F and space to %20.
        assertEquals("a%22b%26c%3Dd%2Fe%20f", Util.escapeQueryAttributeValue("a\"b&c=d/e f"));
    }

    @Test
    public void attributeValuesAreEscapedForXml() {
        // The newline becomes &#10;, since XML parsers turn a literal newline inside an attribute
        // into a space.
        assertEquals("&lt;a&amp;b&quot;&apos;&gt;&#10;", Util.escapeAttributeValue("<a&b\"'>\n"));
    }

    @Test
    public void findsAChildByItsAttribute() throws Exception {
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        d.appendChild(d.createElement("profiles"));
        // A whitespace text node comes before the profile element, so the search has to look past
        // a child that is not an element.
        d.getDocumentElement().appendChild(d.createTextNode(" "));
        ((org.w3c.dom.Element) d.getDocumentElement().appendChild(d.createElement("profile"))).setAttribute("id", "gold");
        assertTrue(Util.findChildByAttributeValue(d.getDocumentElement(), "id", "gold"));
        assertFalse(Util.findChildByAttributeValue(d.getDocumentElement(), "id", "silver"));
    }
}
