/*
 * Imports data from a user-chosen XML file into the server-backed model in three stages, driven by
 * prepareAndDoImport. createMatcherTree parses the file into a Matcher tree on a worker thread
 * while a progress dialog is shown. openImportDialog shows this listener's own dialog and, on
 * confirmation, binds the tree to the configured tables, picks a merge mode and points the
 * sbrMatcher at the server. doImport parses the file again with progress reporting, and
 * closeDialog hands each worker's outcome back to the event thread. The file comes from a
 * reflectively loaded Win32 dialog when one is available, otherwise from a Swing chooser.
 */
package com.dorroto.sbr;

import com.dorroto.dom.DOMAdapter;
import com.dorroto.logging.Level;
import com.dorroto.logging.Logger;
import com.interdim.funk.xui.ModelException;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUIRowColumnPanel;
import com.interdim.funk.xui.ui.listeners.XUIDialogListener;
import com.interdim.jrad.JradException;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.xml.sax.SAXException;

/**
 * Every setting comes from listenerData attributes, which are read once in the constructor.
 */
public class OpenImportFileChooser extends XUIDialogListener {

    static final Logger logger = Logger.getLogger(OpenImportFileChooser.class.getName());
    /**
     * Created on first use in handleEvent and then reused, so the chooser keeps its state between
     * imports.
     */
    private JFileChooser fileChooser;
    Component frame;
    /**
     * Index into the dialog's item list of the item whose value "false" switches the import mode
     * to merge_all.
     */
    private int skipAllItem;
    private Element server;
    /**
     * Comma-separated element IDs of the tables that every import is prepared against.
     */
    private String importTablesIDs;
    private JDialog dialog;

    public OpenImportFileChooser(Element listenerData, Element frame) {
        super(listenerData);
        // The bridged object is later cast to Frame and to SBRTreeFrame, so the frame element must
        // bridge to such a component.
        this.frame = (Component) Bridge.getOrCreateBridge(frame, XUI.getXUI(frame)).getObject();
        String serverMappingName = listenerData.getAttribute("serverMapping");
        server = XUI.getMapping(listenerData, serverMappingName);
        importTablesIDs = listenerData.getAttribute("importTablesIDs");
        try {
            // parseInt throws on a missing (empty) or non-numeric attribute, so either case falls
            // back to index 3.
            skipAllItem = Integer.parseInt(listenerData.getAttribute("skipAllItem"));
        } catch (Exception e) {
            skipAllItem = 3;
        }
    }

    /**
     * Exceptions are reported through XUI's communication-error path, wrapped as a ModelException
     * around a JradException. Errors such as OutOfMemoryError are logged and shown in a plain
     * error dialog that names the file.
     */
    private void handleException(Throwable exception, String fileName) {
        if (exception instanceof Exception) {
            // A SAXException often only wraps the real failure, so its cause is reported instead
            // when one is present.
            if (exception instanceof SAXException) {
                Throwable t = exception.getCause();
                if (t != null) {
                    exception = t;
                }
            }
            XUI xui = XUI.getXUI(getTarget());
            xui.communicationError("Import failed (the server might be unavailable).", new ModelException(exception.getMessage(), new JradException(exception.getMessage(), exception)), getTarget(), null);
        } else {
            logger.log(Level.SEVERE, "Error importing to server", exception);
            XUIRowColumnPanel errorPanel = new XUIRowColumnPanel();
            errorPanel.setColumns(1);
            errorPanel.add(new JLabel(fileName));
            if (exception instanceof OutOfMemoryError) {
                errorPanel.add(new JLabel("Import failed (too much data)."));
            } else {
                errorPanel.add(new JLabel("Import failed (reason unknown)."));
            }
            XUIDialogOptionPane.createDialog(errorPanel, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Import Error", frame);
        }
    }

    /**
     * Worker threads call this, and the Runnable defers all Swing work to the event thread. The
     * creator of the dialog reads failed[0] only after its setVisible(true) call returns.
     */
    final void closeDialog(final MessageDialog dialog, final Throwable exception, final String fileName) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                dialog.setVisible(false);
                if (exception != null) {
                    handleException(exception, fileName);
                }
            }
        });
    }

    /**
     * Returns a tree already filled from the file, or null on any failure or cancellation.
     * Failures are reported through handleException before null is returned.
     */
    private Matcher createMatcherTree(final String selectedFilePath) {
        Matcher rt;
        try {
            rt = ImportExport.createMatcherTree(getTarget(), false);
        } catch (Exception ex) {
            handleException(ex, selectedFilePath);
            return null;
        }
        final Matcher root = rt;
        final MessageDialog dialog = new MessageDialog((Frame) frame, "Importing", "Preparing to import data.");
        // A one-element array lets the anonymous thread write the flag. It starts as true, so a
        // dialog closed before the worker succeeds counts as a failure.
        final boolean[] failed = new boolean[1];
        failed[0] = true;
        Thread thread = new Thread() {

            @Override
            public void run() {
                // memory reserve, released so that an OutOfMemoryError can still be handled
                byte b[] = new byte[10000];
                Throwable exception;
                // Gives any dialogs that ImportExport shows during parsing this progress dialog as
                // their parent.
                ImportExport.setDialogParent(dialog.getDialog());
                try {
                    // A null Progress means no progress reporting here, which is why the bar is
                    // set to indeterminate.
                    root.importFrom(new FileReader(selectedFilePath), null);
                    failed[0] = false;
                    exception = null;
                } catch (CancellationException ce) {
                    exception = null;
                } catch (SAXException sae) {
                    // A CancellationException thrown inside the SAX handler arrives wrapped in a
                    // SAXException, and it is treated as a plain cancel.
                    if (sae.getException() instanceof CancellationException) {
                        exception = null;
                    } else {
                        exception = sae;
                    }
                } catch (Exception ex) {
                    exception = ex;
                } catch (OutOfMemoryError err) {
                    exception = err;
                }
                // Dropping the 10000-byte reserve frees memory so that the error handling that
                // follows can still allocate after an OutOfMemoryError.
                b = null;
                if (exception != null) {
                    // Discards the partly built tree only on a real error. A cancelled tree is
                    // dropped when the method returns null.
                    root.clear();
                }
                closeDialog(dialog, exception, selectedFilePath);
            }
        };
        thread.start();
        dialog.setProgressIndeterminate(true);
        dialog.setVisible(true);
        // failed[0] is still true after a failure, a cancel or an early close of the dialog.
        // cancel() asks the worker to stop, and the join waits for it, so the tree is never left
        // in use by a running thread.
        if (failed[0]) {
            root.cancel();
            // Interruptions are swallowed and the join retried, so the method never returns before
            // the worker has ended.
            while (true) {
                try {
                    thread.join();
                    break;
                } catch (InterruptedException ex) {
                }
            }
            return null;
        }
        return root;
    }

    /**
     * Only the close value "0" goes ahead. Any other value returns false without clearing the
     * tree, and true is returned only when all configuration below succeeds.
     */
    private boolean openImportDialog(Matcher root, final String selectedFilePath) {
        String dialogCloseValue;
        openDialog();
        dialogCloseValue = getDialogCloseValue();
        if (dialogCloseValue.equals("0")) {
            // memory reserve, released so that an OutOfMemoryError can still be handled
            byte b[] = new byte[10000];
            Throwable exception;
            try {
                Document document = getTarget().getOwnerDocument();
                DOMAdapter adapter = DOMAdapter.getAdapter(document);
                NodeList items = getItemsNodeList();
                // Example with skipAllItem = 3: at least four items are needed, and item 3 holding
                // value "false" gives merge_all. Fewer items or any other value keeps
                // merge_nooverwrite.
                String mode = "merge_nooverwrite";
                if (items.getLength() > skipAllItem) {
                    String skipAll = ((Element) items.item(skipAllItem)).getAttribute("value");
                    if ("false".equals(skipAll)) {
                        mode = "merge_all";
                    }
                }
                // For "t1,t2" each table element is bridged to its JTable and prepared with the
                // chosen mode. An empty attribute yields no tokens and prepares no tables.
                StringTokenizer tokenizer = new StringTokenizer(importTablesIDs, ",");
                while (tokenizer.hasMoreTokens()) {
                    Element tableElement = adapter.getElementById(getTarget(), tokenizer.nextToken());
                    Bridge bridge = Bridge.getOrCreateBridge(tableElement, getXUI());
                    JTable table = (JTable) bridge.getObject();
                    ImportExport.prepareForImportAndExport(root, table, mode, false);
                }
                Matcher sbr = root.getMatcherByID("sbrMatcher");
                sbr.setWrite(false);
                String serverHostAndPort = server.getAttribute("to");
                sbr.setWriterFactory(new ListModelWriterFactory());
                sbr.setDataRoot("xdb://" + serverHostAndPort);
                return true;
            } catch (CancellationException ce) {
                exception = null;
            } catch (SAXException sae) {
                if (sae.getException() instanceof CancellationException) {
                    exception = null;
                } else {
                    exception = sae;
                }
            } catch (Exception ex) {
                exception = ex;
            } catch (OutOfMemoryError err) {
                exception = err;
            }
            // Every failure path clears the tree and returns false. Only real errors are reported,
            // and cancellation stays silent.
            b = null;
            root.clear();
            if (exception != null) {
                handleException(exception, selectedFilePath);
            }
            return false;
        }
        return false;
    }

    private void doImport(final Matcher root, final String selectedFilePath) {
        // The bar runs from 0 to progressMax + 1, so 40 items plus 10 matches give a range of 0 to
        // 51.
        final int progressMax = root.getTotalItemCount() + root.getMatchingCount();
        final MessageDialog dialog = new MessageDialog((Frame) frame, "Importing", "Importing data to the server.");
        final boolean[] failed = new boolean[1];
        failed[0] = true;
        final Progress progress = new Progress() {

            // The worker calls this callback off the event thread, so the dialog updates are
            // posted with invokeLater.
            public void setProgress(final int value, final String message) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        dialog.setProgressValue(value);
                        dialog.setProgressMessage(message);
                    }
                });
            }
        };
        dialog.setProgressIndeterminate(false);
        dialog.setProgressRange(0, progressMax + 1);
        Thread thread = new Thread() {

            @Override
            public void run() {
                // memory reserve, released so that an OutOfMemoryError can still be handled
                byte b[] = new byte[10000];
                Throwable exception;
                try {
                    // Parses the same file a second time into the tree that openImportDialog
                    // prepared, this time reporting progress.
                    root.importFrom(new FileReader(selectedFilePath), progress);
                    failed[0] = false;
                    exception = null;
                } catch (CancellationException ce) {
                    exception = null;
                } catch (SAXException sae) {
                    if (sae.getException() instanceof CancellationException) {
                        exception = null;
                    } else {
                        exception = sae;
                    }
                } catch (Exception ex) {
                    exception = ex;
                } catch (OutOfMemoryError err) {
                    exception = err;
                }
                b = null;
                // Unlike createMatcherTree, no error path clears the tree here, because the final
                // clear covers every outcome.
                closeDialog(dialog, exception, selectedFilePath);
            }
        };
        thread.start();
        dialog.setVisible(true);
        // Same cancel-then-join wait as in createMatcherTree, which ensures the worker has stopped
        // before the tree is cleared.
        if (failed[0]) {
            root.cancel();
            while (true) {
                try {
                    thread.join();
                    break;
                } catch (InterruptedException ex) {
                }
            }
        }
        // Runs after the worker has finished on every path, releasing the imported tree.
        root.clear();
    }

    /**
     * The stages run in a fixed order, and each stage's failure stops the chain. After doImport
     * the model is invalidated and the frame's current model is reloaded whether or not the import
     * succeeded; errors from the reload are ignored.
     */
    final void prepareAndDoImport(File selected) {
        final String selectedFilePath = selected.getAbsolutePath();
        // A missing file is reported before any tree is built or any thread is started.
        if (!selected.exists()) {
            XUIRowColumnPanel errorPanel = new XUIRowColumnPanel();
            errorPanel.setColumns(1);
            errorPanel.add(new JLabel(selectedFilePath));
            errorPanel.add(new JLabel("File not found."));
            errorPanel.add(new JLabel("Please verify that the correct file name was given."));
            XUIDialogOptionPane.createDialog(errorPanel, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Import Error", frame);
            return;
        }
        final Matcher root = createMatcherTree(selectedFilePath);
        if (root == null) {
            return;
        }
        if (!openImportDialog(root, selectedFilePath)) {
            return;
        }
        doImport(root, selectedFilePath);
        XUI xui = XUI.getXUI(getTarget());
        xui.invalidateModel(getModel());
        try {
            xui.getModelData(((SBRTreeFrame) frame).getCurrentModel(), (SBRTreeFrame) frame, true, false);
        } catch (Exception ex) {
        }
    }
    // Win32 GetOpenFileName(), looked up by reflection when running on Windows

    static Method windowsNativeGetOpenFileNameMethod;

    static {
		// only use the native win32 dialog on Windows,
        // otherwise the swing file chooser is used

        if (System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
            // Any Throwable, including a class or native library that fails to load, is only
            // logged and leaves the method null. A null method makes handleEvent use the Swing
            // chooser.
            try {
				// windows native dialog stuff

                // load the com.dorroto.os.win32.Win32 class via reflection
				Class win32 = classForName(("com.dorroto.sbr.OpenImportFileChooser")).getClassLoader().loadClass("com.dorroto.os.win32.Win32");

                // create an instance
                win32.newInstance();

                // get the char array type
                Class charClass = (new char[1]).getClass();
                // Expected signature: (Canvas, char[], char[], char[], int, int), matched by the
                // invoke call in handleEvent.
                windowsNativeGetOpenFileNameMethod = win32.getMethod("GetOpenFileName", new Class[]{classForName("java.awt.Canvas"), charClass, charClass, charClass, Integer.TYPE, Integer.TYPE});
            } catch (Throwable ex) {
                logger.log(Level.WARNING, "Could not use GetOpenFileName (win32)", ex);
            }
        }
    }

    @Override
    public void handleEvent(Event evt) {
        super.handleEvent(evt);
        // checkTarget filters the event after the superclass handles it, and events it rejects
        // open no chooser.
        if (!checkTarget(evt)) {
            return;
        }

        final String dialogTitle = "Import From XML File";

        // The native call runs on a new thread, and the chosen path is handed back to the event
        // thread through invokeLater.
        if (windowsNativeGetOpenFileNameMethod != null) {
			// if we get here we will open the Win32 native file 
            // dialog via reflection

            new Thread() {

                public void run() {
                    try {
                        // This is the max number of chars we are allowing
                        // for a file name
                    	final char fileName[] = new char[260];

                        // get the file name
                    	final Integer boolRet = (Integer) windowsNativeGetOpenFileNameMethod.invoke(null,
                                new Object[]{
                                    ((SBRTreeFrame)frame).canvas, fileName, (new String("")).toCharArray(), (new String("")).toCharArray(),
                                    new Integer(1), new Integer(0)});
                        
                        // A nonzero result means a file was chosen, and fileName then holds a
                        // null-terminated path of at most 260 chars.
                        if (boolRet != 0) {
                        	int nullIndex = -1;
                            
							// find the null char in the array and then convert
                            // the  character array up to that position to a 
                            // string  object

                            for (int i = 0; i < fileName.length; i++) {
                                // Example: for the chars of "C:\a.xml" followed by 0, the null is
                                // at index 8, so length is 8 and the path is "C:\a.xml".
                                if (fileName[i] == 0) {
                                	nullIndex = i;
                                    break;
                                }
                            }

                            final int length = nullIndex;
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    prepareAndDoImport(new File(new String(fileName, 0, length)));
                                }
                            });
                        }
                    } catch (Exception ex) {
                        logger.log(Level.SEVERE, "", ex);
                    }
                }
            }.start();
        } else {
            // Created once and then reused, so the title and filter are set only the first time.
            if (fileChooser == null) {
                fileChooser = new JFileChooser();
                fileChooser.setDialogTitle(dialogTitle);
                XMLFileChooser filter = new XMLFileChooser();
                fileChooser.setFileFilter(filter);
            }

            int returnVal = fileChooser.showOpenDialog(frame);

            // Cancelling or closing the chooser returns another value, and nothing is imported.
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File selected = fileChooser.getSelectedFile();
                prepareAndDoImport(selected);
            }
        }
    }

    public Component getParentComponent() {
        return null;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error, so it can be called inside
     * expressions without a try. In the static block that Error is caught as a Throwable and
     * logged.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Accepts directories, so the user can navigate, and files whose text after the last dot is
     * "xml" in any case. "Data.XML" passes, while ".xml" and "a." fail because the dot must be
     * neither first nor last.
     */
    private static class XMLFileChooser extends FileFilter {

        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }

            String fileName = file.getName();

            String extension = "";
            int i = fileName.lastIndexOf('.');
            if (i > 0 && i < fileName.length() - 1) {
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
}
