/*
 * Base for listeners that open a documentation file named by an element's "value" attribute. The
 * file is resolved in a "docs" directory, spelled "Docs" on Windows, beside the parent of
 * com.dorroto.install.dir. handleEvent runs the subclass's showDocument on a new thread. A false
 * result or any exception there makes it ask the subclass to fill a one-column panel and show that
 * panel in an error dialog.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUIRowColumnPanel;
import com.interdim.funk.xui.ui.listeners.XUIListener;

import java.awt.Component;
import java.io.File;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public abstract class DocumentListener extends XUIListener
{
  protected boolean isWindows =
    System.getProperty("os.name", "").toLowerCase().startsWith("windows");

  protected File document;
  protected String documentName;
  /**
   * Stays null with the one-argument constructor, and the error dialog is then given null as its
   * owner.
   */
  Component frame;

  public DocumentListener(Element name)
  {
    // For example, install dir "/opt/x/admin" and value "guide" give "/opt/x/docs/guide". If
    // com.dorroto.install.dir is unset, new File(null) throws NullPointerException.
    String docsDirName = isWindows ? "Docs" : "docs";
    File adminDir = new File(System.getProperty("com.dorroto.install.dir"));
    documentName = name.getAttribute("value");
    document = new File
      (new File(adminDir.getParentFile(), docsDirName), documentName);
  }

  public DocumentListener(Element name, Element frame)
  {
    this(name);
    this.frame =
      (Component) Bridge.getOrCreateBridge(frame, XUI.getXUI(frame)).getObject();
  }

  protected abstract boolean showDocument() throws Exception;

  protected abstract void buildErrorPanel(XUIRowColumnPanel panel);

  public void handleEvent(Event evt)
  {
    // showDocument runs on its own thread, so handleEvent returns at once, and the error dialog is
    // also built from that thread.
    new Thread()
    {
      private boolean success;

      public void run()
      {
        try
        {
          success = showDocument();
        }
        catch (Exception ex)
        {
          success = false;
        }
        if (!success)
        {
          XUIRowColumnPanel panel = new XUIRowColumnPanel();
          panel.setColumns(1);
          buildErrorPanel(panel);
          XUIDialogOptionPane.createDialog
            (panel, JOptionPane.ERROR_MESSAGE,
             JOptionPane.DEFAULT_OPTION,
             "Document Error", frame);
        }
      }
    }.start();
  }
}
