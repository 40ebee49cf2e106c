/*
 * On each event, starts a new thread that opens the URL in the listener data's execCommand
 * attribute with BrowserLauncher. If that fails, it logs a severe message and shows an error
 * dialog parented to the frame component resolved in the constructor. The frame may be null.
 */
package com.dorroto.sbr;

import com.dorroto.logging.Level;
import com.dorroto.logging.Logger;
import com.dorroto.util.BrowserLauncher;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.listeners.XUIListener;

import java.awt.Component;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class BrowserListener extends XUIListener {
  static Class openImportFileChooserClass;
  /**
   * The logger is named after OpenImportFileChooser, which is loaded through classForName and
   * cached in the static field. If that class is absent, initializing BrowserListener fails with
   * NoClassDefFoundError.
   */
  static final Logger logger = Logger.getLogger((openImportFileChooserClass == null ? (openImportFileChooserClass = classForName("com.dorroto.sbr.OpenImportFileChooser")) : openImportFileChooserClass).getName());
  Element listenerData;
  Component frame;

  public BrowserListener(Element listenerData, Element frame) {
    super(listenerData);
    this.listenerData = listenerData;
    // The frame element is resolved to its Swing component through its bridge. A null frame gives
    // the dialog no parent.
    if (frame != null) {
      XUI xui = XUI.getXUI(frame);
      Bridge bridge = Bridge.getOrCreateBridge(frame, xui);
      this.frame = ((Component)bridge.getObject());
    } else {
      this.frame = null;
    }
  }
  public void handleEvent(Event evt) {
    // Launching on its own thread keeps the event handler from waiting on the browser.
    new Thread() {
      public void run() {
        try {
          BrowserLauncher.openURL(BrowserListener.this.listenerData.getAttribute("execCommand"));
        }
        catch (Exception ex) {
          BrowserListener.logger.log(Level.SEVERE, "Could not launch the web browser", ex);
          XUIDialogOptionPane.createDialog("Could not find a usable web browser.", JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Error", BrowserListener.this.frame);
        }
      }
    }
    .start();
  }
  static Class classForName(String className)
  {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Turns the checked ClassNotFoundException into an Error so that the static initializer can
      // call this method.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
