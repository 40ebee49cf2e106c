package com.interdim.funk.xui.ui;

import com.interdim.funk.xui.XUI;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Small helpers shared by the XUI widgets.
 */
public class UI {

    private UI() {
    }

    /**
     * Checks an invariant of the UI code.
     *
     * @param condition what must hold
     * @param message the text of the error thrown when it does not
     * @throws IllegalStateException when condition is false
     */
    public static void assertThat(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Writes a property of a bean element into its <code>properties</code> child, creating that
     * child when it is missing. An unchanged value is not written again, so no DOM event follows.
     *
     * @param element the bean's element, may be null (nothing is written)
     * @param name the property (attribute) name
     * @param value its new text
     */
    static void setProperty(Element element, String name, String value) {
        if (element == null) {
            return;
        }
        Element properties = XUI.getChildElement(element, "properties");
        if (properties == null) {
            properties = element.getOwnerDocument().createElementNS(null, "properties");
            element.insertBefore(properties, element.getFirstChild());
        }
        if (!properties.hasAttribute(name) || !value.equals(properties.getAttribute(name))) {
            properties.setAttribute(name, value);
        }
    }

    /**
     * An icon loaded from a class-path resource (such as <code>com/dorroto/sbr/x.gif</code>) or a
     * file path; null when there is none.
     */
    static ImageIcon loadIcon(String source) {
        if (source == null || source.length() == 0) {
            return null;
        }
        URL url = UI.class.getClassLoader().getResource(source.startsWith("/") ? source.substring(1) : source);
        if (url != null) {
            return new ImageIcon(url);
        }
        if (new java.io.File(source).isFile()) {
            return new ImageIcon(source);
        }
        return null;
    }

    /**
     * Runs r on the event thread and waits for it; runs it at once when already there.
     */
    static void runOnEventThread(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
