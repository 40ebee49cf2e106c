/*
 * Drives each tab of the Users panel and checks every saved user in the server's data file under
 * /authenticationObjects/<path>/. Helpers choose a tab, build the XPath of a stored user, add
 * users on the server directly followed by a Refresh, and pick a name in a browse dialog by double
 * click. All tests share one program and one server, so each uses its own user ids. Clicks that
 * may bring up a modal box go through press rather than pressAndWait, and Gui.message or
 * Gui.closed then waits for the result.
 */
package com.dorroto.sbr.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorroto.sbr.Gui;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.XUITable;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The Native, SecurID and TACACS+ tabs of the Users panel as a user works them, through the
 * program started by {@link Gui}: add, edit, paste and delete users, their passwords, profiles and
 * connection limits, the SecurID user types, showing a profile, and the mistakes the dialogs refuse.
 */
public class UsersTest {

    @BeforeClass
    public static void start() throws Exception {
        Gui.start();
    }

    /** Shows the Users panel at a tab (0 Native, 3 SecurID, 5 TACACS+). */
    private static void tab(int index, String table) throws Exception {
        Gui.click("Users");
        Gui.onEventThread(() -> Gui.find(Gui.frame.getComponent("Users"), JTabbedPane.class).setSelectedIndex(index));
        // waitFor counts any exception as not met, so it keeps polling until the table id resolves
        // and its bean is showing.
        Gui.waitFor(() -> Gui.element(table) != null && ((Component) Gui.bean(table)).isShowing());
    }

    private static String user(String path, String id) {
        // path is the server folder exactly as the tests spell it, such as "native", "SecurID" or
        // "tacacsplus". The "*" step matches any wrapper element around the objects.
        return "/data/document[@path='/authenticationObjects/" + path + "/']/*/object[@id='" + id + "']";
    }

    /** Adds a user on the stand-in, as another administrator would, and shows it in the tab. */
    private static void serverHas(String path, String k, String attributes) throws Exception {
        // POST adds the object inside users to that folder.
        Gui.send("POST", "/authenticationObjects/" + path + "/", "<users><object " + attributes + "/></users>");
        // The program learns of the new user only through Refresh. k is the id prefix of the tab's
        // buttons, which can differ from path, for example "securID" against "SecurID".
        Gui.pressAndWait(k + "UserRefresh");
    }

    @Test
    public void addNativeUserStoresTheHashOfItsPassword() throws Exception {
        tab(0, "nativeUsersTable");
        assertEquals("Add Native User", Gui.open("nativeUserAdd", "nativeUserDialog"));
        // The name is entered with spaces around it, and the user is looked up as nu1 afterwards,
        // so the dialog stores the name trimmed.
        Gui.enter("nativeUserName", " nu1 ");
        // The password is typed key by key, so listeners on the field see each keystroke as a user
        // would make it.
        Gui.type("nativeUserPassword", "pw");
        Gui.pressAndWait("nativeUserStoreHash");
        Gui.pressAndWait("nativeUserUseProfile");
        Gui.onEventThread(() -> ((JComboBox<?>) Gui.bean("nativeUserProfile")).setSelectedItem("default"));
        Gui.open("nativeUserCheckListAdd", "checkAddAttrDialog");
        Gui.onEventThread(() -> ((JList<?>) Gui.bean("checkAddAttrList")).setSelectedValue("NAS-IP-Address", true));
        Gui.enter("checkAdd_ipAddressValue", "10.1.1.1");
        Gui.press("checkAdd_ipAddress");
        Gui.closed("checkAddAttrDialog");
        Gui.press("nativeUserInsertOK");
        Gui.closed("nativeUserDialog");
        Element stored = Gui.stored(user("native", "nu1"));
        // The password is stored only as a 64-character hash, with neither an encrypted nor a
        // cleartext form beside it.
        assertEquals(64, stored.getAttribute("hashedPassword").length());
        assertFalse(stored.hasAttribute("encryptedPassword") || stored.hasAttribute("cleartextPassword"));
        assertEquals("default", stored.getAttribute("profile"));
        // With no connection limit ticked, maxConnections is stored as "-1".
        assertEquals("-1", stored.getAttribute("maxConnections"));
        assertEquals("10.1.1.1", Gui.stored(user("native", "nu1") + "/checkList/attribute[@name='NAS-IP-Address']").getAttribute("value"));
    }

    @Test
    public void addRefusesAMissingNameAndAMissingConnectionLimit() throws Exception {
        tab(0, "nativeUsersTable");
        Gui.open("nativeUserAdd", "nativeUserDialog");
        // The name check comes first: an empty name is refused before the limit is looked at.
        Gui.press("nativeUserInsertOK");
        assertEquals("Please enter a name for this User.", Gui.message());
        Gui.enter("nativeUserName", "nu9");
        Gui.pressAndWait("nativeUserMaxBox");
        Gui.press("nativeUserInsertOK");
        // With the limit box ticked but its field empty, OK is refused with this message.
        assertEquals("Please enter a positive value for maximum concurrent connections.", Gui.message());
        Gui.press("nativeUserCancel");
        Gui.closed("nativeUserDialog");
        // After Cancel, nothing has been sent to the server for nu9.
        assertNull(Gui.stored(user("native", "nu9")));
    }

    @Test
    public void editNativeUserKeepsItsPasswordAndSavesTheNewLimit() throws Exception {
        tab(0, "nativeUsersTable");
        serverHas("native", "native", "id='nu2' cleartextPassword='old' profile='default' maxConnections='3'");
        // The user is posted with a cleartext password but read back through encryptedPassword.
        // The stored value is kept to prove the edit leaves it unchanged.
        String password = Gui.stored(user("native", "nu2")).getAttribute("encryptedPassword");
        Gui.select("nativeUsersTable", "nu2");
        assertEquals("Edit Native User", Gui.open("nativeUserEdit", "nativeUserDialog"));
        // An existing password is shown masked rather than as its stored value.
        assertEquals("********", Gui.property("nativeUserPassword", "Text"));
        assertEquals("true", Gui.property("nativeUserUseProfile", "Selected"));
        assertEquals("true", Gui.property("nativeUserMaxBox", "Selected"));
        // OK stays disabled until something in the dialog changes.
        assertEquals("false", Gui.property("nativeUserEditOK", "Enabled"));
        Gui.enter("nativeUserMax", "1");
        // enter sets "1" and typing "2" lands after it, so the limit stored below is "12".
        Gui.type("nativeUserMax", "2");
        Gui.press("nativeUserEditOK");
        Gui.closed("nativeUserDialog");
        Element stored = Gui.stored(user("native", "nu2"));
        assertEquals("12", stored.getAttribute("maxConnections"));
        assertEquals(password, stored.getAttribute("encryptedPassword"));
    }

    @Test
    public void editOfAUserWhoseProfileIsGoneSaysSo() throws Exception {
        tab(0, "nativeUsersTable");
        serverHas("native", "native", "id='nu3' profile='gone'");
        Gui.select("nativeUsersTable", "nu3");
        Gui.open("nativeUserEdit", "nativeUserDialog");
        // Opening the edit of a user whose profile is missing on the server brings up this message
        // box before anything else.
        assertEquals("Profile 'gone' does not exist", Gui.message());
        Gui.press("nativeUserCancel");
        Gui.closed("nativeUserDialog");
    }

    @Test
    public void pasteNativeUserAddsTheCopyWithItsPassword() throws Exception {
        tab(0, "nativeUsersTable");
        serverHas("native", "native", "id='nu4' cleartextPassword='p4' maxConnections='7'");
        Gui.select("nativeUsersTable", "nu4");
        Gui.pressAndWait("nativeUserCopy");
        assertEquals("Paste Native User", Gui.open("nativeUserPaste", "nativeUserDialog"));
        Gui.enter("nativeUserName", "nu");
        // enter gives "nu" and typing "5" makes "nu5". The copy keeps nu4's limit and its
        // encrypted password.
        Gui.type("nativeUserName", "5");
        Gui.press("nativeUserInsertOK");
        Gui.closed("nativeUserDialog");
        Element copy = Gui.stored(user("native", "nu5"));
        assertEquals("7", copy.getAttribute("maxConnections"));
        assertEquals(Gui.stored(user("native", "nu4")).getAttribute("encryptedPassword"), copy.getAttribute("encryptedPassword"));
    }

    @Test
    public void showProfileShowsTheChosenProfileFromTheServer() throws Exception {
        tab(0, "nativeUsersTable");
        Gui.open("nativeUserAdd", "nativeUserDialog");
        Gui.pressAndWait("nativeUserUseProfile");
        Gui.onEventThread(() -> ((JComboBox<?>) Gui.bean("nativeUserProfile")).setSelectedItem("default"));
        // Show Profile reads the chosen profile from the server. The first row of its table is
        // expected to be the profile's NAS-IP-Address attribute.
        Gui.open("nativeUserShow", "showProfileDialog");
        assertEquals("default", Gui.property("showProfileName", "Text"));
        XUITable table = Gui.find((Component) Gui.bean("showProfileDialog"), XUITable.class);
        assertEquals("NAS-IP-Address", table.getValueAt(0, 0));
        Gui.press("showProfileClose");
        Gui.closed("showProfileDialog");
        Gui.press("nativeUserCancel");
        Gui.closed("nativeUserDialog");
    }

    @Test
    public void securIDUsersArePrefixSuffixOrUserAndOnlyUsersMayBeAny() throws Exception {
        tab(3, "securIDUsersTable");
        Gui.open("securIDUserAdd", "securIDUserDialog");
        Gui.pressAndWait("securIDUserTypePrefix");
        Gui.enter("securIDUserName", "<ANY>");
        Gui.press("securIDUserInsertOK");
        // A Prefix user may not be named <ANY>, and OK is refused with this message.
        assertEquals("The name '<ANY>' is not valid for Prefix or Suffix SecurID users.", Gui.message());
        Gui.enter("securIDUserName", "pre");
        Gui.press("securIDUserInsertOK");
        Gui.closed("securIDUserDialog");
        assertEquals("prefix", Gui.stored(user("SecurID", "pre")).getAttribute("type"));
        // The table lists a prefix user as its name followed by <USERNAME>, with "Prefix" in the
        // second column.
        Gui.select("securIDUsersTable", "pre<USERNAME>");
        XUITable table = (XUITable) Gui.bean("securIDUsersTable");
        assertEquals("Prefix", table.getValueAt(table.getSelectedRow(), 1));

        Gui.open("securIDUserAdd", "securIDUserDialog");
        Gui.pressAndWait("securIDUserTypeAny");
        // Choosing the Any type fills in the name <ANY>, and that user is stored with type "user".
        assertEquals("<ANY>", Gui.property("securIDUserName", "Text"));
        Gui.press("securIDUserInsertOK");
        Gui.closed("securIDUserDialog");
        assertEquals("user", Gui.stored(user("SecurID", "<ANY>")).getAttribute("type"));
    }

    @Test
    public void editAndPasteOfASecurIDUserShowItsType() throws Exception {
        tab(3, "securIDUsersTable");
        serverHas("SecurID", "securID", "id='suf' type='suffix' maxConnections='-1'");
        // A suffix user is listed as <USERNAME> followed by its name.
        Gui.select("securIDUsersTable", "<USERNAME>suf");
        assertEquals("Edit SecurID User", Gui.open("securIDUserEdit", "securIDUserDialog"));
        assertEquals("Suffix", Gui.property("securIDUserTypeLabel", "Text"));
        // On edit, the type is shown only as a label and the type radios are hidden, so the saved
        // type stays "suffix".
        assertFalse(((Component) Gui.bean("securIDUserTypeRadios")).isVisible());
        Gui.pressAndWait("securIDUserMaxBox");
        Gui.enter("securIDUserMax", "4");
        Gui.press("securIDUserEditOK");
        Gui.closed("securIDUserDialog");
        assertEquals("4", Gui.stored(user("SecurID", "suf")).getAttribute("maxConnections"));
        assertEquals("suffix", Gui.stored(user("SecurID", "suf")).getAttribute("type"));

        Gui.select("securIDUsersTable", "<USERNAME>suf");
        Gui.pressAndWait("securIDUserCopy");
        assertEquals("Paste SecurID User", Gui.open("securIDUserPaste", "securIDUserDialog"));
        assertEquals("Suffix", Gui.property("securIDUserTypeLabel", "Text"));
        Gui.enter("securIDUserName", "suf");
        // enter gives "suf" and typing "2" makes "suf2". The paste carries over the suffix type.
        Gui.type("securIDUserName", "2");
        Gui.press("securIDUserInsertOK");
        Gui.closed("securIDUserDialog");
        assertEquals("suffix", Gui.stored(user("SecurID", "suf2")).getAttribute("type"));
    }

    @Test
    public void tacacsUsersAreAddedEditedPastedAndDeleted() throws Exception {
        tab(5, "tacacsplusUsersTable");
        assertEquals("Add TACACS+ User", Gui.open("tacacsplusUserAdd", "tacacsplusUserDialog"));
        Gui.enter("tacacsplusUserName", "tu1");
        Gui.press("tacacsplusUserInsertOK");
        Gui.closed("tacacsplusUserDialog");
        // A user saved with only a name is stored with maxConnections "-1".
        assertEquals("-1", Gui.stored(user("tacacsplus", "tu1")).getAttribute("maxConnections"));

        Gui.select("tacacsplusUsersTable", "tu1");
        assertEquals("Edit TACACS+ User", Gui.open("tacacsplusUserEdit", "tacacsplusUserDialog"));
        Gui.pressAndWait("tacacsplusUserUseProfile");
        Gui.onEventThread(() -> ((JComboBox<?>) Gui.bean("tacacsplusUserProfile")).setSelectedItem("default"));
        Gui.press("tacacsplusUserEditOK");
        Gui.closed("tacacsplusUserDialog");
        assertEquals("default", Gui.stored(user("tacacsplus", "tu1")).getAttribute("profile"));

        Gui.select("tacacsplusUsersTable", "tu1");
        Gui.pressAndWait("tacacsplusUserCopy");
        Gui.open("tacacsplusUserPaste", "tacacsplusUserDialog");
        Gui.enter("tacacsplusUserName", "tu");
        Gui.type("tacacsplusUserName", "2");
        Gui.press("tacacsplusUserInsertOK");
        Gui.closed("tacacsplusUserDialog");
        // The pasted tu2 keeps the "default" profile given to tu1 by the edit before.
        assertEquals("default", Gui.stored(user("tacacsplus", "tu2")).getAttribute("profile"));

        Gui.select("tacacsplusUsersTable", "tu2");
        Gui.pressAndWait("tacacsplusUserDelete");
        assertNull(Gui.stored(user("tacacsplus", "tu2")));
        // Deleting tu2 leaves tu1 stored.
        assertTrue(Gui.stored(user("tacacsplus", "tu1")) != null);
    }

    /** Chooses a name in a browser's users (tab 0) or groups (tab 1) list by a double click. */
    private static void browse(String k, int tab, String value) throws Exception {
        Gui.open(k + "UserBrowse", k + "BrowseDialog");
        Gui.onEventThread(() -> ((JTabbedPane) Gui.bean(k + "BrowseTabs")).setSelectedIndex(tab));
        // The list id is chosen by tab: tab 0 gives k + "BrowseUsers" and tab 1 gives k +
        // "BrowseGroups". The double click chooses the name and closes the dialog.
        Gui.doubleClick(k + "Browse" + (tab == 0 ? "Users" : "Groups"), value);
        Gui.closed(k + "BrowseDialog");
    }

    @Test
    public void domainGroupChosenInTheBrowserIsStoredUnderItsQualifiedName() throws Exception {
        tab(1, "windowsDomainUsersTable");
        Gui.open("windowsDomainUserAdd", "windowsDomainUserDialog");
        Gui.enter("windowsDomainUserName", "jsmith");
        Gui.press("windowsDomainUserInsertOK");
        // A name without the \\DOMAIN\USER form is refused. The test checks only the start of the
        // message.
        assertTrue(Gui.message().startsWith("The qualified domain user name must be in the format \"\\\\DOMAIN\\USER\"."));
        Gui.open("windowsDomainUserBrowse", "windowsDomainBrowseDialog");
        Gui.onEventThread(() -> ((JComboBox<?>) Gui.bean("windowsDomainBrowseDomain")).setSelectedItem("CORP"));
        Gui.onEventThread(() -> ((JTabbedPane) Gui.bean("windowsDomainBrowseTabs")).setSelectedIndex(1));
        // Choosing the group Admins in domain CORP fills in \\CORP\ADMINS, upper-cased. It also
        // selects the group radio and disables the user radio.
        Gui.doubleClick("windowsDomainBrowseGroups", "Admins");
        Gui.closed("windowsDomainBrowseDialog");
        assertEquals("\\\\CORP\\ADMINS", Gui.property("windowsDomainUserName", "Text"));
        assertEquals("true", Gui.property("windowsDomainUserGroupRadio", "Selected"));
        assertEquals("false", Gui.property("windowsDomainUserUserRadio", "Enabled"));
        // Typing after the browse enables the group radio again. The user is saved as
        // \\CORP\ADMINSX with type "group".
        Gui.type("windowsDomainUserName", "X");
        assertEquals("true", Gui.property("windowsDomainUserGroupRadio", "Enabled"));
        Gui.press("windowsDomainUserInsertOK");
        Gui.closed("windowsDomainUserDialog");
        assertEquals("group", Gui.stored(user("windowsDomain", "\\\\CORP\\ADMINSX")).getAttribute("type"));
    }

    @Test
    public void hostAndUnixNamesChosenInTheirBrowsersAreStored() throws Exception {
        tab(2, "windowsHostUsersTable");
        Gui.open("windowsHostUserAdd", "windowsHostUserDialog");
        // A local user chosen from the users list fills in the name with the host prefix, and it
        // is stored with type "user".
        browse("windowsHost", 0, "guest");
        assertEquals("\\\\RADIUSHOST\\guest", Gui.property("windowsHostUserName", "Text"));
        Gui.press("windowsHostUserInsertOK");
        Gui.closed("windowsHostUserDialog");
        assertEquals("user", Gui.stored(user("windowsHost", "\\\\RADIUSHOST\\guest")).getAttribute("type"));

        tab(4, "unixUsersTable");
        Gui.open("unixUserAdd", "unixUserDialog");
        // A group chosen from the unix groups list fills in its bare name and is stored with type
        // "group".
        browse("unix", 1, "wheel");
        assertEquals("wheel", Gui.property("unixUserName", "Text"));
        Gui.press("unixUserInsertOK");
        Gui.closed("unixUserDialog");
        assertEquals("group", Gui.stored(user("unix", "wheel")).getAttribute("type"));
    }

    @Test
    public void editAndPasteOfAUnixUser() throws Exception {
        tab(4, "unixUsersTable");
        serverHas("unix", "unix", "id='daemon' type='group' maxConnections='-1'");
        Gui.select("unixUsersTable", "daemon");
        assertEquals("Edit UNIX User", Gui.open("unixUserEdit", "unixUserDialog"));
        // On edit the type radios are hidden, so after the limit is set to 9 the type stays
        // "group".
        assertFalse(((Component) Gui.bean("unixUserTypeRadios")).isVisible());
        Gui.pressAndWait("unixUserMaxBox");
        Gui.enter("unixUserMax", "9");
        Gui.press("unixUserEditOK");
        Gui.closed("unixUserDialog");
        assertEquals("9", Gui.stored(user("unix", "daemon")).getAttribute("maxConnections"));
        assertEquals("group", Gui.stored(user("unix", "daemon")).getAttribute("type"));

        Gui.select("unixUsersTable", "daemon");
        Gui.pressAndWait("unixUserCopy");
        Gui.open("unixUserPaste", "unixUserDialog");
        Gui.enter("unixUserName", "daemon");
        // enter gives "daemon" and typing "2" makes "daemon2". The paste copies both the limit 9
        // and the group type.
        Gui.type("unixUserName", "2");
        Gui.press("unixUserInsertOK");
        Gui.closed("unixUserDialog");
        assertEquals("9", Gui.stored(user("unix", "daemon2")).getAttribute("maxConnections"));
        assertEquals("group", Gui.stored(user("unix", "daemon2")).getAttribute("type"));
    }

    @Test
    public void moveInAUserDialogOpenedBeforeTheDictionariesWereReadIsStored() throws Exception {
        tab(0, "nativeUsersTable");
        // Two Reply-Message values, a then b, are stored with orders 1 and 2.
        Gui.send("POST", "/authenticationObjects/native/", "<users><object id='nu7'><returnList>"
            + "<attribute name='Reply-Message' type='string' multivalued='true' order='1' value='a'/>"
            + "<attribute name='Reply-Message' type='string' multivalued='true' order='2' value='b'/></returnList></object></users>");
        Gui.pressAndWait("nativeUserRefresh");
        // as right after a start, before any dialog has read the dictionaries
        Gui.onEventThread(() -> {
            // Both attribute models are emptied, each child of their data element removed one by
            // one.
            for (String name : new String[] {"checkListAttributes", "returnListAttributes"}) {
                Element data = XUI.getChildElement(XUI.lookupModel(Gui.frame.getElement(), name), "data");
                while (data.getFirstChild() != null) {
                    data.removeChild(data.getFirstChild());
                }
            }
        });
        Gui.select("nativeUsersTable", "nu7");
        Gui.open("nativeUserEdit", "nativeUserDialog");
        Gui.onEventThread(() -> ((XUITable) Gui.bean("nativeUserReturnList")).setSelectedRow(0));
        // Moving the first row down swaps the two values, so after saving, b is the first stored
        // attribute even though the dictionaries were empty when the dialog opened.
        Gui.pressAndWait("nativeUserReturnListDown");
        Gui.press("nativeUserEditOK");
        Gui.closed("nativeUserDialog");
        assertEquals("b", Gui.stored(user("native", "nu7") + "/returnList/attribute[1]").getAttribute("value"));
    }

    @Test
    public void editOfAnAttributeThatDisagreesWithTheDictionaryMendsIt() throws Exception {
        tab(0, "nativeUsersTable");
        // The NAS-IP-Address attribute is posted with type string, which disagrees with the type
        // the dialog expects.
        Gui.send("POST", "/authenticationObjects/native/",
            "<users><object id='nu6'><checkList><attribute name='NAS-IP-Address' type='string' value='x'/></checkList></object></users>");
        Gui.pressAndWait("nativeUserRefresh");
        Gui.select("nativeUsersTable", "nu6");
        Gui.open("nativeUserEdit", "nativeUserDialog");
        Gui.onEventThread(() -> ((XUITable) Gui.bean("nativeUserCheckList")).setSelectedRow(0));
        // Editing that row opens the type-mismatch dialog instead of the normal editor.
        assertEquals("Attribute Type Changed", Gui.open("nativeUserCheckListEdit", "attribTypeMismatchDialog"));
        Gui.enter("attribTypeMismatchDialogValue", "10.2.3.4");
        Gui.press("attribTypeMismatchDialogOK");
        Gui.closed("attribTypeMismatchDialog");
        Gui.pressAndWait("nativeUserMaxBox");
        Gui.enter("nativeUserMax", "1");
        Gui.press("nativeUserEditOK");
        Gui.closed("nativeUserDialog");
        Element mended = Gui.stored(user("native", "nu6") + "/checkList/attribute");
        // Saving stores the attribute with type ipAddress and the new value 10.2.3.4.
        assertEquals("ipAddress", mended.getAttribute("type"));
        assertEquals("10.2.3.4", mended.getAttribute("value"));
    }
}
