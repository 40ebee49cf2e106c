package com.interdim.funk.xui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.CommunicationErrorListener;
import com.interdim.funk.xui.ui.ParentComponentSource;
import com.interdim.jrad.protocol.Protocol;
import com.interdim.jrad.protocol.ProtocolConnectionForGet;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.KeyEvent;

import stubserver.AdminServer;

/**
 * Builds a small UI document through XUI.main and works its beans, bindings, listeners, paths
 * and models.
 */
public class XUITest {

    private static final String DOCUMENT = String.join("\n",
        "<xui xmlns:class='urn:xui:class' attributeFactory='com.dorroto.sbr.AttributePropertyDescriptorFactory'",
        "     elementFactory='com.dorroto.sbr.ElementPropertyDescriptorFactory'>",
        " <mapping name='server' to='127.0.0.1:1'/>",
        " <model name='local'><data><rows><row id='a' n='1'/><row id='b' n='2'/></rows></data></model>",
        " <model name='users' dependsOn='local'><link ref='//${server}/${@value}/'/><data/></model>",
        " <class:com.interdim.funk.xui.Probe id='panel'>",
        "  <init><arg value='main'/></init>",
        "  <properties Name='probe' PreferredSize='120,30'/>",
        "  <class:javax.swing.JButton id='ok'><properties Text='OK'/></class:javax.swing.JButton>",
        "  <class:javax.swing.JTextField id='field'><properties Text='start'/></class:javax.swing.JTextField>",
        "  <class:javax.swing.JCheckBox id='box'><properties Selected='false'/></class:javax.swing.JCheckBox>",
        "  <listener javaclass='com.interdim.funk.xui.Probe' action='activate' target='ok' idrefs='field'/>",
        " </class:com.interdim.funk.xui.Probe>",
        "</xui>");

    private static Probe panel;

    private static XUI xui;

    @BeforeClass
    public static void build() throws Exception {
        File file = File.createTempFile("xui", ".xml");
        file.deleteOnExit();
        Files.writeString(file.toPath(), DOCUMENT);
        XUI.main(new String[] {file.getPath(), "panel"});
        panel = Probe.bean;
        xui = panel.bridge.getXUI();
    }

    private static Element element(String id) {
        return xui.getElementById(id);
    }

    private static Object bean(String id) {
        return Bridge.getBridge(element(id)).getObject();
    }

    private static Element properties(String id) {
        return XUI.getChildElement(element(id), "properties");
    }

    @Test
    public void buildsBeanWithConstructorPropertiesAndChildren() {
        assertEquals("main", panel.label);
        assertNull("setBridge runs before the properties", panel.nameAtSetBridge);
        assertEquals("probe", panel.getName());
        assertEquals(new Dimension(120, 30), panel.getPreferredSize());
        assertSame(element("panel"), panel.bridge.getDOMElement());
        assertEquals(3, panel.getComponentCount());
        assertEquals("OK", ((JButton) panel.getComponent(0)).getText());
    }

    @Test
    public void attributeChangeReachesWidget() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            properties("field").setAttribute("Text", "from DOM");
            properties("box").setAttribute("Selected", "true");
        });
        assertEquals("from DOM", ((JTextField) bean("field")).getText());
        assertTrue(((JCheckBox) bean("box")).isSelected());
    }

    @Test
    public void widgetChangeReachesAttribute() throws Exception {
        SwingUtilities.invokeAndWait(() -> ((JTextField) bean("field")).setText("typed"));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("typed", properties("field").getAttribute("Text"));
        boolean before = ((JCheckBox) bean("box")).isSelected();
        SwingUtilities.invokeAndWait(() -> ((JCheckBox) bean("box")).doClick());
        assertEquals(String.valueOf(!before), properties("box").getAttribute("Selected"));
    }

    @Test
    public void pressedButtonCallsListenerWithDOMActivate() throws Exception {
        Probe listener = Probe.listener;
        assertEquals("listener", listener.arguments[0].getNodeName());
        assertSame(element("field"), listener.arguments[1]);
        SwingUtilities.invokeAndWait(() -> ((JButton) bean("ok")).doClick());
        assertEquals(1, listener.events.size());
        assertEquals("DOMActivate", listener.events.get(0).getType());
        assertSame(element("ok"), listener.events.get(0).getTarget());
    }

    @Test
    public void keystrokeBubblesAsDOMKeyEvent() throws Exception {
        List<Event> heard = new ArrayList<>();
        XUI.addEventListener(element("panel"), "keydown", heard::add);
        JTextField field = (JTextField) bean("field");
        SwingUtilities.invokeAndWait(() -> {
            for (KeyListener l : field.getKeyListeners()) {
                l.keyPressed(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_A, 'a'));
                l.keyPressed(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_PRESSED, 0, 0,
                    java.awt.event.KeyEvent.VK_SHIFT, java.awt.event.KeyEvent.CHAR_UNDEFINED));
            }
        });
        assertEquals(2, heard.size());
        KeyEvent typed = (KeyEvent) heard.get(0);
        assertEquals(0, typed.getVirtKeyVal());
        assertEquals('a', typed.getKeyVal());
        assertFalse(typed.getInputGenerated());
        assertSame(element("field"), typed.getTarget());
        assertSame(element("panel"), typed.getCurrentTarget());
        assertEquals(java.awt.event.KeyEvent.VK_SHIFT, ((KeyEvent) heard.get(1)).getVirtKeyVal());
    }

    @Test
    public void pathsWithModelXidAndPredicates() throws Exception {
        Element ctx = element("field");
        assertEquals("2", ((Element) XUIPath.getNode(ctx, "model('local')/rows/row[@id='b']")).getAttribute("n"));
        assertEquals("1", ((Element) XUIPathAPI.selectNode(ctx, "model('local')/rows/row[1]")).getAttribute("n"));
        assertSame(element("ok"), XUIPath.getNode(ctx, "xid('ok')"));
        assertEquals(2, XUIPath.getNodes(ctx, "model('local')/rows/row").getLength());
        assertNull(XUIPath.getNode(ctx, "model('local')/rows/row[@id='c']"));
        assertEquals(0, XUIPath.getNodes(ctx, "model('nothing')/rows").getLength());
    }

    /** A frame stand-in that records the errors XUI reports to it. */
    private static class Frame implements CommunicationErrorListener, ParentComponentSource {
        final List<String> errors = new ArrayList<>();

        public Dialog notifyCommunicationDelay(ParentComponentSource source) {
            throw new AssertionError("no delay dialog off the event thread");
        }

        public void notifyCommunicationError(ParentComponentSource source, String shortDescription) {
            errors.add(shortDescription);
        }

        public Component getParentComponent() {
            return null;
        }
    }

    @Test
    public void failedFetchThrowsAndIsReportedToTheFrame() throws Exception {
        Element model = XUI.lookupModel(element("panel"), "users");
        XUI.getMapping(model, "server").setAttribute("to", "127.0.0.1:1");
        Frame frame = new Frame();
        try {
            xui.getModelData(model, frame, true);
            fail("a refused connection throws");
        } catch (ModelException expected) {
            // reported below
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of("Connection refused."), frame.errors);
    }

    @Test
    public void modelFetchedFromServerAndPutBack() throws Exception {
        File data = File.createTempFile("admin", ".xml");
        data.deleteOnExit();
        Files.writeString(data.toPath(),
            "<data><document path='/users/'><users><user name='ann'/></users></document></data>");
        AdminServer server = new AdminServer(0, "admin", "secret", data);
        server.start();
        try {
            Protocol p = Protocol.newInstance("xdb");
            ProtocolConnectionForGet login = p.doGet(p.newURL("//127.0.0.1:" + server.getPort() + "/users/"));
            Map<String, Object> credentials = new HashMap<>();
            credentials.put("username", "admin");
            credentials.put("password", "secret");
            credentials.put("certificateBytes", server.getCertificate());
            login.setProperties(credentials);
            login.open();
            login.close();

            Element model = XUI.lookupModel(element("panel"), "users");
            XUI.getMapping(model, "server").setAttribute("to", "127.0.0.1:" + server.getPort());
            model.setAttribute("value", "users");
            xui.getModelData(model);
            assertTrue(xui.isModelValid(model));
            Element user = (Element) XUIPath.getNode(model, "model('users')/users/user");
            assertEquals("ann", user.getAttribute("name"));

            user.setAttribute("name", "bob");
            xui.putModelData(model);
            assertTrue(Files.readString(data.toPath()).contains("bob"));

            xui.invalidateModel(XUI.lookupModel(model, "local"));
            assertFalse("a dependent model is invalidated too", xui.isModelValid(model));
        } finally {
            server.stop();
        }
    }
}
