/*
 * Handles the export-to-XML dialog action. On the dialog's event it warns when no table row is
 * selected. It then asks for a file, through a native save dialog found by reflection on Windows
 * or else a Swing file chooser, and confirms any overwrite. Next it prepares a matcher tree and
 * every table under the tables element and points the matcher "sbrMatcher" at the server's xdb
 * data root. A worker thread writes the XML while a message dialog is shown. Afterwards the
 * tables' model data is cleared, and any failure is logged and reported in an error dialog.
 */
package com.dorroto.sbr;

import com.dorroto.logging.Level;
import com.dorroto.logging.Logger;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUIRowColumnPanel;
import com.interdim.funk.xui.ui.XUITableModel;
import com.interdim.funk.xui.ui.listeners.XUIDialogListener;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.xml.sax.SAXException;

public class ExportListener extends XUIDialogListener {

  /**
   * Owner of the option dialogs; it is also cast to SBRTreeFrame for its canvas and to Frame for
   * the progress dialog.
   */
  Component frame;
  /**
   * Each element child of this element bridges to a JTable that takes part in the export.
   */
  private Element tables;
  /**
   * Mapping named by the dialog's serverMapping attribute; its "to" attribute supplies the host
   * and port.
   */
  private Element server;
  private XUIDialog dialog;
  static final Logger logger = Logger.getLogger (ExportListener.class.getName());
  /**
   * Owner of the Swing file chooser.
   */
  private Component parent;
  /**
   * Accepts directories, so the user can navigate, and files whose extension is "xml" in any
   * letter case.
   */
  private static class XMLFileChooser extends FileFilter {
    private final ExportListener listener;

    private XMLFileChooser(ExportListener listener) {
      this.listener = listener;
    }

    public boolean accept(File file) {
      if (file.isDirectory())
        return true;
      String fileName = file.getName();
      String extension = "";
      int i = fileName.lastIndexOf('.');
      // The dot must be neither the first nor the last character. So ".xml" and "report." give no
      // extension and are rejected, while "Report.XML" yields "xml".
      if ((i > 0) && (i < fileName.length() - 1)) {
        extension = fileName.substring(i + 1).toLowerCase();
      }
      if (extension.equals("xml")) {
        return true;
      }
      return false;
    }

    public String getDescription() {
      return "XML Files (*.xml)";
    }
  }

  /**
   * Set only on Windows when the Win32 class loads, can be instantiated and exposes
   * GetSaveFileName with these parameter types; otherwise it stays null and the Swing chooser is
   * used.
   */
  static Method windowsNativeGetSaveFileNameMethod;
  static {
    String operatingSystem = System.getProperty("os.name", "").toLowerCase();
    if (operatingSystem.startsWith ("windows")) {
      try {
        Class win32Class = ExportListener.class.getClassLoader().loadClass ("com.dorroto.os.win32.Win32");
        // If constructing an instance fails, the catch below runs before the method is looked up,
        // so the field stays null.
        win32Class.newInstance();
        Class charArrayType = (new char[1]).getClass();
        windowsNativeGetSaveFileNameMethod = win32Class.getMethod ("GetSaveFileName",
          new Class[] {
            Canvas.class,
            charArrayType,
            charArrayType, charArrayType,
            Integer.TYPE, Integer.TYPE
          }
        );
      }
      catch (Throwable ex) {
        // Catching Throwable also covers linkage errors; the failure is only logged, and the Swing
        // fallback applies.
        logger.log (Level.WARNING, "Could not use GetSaveFileName (win32)", ex);
      }
    }
  }

  /**
   * The parent and frame elements are bridged to their Swing components once, here.
   */
  public ExportListener (Element dialogData, Element tables, Element parent, Element frame) {
    super (dialogData);
    this.tables = tables;
    String serverMappingName = dialogData.getAttribute ("serverMapping");
    server = XUI.getMapping (dialogData, serverMappingName);
    this.parent = (Component)Bridge.getOrCreateBridge (parent, XUI.getXUI (parent)).getObject();
    this.frame = (Component)Bridge.getOrCreateBridge (frame, XUI.getXUI (frame)).getObject();
  }

  /**
   * Returns true when the caller should stop asking for a file: the file is read-only, the user
   * cancelled, or an export was attempted. It returns false only when the user declines to replace
   * an existing file.
   */
  final boolean prepareAndDoExport (final File selectedFile) {
    String selectedFilePath = selectedFile.getAbsolutePath();
    if (selectedFile.exists()) {
      if (!selectedFile.canWrite()) {
        XUIRowColumnPanel content = new XUIRowColumnPanel();
        content.setColumns (1);
        content.add (new JLabel ("The file selected is read-only."));
        XUIDialogOptionPane.createDialog (content, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, "File Is Read-Only", frame);
        return true;
      }
      XUIRowColumnPanel content = new XUIRowColumnPanel();
      content.setColumns (1);
      content.add (new JLabel ("Do you want to replace "+selectedFilePath+"?"));
      int returnVal = XUIDialogOptionPane.createDialog (content, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, "File Already Exists", frame);
      if (returnVal == JOptionPane.CANCEL_OPTION) {
        // Cancelled; stop asking.
        return true;
      }
      if (returnVal == JOptionPane.NO_OPTION) {
        // Not replacing; the caller asks for another file.
        return false;
      }
    }

    try {
      // Preparation failures are caught below and reported on the calling thread instead of
      // reaching the caller.
      Element tableElement = getTarget();
      Matcher rootMatcher = ImportExport.createMatcherTree (tableElement, true);
      NodeList children = tables.getChildNodes();
      if (children != null) {
        for (int i = 0, n = children.getLength(); i < n; i++) {
          Node child = children.item (i);
          if (child.getNodeType() == Node.ELEMENT_NODE) {
            Bridge bridge = Bridge.getOrCreateBridge ((Element)child, getXUI());
            JTable table = (JTable)bridge.getObject();
            // The selection is cleared only after the table has been passed to
            // prepareForImportAndExport.
            ImportExport.prepareForImportAndExport (rootMatcher, table, "", true);
            table.clearSelection();
          }
        }
      }
      String serverHostAndPort = server.getAttribute ("to");
      Matcher sbrMatcher = rootMatcher.getMatcherByID ("sbrMatcher");
      sbrMatcher.setReaderFactory (new ListModelReaderFactory());
      sbrMatcher.setDataRoot ("xdb://"+serverHostAndPort);
      doExport (rootMatcher, selectedFilePath);
    }
    catch (Exception ex) {
      handleException (ex, selectedFilePath);
    }
    // Return true, so caller will figure out that we're done.
    return true;
  }

  /**
   * With the Swing chooser, the loop reopens the chooser whenever the user declines to replace a
   * file, and ends on cancel or once an export is attempted.
   */
  final void prepareAndDoExport() {
    String dialogTitle = "Export To XML File";
    if (windowsNativeGetSaveFileNameMethod == null) {
      while (true) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(dialogTitle);
        fileChooser.setFileFilter(new XMLFileChooser(this));
        int returnVal = fileChooser.showSaveDialog(parent);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
          break;
        }
        if (prepareAndDoExport(fileChooser.getSelectedFile())) {
          break;
        }
      }
    }
    else {
      (new Thread() {
        public void run() {
          try {
            char[] fileNameChars = new char[260];
            // The native call fills fileNameChars with a path ended by a NUL character; a nonzero
            // result means a file was chosen.
            Integer result = (Integer)windowsNativeGetSaveFileNameMethod.invoke(null, new Object[] {
                  ((SBRTreeFrame)frame).canvas,
                  fileNameChars,
                  new String("").toCharArray(),
                  new String("").toCharArray(),
                  new Integer(1), new Integer(0)
            });
            int intResult = result.intValue();
            if (intResult != 0) {
              int length = -1;
              for (int i = 0; i < fileNameChars.length; i++) {
                if (fileNameChars[i] == 0) {
                  length = i;
                  break;
                }
              }
              final String fileName = new String (fileNameChars, 0, length);
              File file = new File(fileName);
              // A name with no dot gets ".xml" appended, so "backup" becomes "backup.xml" while
              // "backup.txt" is kept as is.
              int dotIndex = file.getName().indexOf('.');
              final File finalFile = (dotIndex >= 0 ? file : new File(fileName + ".xml"));
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  // Declining to replace the file opens the native dialog again through the
                  // no-argument method.
                  if (!prepareAndDoExport(finalFile)) {
                    prepareAndDoExport();
                  }
                }
              });
            }
          }
          catch (Exception ex) {
            logger.log (Level.SEVERE, "Error exporting from server", ex);
          }
        }
      }).start();

    }
  }

  public void handleEvent (Event e) {
    super.handleEvent (e);
    // Each table is checked in turn, and the search stops at the first table with a selected row.
    boolean noRowSelected = true;
    /*
     * Check to see if there are any selected rows.  If not, it's quite likely that
     * the user thought something was selected so there will be no indication that something
     * is wrong since none of the items will appear in the list.  So ask for confirmation
     * in this case.
     */
    NodeList children = tables.getChildNodes();
    if (children != null) {
      for (int i = 0, n = children.getLength(); i < n; i++) {
        Node child = children.item (i);
        if (child.getNodeType() == Node.ELEMENT_NODE) {
          Bridge bridge = Bridge.getOrCreateBridge ((Element)child, getXUI());
          JTable table = (JTable)bridge.getObject();
          if (table.getSelectedRow() != -1) {
            noRowSelected = false;
            break;
          }
        }
      }
      if (noRowSelected) {
        int returnVal = XUIDialogOptionPane.createDialog (
          "No objects are selected to be exported. Are you sure you want to continue?",
          JOptionPane.WARNING_MESSAGE,
          JOptionPane.YES_NO_CANCEL_OPTION,
          "Export Warning",
          frame);
        if (returnVal != JOptionPane.YES_OPTION) {
          // Returning here skips the export and also leaves the dialog open, since closeDialog is
          // reached only through the try below.
          return;
        }
      }
    }

    try {
      prepareAndDoExport();
    }
    finally {
      // The dialog closes even if the export throws. On the native path it closes as soon as the
      // file-picking thread starts.
      closeDialog();
    }
  }

  /**
   * Empties the "data" element of every table model, so exported rows do not stay in the models
   * afterwards.
   */
  private void clearModels () {
    for (Node tableChild = tables.getFirstChild(); tableChild != null; tableChild = tableChild.getNextSibling()) {
      if (tableChild.getNodeType() == Node.ELEMENT_NODE) {
        Bridge bridge = Bridge.getOrCreateBridge ((Element)tableChild, getXUI());
        JTable table = (JTable)bridge.getObject();
        XUITableModel tableModel = (XUITableModel)table.getModel();
        Element model = tableModel.getModelElement();
        if (model != null) {
          Element data = XUI.getChildElement (model, "data");
          if (data != null) {
            for (Node child = data.getFirstChild(); child != null; ) {
              // The next sibling is read first because a node removed from the DOM no longer has a
              // sibling to follow.
              Node next = child.getNextSibling();
              data.removeChild (child);
              child = next;
            }
          }
        }
      }
    }
  }

  /**
   * cancelled[0] starts true and becomes false only when the worker finishes without error. If it
   * is still true once setVisible returns, the matcher is cancelled and this thread waits for the
   * worker to end, retrying the join after any interruption.
   */
  private void doExport (final Matcher root, final String selectedFilePath) {
    // Put up a message while the export runs.
    final MessageDialog dialog = new MessageDialog ((Frame)frame, "Exporting", "Exporting data from the server.");
    final boolean cancelled[] = new boolean[1];
    cancelled[0] = true;
    final Thread thread = new Thread() {
      public void run() {
        Throwable throwable = null;
        byte[] marginOfError = new byte[10000]; // memory reserved up front in case of an out of memory error
        File file = new File (selectedFilePath);
        try {
          boolean fileAlreadyExists = file.exists();
          File writeTo;
          // An existing file is replaced only after a full write: the data goes to a temp file in
          // the same directory, then the original is deleted and the temp file renamed over it.
          if (fileAlreadyExists) {
            writeTo = File.createTempFile ("sbr-export", null, file.getParentFile());
            writeTo.deleteOnExit();
          }
          else {
            writeTo = file;
          }
          FileWriter fileout = new FileWriter (writeTo);
          try {
            root.exportTo (fileout);
            fileout.flush();
          }
          finally {
            fileout.close();
          }
          if (fileAlreadyExists) {
            file.delete();
            writeTo.renameTo (file);
          }
        }
        catch (CancellationException ex) {
        }
        catch (SAXException ex) {
          if (ex.getException() instanceof CancellationException) {
          }
          else {
            throwable = ex;
          }
        }
        catch (Exception ex) {
          throwable = ex;
        }
        catch (OutOfMemoryError err) {
          throwable = err;
        }
        // Every outcome of the worker, success or failure, goes through closeDialog.
        closeDialog (dialog, throwable, selectedFilePath, cancelled);
      }
    };
    thread.start();
    dialog.setProgressIndeterminate (true);
    dialog.setVisible (true);
    if (cancelled[0]) {
      root.cancel();
      while (true) {
        try {
          thread.join();
          break;
        }
        catch (InterruptedException ex) {
        }
      }
    }
    clearModels();
  }

  /**
   * Runs on the Swing event thread. The flag is written before the dialog is hidden, so doExport,
   * which reads it once the dialog closes, sees the worker's outcome.
   */
  final void closeDialog (final MessageDialog dialog, final Throwable throwable, final String selectedFilePath, final boolean[] cancelled) {
    SwingUtilities.invokeLater (
      new Runnable() {
        public void run() {
          cancelled[0] = (throwable != null);
          dialog.setVisible (false);
          if (throwable != null) {
            handleException (throwable, selectedFilePath);
          }
        }
      }
    );
  }

  public Component getParentComponent() {
    return null;
  }

  /**
   * Logs the failure, plus the wrapped cause for a SAXException. It then shows the file path with
   * a message chosen by type: "too much data" for out-of-memory errors and "server might be
   * unavailable" for everything else.
   */
  private void handleException (Throwable throwable, String selectedFilePath) {
    logger.log (Level.SEVERE, "Error exporting from server", throwable);
    if (throwable instanceof SAXException) {
      Exception ex = ((SAXException)throwable).getException();
      logger.log (Level.SEVERE, "Caused by:", ex);
    }
    XUIRowColumnPanel content = new XUIRowColumnPanel();
    content.setColumns (1);
    content.add (new JLabel (selectedFilePath));
    if (throwable instanceof OutOfMemoryError) {
      content.add (new JLabel ("Export failed (too much data)."));
    }
    else {
      content.add (new JLabel ("Export failed (the server might be unavailable)."));
    }
    XUIDialogOptionPane.createDialog (content, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Export Error", frame);
  }

}
