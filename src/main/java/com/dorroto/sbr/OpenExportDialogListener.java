/*
 * Handles a DOM event by exporting a set of models. It collects the models listed as element
 * children of a models element. A background thread then checks each model's access control and
 * optional ping model and fetches the data of those allowed, while a message dialog shows
 * indeterminate progress. The thread reports back through closeDialog on the Swing event thread,
 * which records whether it succeeded. If the dialog returns without success, the server connection
 * named by the mapping's "to" attribute is aborted and the thread is joined; on success the
 * inherited openDialog runs.
 */
package com.dorroto.sbr;

import com.dorroto.logging.Level;
import com.dorroto.logging.Logger;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUIRowColumnPanel;
import com.interdim.funk.xui.ui.listeners.XUIDialogListener;
import com.interdim.jrad.JradException;
import com.interdim.jrad.protocol.Protocol;

import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;

/**
 * Opens a dialog and waits for the contents of some models to be
 * written to a server.
 */
public class OpenExportDialogListener extends XUIDialogListener
{
    // the models to export
    ArrayList models;

    // models which must be verified (by pinging, etc) in order to be exported
    ArrayList pingModels;

    // List of AccessControlLists for each model
    ArrayList accessControlURIs;

    /** A list of models to choose from. */
    private Element modelsElement;

    private XUIDialog dialog;

    /**
     * Parent window for the progress and error dialogs, taken from the bridge object of the XUI
     * element.
     */
    private Frame frame;
    /**
     * Element that the "serverMapping" attribute maps to; its "to" attribute holds the host and
     * port used to abort a running export.
     */
    private Element server;

    private static final Logger logger = Logger.getLogger(OpenExportDialogListener.class.getName());

    public OpenExportDialogListener (
                 Element elt, Element modelsElement, Element xuiElt)
    {
        super(elt);
        frame = (Frame)Bridge.getOrCreateBridge(xuiElt,
                                                XUI.getXUI(xuiElt)).getObject();
        String serverName = elt.getAttribute("serverMapping");
        server = XUI.getMapping(elt, serverName);

        this.modelsElement = modelsElement;
    }

    /**
     * Events failing checkTarget are ignored; others go to the superclass before the export dialog
     * opens.
     */
    public void handleEvent (Event evt)
    {
        if (!checkTarget(evt))
        {
            return;
        }
        super.handleEvent(evt);
        getTarget();
        openDialog();
    }


    /** Find the Markup models. */
    private void findModels ()
    {
        // The three lists are rebuilt together and each gets one entry per element child, so they
        // always have the same length, even when there are no children.
        NodeList children = modelsElement.getChildNodes();
        models = new ArrayList();
        pingModels = new ArrayList();
        accessControlURIs = new ArrayList();
        if (children != null)
        {
            int size = children.getLength();
            for (int i=0;  i<size;  ++i)
            {
                Node child = children.item(i);
                // Non-element children are skipped. models, pingModels and accessControlURIs get one
                // entry for every element child, and a model not found or a ping model named "null"
                // adds a null entry, so run() reads the lists by position.
                if (child.getNodeType() == Node.ELEMENT_NODE)
                {
                    String modelName = ((Element) child).getAttribute("name");
                    String pingModelName = ((Element) child).getAttribute("pingModel");
                    accessControlURIs.add(
                            ((Element)child).getAttribute("accessControlURI"));

                    Element model = XUI.lookupModel(getTarget(), modelName);
                    models.add(model);
                    Element pingModel = null;
                    // A pingModel attribute of "null" means no ping model; an absent attribute
                    // yields an empty name, which is still looked up.
                    if (!"null".equals(pingModelName))
                    {
                        pingModel = XUI.lookupModel(getTarget(), pingModelName);
                    }
                    pingModels.add(pingModel);
                }
            }
        }
    }

    /**
     * Empty out all of the models in <code>models</code>.  (Assume that
     * <code>models</code> has already been filled.)
     */
    final void clearModels ()
    {
        // Called after a failed export so no partial data remains; null entries from failed
        // lookups are skipped.
        int size = models.size();
        for (int i=0;  i<size;  ++i)
        {
            XUI.getXUI(getTarget());
            Element model = (Element)models.get(i);
            if (model != null)
            {
                Element data = XUI.getChildElement(model, "data");
                if (data != null)
                {
                    for (Node child = data.getFirstChild();
                         child != null;
                         )
                    {
                        // The next sibling is read before removal, since a detached node no longer
                        // has a sibling to continue from.
                        Node next = child.getNextSibling();
                        data.removeChild(child);
                        child = next;
                    }
                }
            }
        }
    }


    public void openDialog ()
    {
        // Models are looked up only on the first open; later events reuse the same lists.
        if (models == null)
        {
            findModels();
        }

        final MessageDialog dialog =
            new MessageDialog(frame, "Exporting", "Preparing to export data.");
        // One-element arrays let the anonymous thread and Runnable share these flags with this
        // method. cancelled starts true and is set false only by closeDialog when the thread ends
        // without an error.
        final boolean[] aborting = new boolean[1];
        final boolean[] cancelled = new boolean[1];
        cancelled[0] = true;
        String serverHostAndPort =
            server.getAttribute("to");

        Thread thread = new Thread()
        {
            public void run ()
            {
                Throwable throwable = null;
                // reserved memory, released after the export
                byte[] marginOfError = new byte[10000];
                try
                {
                    int size = models.size();
                    for (int i=0;  i<size;  ++i)
                    {
                        Object pingModel = pingModels.get(i);

                        // check access control
                        String accessControlURI = (String)accessControlURIs.get(i);
                        boolean export;
                        // A model whose access control URI does not allow reading is skipped
                        // without pinging or fetching.
                        if(!SBRTreeFrame.isAccessControlReadAllowed(accessControlURI))
                        {
                            export = false;
                        }
                        else if (pingModel != null)
                        {
                            Element data = null;
                            Element model = (Element)pingModel;
                            XUI xui = XUI.getXUI(model);
                            // After pinging, the model is exported only if it is valid and the
                            // only child of its "data" element is named "ok".
                            xui.pingModelDataIfInvalid(model, null, false, true);

                            data = XUI.getOnlyChild(XUI.getChildElement(model, "data"));
                            if (xui.isModelValid(model)
                                                && data != null
                                                && "ok".equals(data.getNodeName()))
                            {
                                export = true;
                            }
                            else
                            {
                                export = false;
                            }
                            // If the ping left the model invalid, clear away
                            // its data and mark it valid again.
                            if (!xui.isModelValid(model))
                            {
                                if (data != null)
                                {
                                    data.getParentNode().removeChild(data);
                                }
                                xui.setModelValid(model, true);
                            }
                        }
                        else
                        {
                            export = true;
                        }

                        // A model whose name did not resolve is null in the list and is skipped
                        // even when export is allowed.
                        if (export && models.get(i) != null)
                        {
                            XUI xui = XUI.getXUI(getTarget());
                            xui.getModelData((Element)models.get(i),
                                             null,
                                             false,
                                             false,
                                             true);
                        }
                    }
                }
                catch (CancellationException ex)
                {
                    // this is okay; everything was fine.
                }
                catch (Exception ex)
                {
                    // aborting is read under the same lock openDialog uses to set it, so failures
                    // caused by a deliberate abort are not reported as errors.
                    synchronized (aborting)
                    {
                        if (!aborting[0])
                        {
                            throwable = ex;
                        }
                    }
                }
                catch (OutOfMemoryError err)
                {
                    // Out of memory is reported regardless of whether an abort was requested.
                    throwable = err;
                }
                marginOfError = null;
                if (throwable != null)
                {
                    // Any reported failure empties all models, including those fetched before the
                    // failure.
                    clearModels();
                }
                // The dialog is closed whether the loop finished, was cancelled or failed.
                closeDialog(dialog, throwable, cancelled);
            }
        };
        thread.start();

        dialog.setProgressIndeterminate(true);
        dialog.setVisible(true);

        // cancelled is still true if the dialog returned before the thread reported success, or if
        // the thread failed. In both cases the connection is aborted and the thread is waited for.
        if (cancelled[0])
        {
            Protocol protocol;
            try
            {
                protocol = Protocol.newInstance("xdb");
            }
            catch (JradException ex)
            {
                logger.log(Level.SEVERE, "bad protocol", ex);
                return;
            }
            // Splits at the first colon: "host:8080" gives server "host" and port 8080.
            int colon = serverHostAndPort.indexOf(':');
            String server = serverHostAndPort.substring(0, colon);
            int port;
            try
            {
                port = Integer.parseInt(serverHostAndPort.substring(colon+1));
            }
            catch (NumberFormatException ex)
            {
                logger.log(Level.SEVERE, "bad port number", ex);
                return;
            }
            try
            {
                // aborting is set before the abort so that an exception the abort causes in the
                // thread is ignored.
                synchronized (aborting)
                {
                    aborting[0] = true;
                }
                protocol.abortConnection(server, port);
            }
            catch (JradException ex)
            {
                logger.log(Level.SEVERE, "could not abort connection", ex);
                return;
            }
            // wait for the connection to be aborted, or until the export finishes.
            for (;;)
            {
                try
                {
                    // Interrupts are ignored and the join is retried until the thread has ended.
                    thread.join();
                    break;
                }
                catch (InterruptedException ex)
                {
                }
            }
        }
        else
        {
            // Reached only when closeDialog recorded success before the dialog returned.
            super.openDialog();
        }
    }

    /**
     * Close the message dialog on the event thread and report any
     * error that occurred.
     */
    final void closeDialog (final MessageDialog dialog, final Throwable throwable,
                      final boolean[] cancelled)
    {
        SwingUtilities.invokeLater(
            new Runnable()
            {
                public void run ()
                {
                    // The result is stored before the dialog is hidden, so it is already in place
                    // when openDialog checks cancelled.
                    cancelled[0] = throwable != null;
                    dialog.setVisible(false);
                    if (throwable != null)
                    {
                        handleException(throwable);
                    }
                }
            }
            );
    }

    /**
     * Handle an exception that occured during some special export
     * thread.
     */
    private void handleException (Throwable throwable)
    {
        // Exceptions go to XUI's communication error handling; any other Throwable is logged and
        // shown in a one-column error dialog.
        if (throwable instanceof Exception)
        {
            XUI xui = XUI.getXUI(getTarget());
            xui.communicationError("Export failed (the server might be unavailable).",
                    (Exception)throwable, getTarget(), null);
        }
        else
        {
            logger.log(Level.SEVERE, "Error exporting to server", throwable);
            XUIRowColumnPanel pane = new XUIRowColumnPanel();
            pane.setColumns(1);
            // Out of memory is reported as too much data; any other error gets a generic message.
            if (throwable instanceof OutOfMemoryError)
            {
                pane.add(new JLabel("Export failed (too much data)."));
            }
            else
            {
                pane.add(new JLabel("Export failed (reason unknown)."));
            }


            XUIDialogOptionPane.createDialog(pane, JOptionPane.ERROR_MESSAGE,
                                       JOptionPane.DEFAULT_OPTION,
                                       "Export Error", frame);
        }
    }

}
