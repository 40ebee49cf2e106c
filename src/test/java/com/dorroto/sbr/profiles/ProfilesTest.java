/*
 * Drives the Profiles panel of the running program, which is started once for the class and shared
 * by all its tests, each on its own profile id. serverHas posts a profile with the given
 * check-list and return-list XML and refreshes the table; profile reads it back from the store by
 * XPath. A test opens the profile dialog and works its attribute tables and their add and edit
 * dialogs. It then presses the profile dialog's OK and checks the stored attributes.
 */
package com.dorroto.sbr.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorroto.sbr.Gui;
import com.interdim.funk.xui.ui.XUITable;

import javax.swing.JComboBox;
import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The Profiles panel as a user works it, through the program started by {@link Gui}: add, edit
 * (the check-list and return-list attributes: remove, reorder), copy, paste and delete profiles.
 */
public class ProfilesTest {

    /**
     * Two multivalued Reply-Message attributes, a then b, ordered 1 and 2, used for the reorder
     * and paste tests.
     */
    private static final String REPLIES = "<returnList><attribute name='Reply-Message' type='string' multivalued='true' order='1' value='a'/>"
        + "<attribute name='Reply-Message' type='string' multivalued='true' order='2' value='b'/></returnList>";

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
        Gui.click("Profiles");
    }

    /**
     * Returns null when no stored profile has the id, which the delete test relies on.
     */
    private static Element profile(String id) throws Exception {
        return Gui.stored("/data/document[@path='/authenticationProfiles/']/*/authenticationProfile[@id='" + id + "']");
    }

    private static void serverHas(String id, String lists) throws Exception {
        // The id and list XML are spliced in as given, so they must be well-formed and the id free
        // of apostrophes.
        Gui.send("POST", "/authenticationProfiles/", "<profiles><authenticationProfile id='" + id + "'>" + lists
            + "</authenticationProfile></profiles>");
        Gui.pressAndWait("profileRefresh");
    }

    @Test
    public void addRefusesAnEmptyNameThenStoresTheProfile() throws Exception {
        assertEquals("Add Authentication Profile", Gui.open("profileAdd", "profileDialog"));
        // OK with no name is refused; once a name is given, the profile is stored under it.
        Gui.press("profileInsertOK");
        assertEquals("Please enter a name for this Authentication Profile.", Gui.message());
        Gui.enter("profileName", "p1");
        Gui.press("profileInsertOK");
        Gui.closed("profileDialog");
        assertEquals("p1", profile("p1").getAttribute("id"));
    }

    @Test
    public void editReordersAndRemovesAttributes() throws Exception {
        serverHas("p2", "<checkList><attribute name='NAS-IP-Address' type='ipAddress' value='10.0.0.1'/></checkList>" + REPLIES);
        Gui.select("profilesTable", "p2");
        assertEquals("Edit Authentication Profile", Gui.open("profileEdit", "profileDialog"));
        XUITable replies = (XUITable) Gui.bean("profileReturnList");
        // With the first reply row chosen, Up is off and Down is on; moving it down puts value a
        // in row 1, column 2.
        Gui.onEventThread(() -> replies.setSelectedRow(0));
        assertEquals("false", Gui.property("profileReturnListUp", "Enabled"));
        assertEquals("true", Gui.property("profileReturnListDown", "Enabled"));
        Gui.pressAndWait("profileReturnListDown");
        assertEquals("a", replies.getValueAt(1, 2));
        // Removing the only check-list attribute leaves the stored check list empty, and b now
        // comes first in the return list.
        Gui.onEventThread(() -> ((XUITable) Gui.bean("profileCheckList")).setSelectedRow(0));
        Gui.pressAndWait("profileCheckListRemove");
        Gui.press("profileEditOK");
        Gui.closed("profileDialog");
        String p2 = "/data/document[@path='/authenticationProfiles/']/*/authenticationProfile[@id='p2']";
        assertNull(Gui.stored(p2 + "/checkList/attribute"));
        assertEquals("b", Gui.stored(p2 + "/returnList/attribute[1]").getAttribute("value"));
    }

    @Test
    public void pasteAddsTheCopyWithItsAttributesAndDeleteRemovesIt() throws Exception {
        serverHas("p3", REPLIES);
        Gui.select("profilesTable", "p3");
        Gui.pressAndWait("profileCopy");
        assertEquals("Paste Authentication Profile", Gui.open("profilePaste", "profileDialog"));
        // The copy carries both return attributes into the paste dialog, and the name becomes p4
        // from p plus the typed 4.
        assertEquals(2, ((XUITable) Gui.bean("profileReturnList")).getRowCount());
        Gui.enter("profileName", "p");
        Gui.type("profileName", "4");
        Gui.press("profileInsertOK");
        Gui.closed("profileDialog");
        // Both attributes reach the stored copy, and Delete then removes it.
        assertEquals(2, profile("p4").getElementsByTagName("attribute").getLength());
        Gui.select("profilesTable", "p4");
        Gui.pressAndWait("profileDelete");
        assertNull(profile("p4"));
    }

    @Test
    public void addAttributeTakesTheChosenAttributeAndASingleValuedOneOnlyOnce() throws Exception {
        serverHas("p5", "");
        Gui.select("profilesTable", "p5");
        Gui.open("profileEdit", "profileDialog");
        // The add dialog's title names its kind; Session-Timeout is stored as an integer of 60.
        assertEquals("Add Return List Attribute", Gui.open("profileReturnListAdd", "returnAddAttrDialog"));
        Gui.onEventThread(() -> ((JList<?>) Gui.bean("returnAddAttrList")).setSelectedValue("Session-Timeout", true));
        Gui.enter("returnAdd_integerValue", "60");
        Gui.press("returnAdd_integer");
        Gui.closed("returnAddAttrDialog");
        // Session-Timeout is single-valued and already present, so its add button stays off the
        // second time.
        Gui.open("profileReturnListAdd", "returnAddAttrDialog");
        Gui.onEventThread(() -> ((JList<?>) Gui.bean("returnAddAttrList")).setSelectedValue("Session-Timeout", true));
        assertEquals("false", Gui.property("returnAdd_integer", "Enabled"));
        Gui.press("returnAddCancel");
        Gui.closed("returnAddAttrDialog");
        // an orderable attribute gets its place, so it agrees with the dictionary: Edit shows its value
        Gui.open("profileReturnListAdd", "returnAddAttrDialog");
        // Reply-Message is added after Session-Timeout, so it sits in row 1, and Edit on that row
        // must show hi.
        Gui.onEventThread(() -> ((JList<?>) Gui.bean("returnAddAttrList")).setSelectedValue("Reply-Message", true));
        Gui.enter("returnAdd_stringValue", "hi");
        Gui.press("returnAdd_string");
        Gui.closed("returnAddAttrDialog");
        Gui.onEventThread(() -> ((XUITable) Gui.bean("profileReturnList")).setSelectedRow(1));
        assertEquals("Reply-Message", Gui.open("profileReturnListEdit", "returnEditAttrDialog"));
        assertEquals("hi", Gui.property("returnEditValue", "Text"));
        Gui.press("returnEditCancel");
        Gui.closed("returnEditAttrDialog");
        Gui.press("profileEditOK");
        Gui.closed("profileDialog");
        // Stored in table order: Session-Timeout first with no order, Reply-Message second with
        // order 1.
        String p5 = "/data/document[@path='/authenticationProfiles/']/*/authenticationProfile[@id='p5']/returnList/attribute";
        Element added = Gui.stored(p5);
        assertEquals("Session-Timeout", added.getAttribute("name"));
        assertEquals("integer", added.getAttribute("type"));
        assertEquals("60", added.getAttribute("value"));
        assertEquals("", added.getAttribute("order"));
        assertEquals("1", Gui.stored(p5 + "[2]").getAttribute("order"));
    }

    @Test
    public void editAttributeRefusesABadAddressThenStoresTheNewValue() throws Exception {
        serverHas("p6", "<checkList><attribute name='NAS-IP-Address' type='ipAddress' value='10.0.0.1'/></checkList>");
        Gui.select("profilesTable", "p6");
        Gui.open("profileEdit", "profileDialog");
        Gui.onEventThread(() -> ((XUITable) Gui.bean("profileCheckList")).setSelectedRow(0));
        // Edit shows the attribute name as its title and the current value in its field.
        assertEquals("NAS-IP-Address", Gui.open("profileCheckListEdit", "checkEditAttrDialog"));
        assertEquals("10.0.0.1", Gui.property("checkEditValue", "Text"));
        // An octet above 255 is refused with a message naming the value; a valid address passes
        // and is stored after the profile dialog's OK.
        Gui.enter("checkEditValue", "300.1.1.1");
        Gui.press("checkEditOK");
        assertEquals("Invalid IPv4 address '300.1.1.1'.", Gui.message());
        Gui.enter("checkEditValue", "10.0.0.9");
        Gui.press("checkEditOK");
        Gui.closed("checkEditAttrDialog");
        Gui.press("profileEditOK");
        Gui.closed("profileDialog");
        assertEquals("10.0.0.9", Gui.stored("/data/document[@path='/authenticationProfiles/']/*/authenticationProfile[@id='p6']/checkList/attribute")
            .getAttribute("value"));
    }

    @Test
    public void addNamedValueStoresItsName() throws Exception {
        serverHas("p7", "");
        Gui.select("profilesTable", "p7");
        Gui.open("profileEdit", "profileDialog");
        Gui.open("profileReturnListAdd", "returnAddAttrDialog");
        Gui.onEventThread(() -> ((JList<?>) Gui.bean("returnAddAttrList")).setSelectedValue("Service-Type", true));
        // The named-value list fills after the selection, so the check polls until its two items
        // are there.
        Gui.waitFor(() -> ((JComboBox<?>) Gui.bean("returnAdd_namedAttributeValue")).getItemCount() == 2);
        Gui.onEventThread(() -> ((JComboBox<?>) Gui.bean("returnAdd_namedAttributeValue")).setSelectedItem("Framed"));
        Gui.press("returnAdd_namedAttribute");
        Gui.closed("returnAddAttrDialog");
        Gui.press("profileEditOK");
        Gui.closed("profileDialog");
        Element added = Gui.stored("/data/document[@path='/authenticationProfiles/']/*/authenticationProfile[@id='p7']/returnList/attribute");
        assertEquals("Framed", added.getAttribute("namedAttributeValue"));
        // A named value stores both its name and its number, Framed as 2.
        assertEquals("2", added.getAttribute("value"));
    }

    @Test
    public void anEchoedReturnAttributeKeepsNoValue() throws Exception {
        serverHas("p8", "<returnList><attribute name='Session-Timeout' type='integer' multivalued='false' value='5'/></returnList>");
        Gui.select("profilesTable", "p8");
        Gui.open("profileEdit", "profileDialog");
        Gui.onEventThread(() -> ((XUITable) Gui.bean("profileReturnList")).setSelectedRow(0));
        Gui.open("profileReturnListEdit", "returnEditAttrDialog");
        // Echo turns the value field off, and the stored attribute keeps echo true, with its old
        // value 5 dropped to empty.
        Gui.pressAndWait("returnEditEcho");
        assertEquals("false", Gui.property("returnEditValue", "Enabled"));
        Gui.press("returnEditOK");
        Gui.closed("returnEditAttrDialog");
        Gui.press("profileEditOK");
        Gui.closed("profileDialog");
        Element echoed = Gui.stored("/data/document[@path='/authenticationProfiles/']/*/authenticationProfile[@id='p8']/returnList/attribute");
        assertEquals("true", echoed.getAttribute("echo"));
        assertEquals("", echoed.getAttribute("value"));
    }
}
