/*
 * Stand-in: the key event interface of the W3C DOM Level 3 Events working draft, which no
 * library serves and the JDK lacks. Patched into module java.xml by the build (see pom.xml).
 * Only the members the project calls; the UI framework's DOM key events implement it.
 */
package org.w3c.dom.events;

public interface KeyEvent extends UIEvent {

    /** The virtual key code, or 0 when the key produced a character. */
    int getVirtKeyVal();

    /** The character (Unicode value) of the key. */
    int getKeyVal();

    /** Whether the key produces input in the focused field. */
    boolean getInputGenerated();
}
