/*
 * Streams an XML document through SAX and copies chosen parts of it to writers supplied by a tree
 * of Matcher objects, for import or export of configuration lists. Each start tag at the current
 * matcher's own level is offered to that matcher's children. On a match, the current matcher is
 * pushed onto a stack and the child becomes current until its element ends. Items under a writing
 * list matcher are copied only when its filter set selects their id. When ID collection is on, an
 * id that is already known brings up a Swing prompt to replace, skip or cancel. createMatcherTree
 * builds the tree, and prepareForImportAndExport sets its filters and its reader or writer
 * factories from a table selection.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;

import java.awt.Window;
import java.io.BufferedWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Holds the state for one parse: the matcher stack, two depth counters, the open writer and the
 * user's duplicate choices. A new instance starts with no writer and with replaceAllDuplicates
 * off.
 */
public class ImportExport extends DefaultHandler
{
    private static final boolean DEBUG = true;

    // Member Data

    private ArrayList   matchers = new ArrayList();
    /**
     * Optional; while it is null, no progress messages are sent.
     */
    private Progress    progress;
    /**
     * Advances by one for each item written or skipped and once for each finished matcher, so it
     * is the running position passed to Progress. progressIndex counts only the items of the
     * current matcher and restarts at 0 when that matcher finishes.
     */
    private int         totalProgressIndex;
    private int         progressIndex;
    /**
     * The current matcher. The matchers it replaced are kept in matchers with the latest on top,
     * and endElement restores them.
     */
    private Matcher     matcher;
    /**
     * Name of the element the current matcher matched; the duplicate prompt shows it.
     */
    private String      tagName;

    /**
     * The unbuffered writer from matcher.newWriter(), seen as a Canceller so that cancel() can
     * stop it from another thread. It is set and cleared together with writer.
     */
    private Canceller   canceller;
    private Writer      writer;

    /**
     * Level relative to the element the current matcher matched: 0 for that element, 1 for its
     * direct children (the items), and higher for their descendants.
     */
    private int         matcherDepth;
    /**
     * Bit set indexed by absolute depth. A set bit means the open element at that depth was
     * written and needs a closing tag; only one element is open per depth, so one bit is enough.
     */
    private long []     closeFlags = new long[1];
    private int         depth;    // depth of all elements

    /**
     * Name of the attribute holding an item's id, taken from the current list matcher.
     */
    private String      idAttr;
    /**
     * Filter set of the last writing list matcher entered. It is compared with item ids at
     * matcherDepth 1.
     */
    private Set         filterSet;

    /**
     * Set when an item at matcherDepth 1 is not written, so that none of its descendants are
     * written either. It is cleared when that item ends.
     */
    private boolean     skipAllDescendants;
    private boolean     collectIDs;

    private boolean     isCancelled;
    /**
     * Set by the Replace All choice and kept for the rest of the parse, so later duplicates are
     * replaced without asking.
     */
    private boolean     replaceAllDuplicates;

    // Constructors
    ImportExport(Matcher matcher) throws Exception
    {
        this.matcher = matcher;
    }

    ImportExport(Matcher matcher, Progress progress) throws Exception
    {
        this(matcher);

        this.progress = progress;
    }

    // Member Functions

    synchronized void cancel()
    {
        // Synchronized with the check in startElement, so a cancel from another thread is seen by
        // the parsing thread at the next start tag. canceller.cancel() also stops a writer that is
        // busy right now.
        isCancelled = true;

        if (canceller != null)
            canceller.cancel();
    }

    // one bit per element depth, 64 bits per long
    private boolean isClose(int depth)
    {
        // Depths beyond the array were never set, so they read as not written.
        if (depth >= closeFlags.length * 64)
            return(false);

        // depth >> 6 picks the long and depth & 63 picks the bit; for example, depth 70 is bit 6
        // of closeFlags[1].
        return((closeFlags[depth >> 6] & (1L << (depth&63))) != 0);
    }

    private void setClose(int depth, boolean close)
    {
        if (depth >= closeFlags.length * 64)
        {
            // Grows the array just enough to hold this depth; for example, depth 64 gives length
            // 2. The old bits are copied so open ancestors keep their flags.
            long[]  newCloseFlags = new long[(depth >> 6) + 1];

            System.arraycopy(closeFlags, 0, newCloseFlags, 0, closeFlags.length);
            closeFlags = newCloseFlags;
        }

        if (close)
            closeFlags[depth >> 6] |= (1L << (depth&63));
        else closeFlags[depth >> 6] &= ~(1L << (depth&63));

        // Reads the bit back. A mismatch would mean the word or bit indexing above is broken, and
        // it aborts the parse with a RuntimeException.
        if (isClose(depth) != close)
            throw new RuntimeException("assertion");
    }

    /**
     * Closes the BufferedWriter, which flushes it and closes the matcher's writer underneath. Both
     * references are dropped in every case, so the next write opens a new writer. A failure while
     * cancelled becomes CancellationException; any other failure becomes a SAXException.
     */
    private void closeWriter() throws SAXException
    {
        if (writer != null)
        {
            try
            {
                writer.close();
            }
            catch (Exception ex)
            {
                if (isCancelled)
                    throw new CancellationException();

                throw (SAXException)new SAXException(ex).initCause(ex);
            }
            finally
            {
                canceller = null;
                writer   = null;
            }
        }
    }

    /**
     * Opens a writer lazily on the first write for the current matcher. The matcher's writer must
     * implement Canceller, or the cast throws ClassCastException, which write reports as a
     * SAXException.
     */
    private void setWriter() throws Exception
    {
        if (writer == null)
        {
            Writer innerWriter = matcher.newWriter();

            canceller = (Canceller)innerWriter;
            writer    = new BufferedWriter(innerWriter);
        }
    }

    /**
     * On any failure, including one while opening the writer, the writer is closed and released
     * before the error is rethrown.
     */
    void write(String string) throws SAXException
    {
        try
        {
            setWriter();
            writer.write(string);            
        }
        catch (Exception ex)
        {
            closeWriter();

            if (isCancelled)
                throw new CancellationException();

            throw (SAXException)new SAXException(ex).initCause(ex);
        }
    }

    // ContentHandler Interface

    public void
    characters(char[] ch, int start, int length)
    {
    }

    public void
    endDocument()
    {
    }

    /**
     * Undoes startElement for one element. depth is decremented first, so it indexes the same
     * closeFlags bit that startElement set. matcherDepth here is still the ending element's own
     * level, so 0 means the current matcher's own element is closing. That closing finishes its
     * output, tells a list matcher it is done, and pops the previous matcher back with its
     * collectIDs.
     */
    public void
    endElement(String uri, String localName, String qualifiedName) throws SAXException
    {
        depth--;

        if (isClose(depth))
        {
            write("</");
            write(qualifiedName);
            write(">");
        }
        else if (matcherDepth == 1)
            skipAllDescendants = false;

        if (matcherDepth == 0)
        {
            // The writer is open only if something was written for this matcher.
            if (writer != null)
            {
                if (progress != null)
                {
                    progress.setProgress
                    (
                        totalProgressIndex, 
                        "Finishing " + matcher.getDescription() + " import."
                    );

                    progressIndex = 0;
                    totalProgressIndex++;
                }

                closeWriter();
            }

            ListModelMatcher    listModelMatcher;

            if ((listModelMatcher = matcher.asListModelMatcher()) != null)
                listModelMatcher.finish();

            int index = matchers.size() - 1;

            matcher = (Matcher)matchers.get(index);

            if ((listModelMatcher = matcher.asListModelMatcher()) != null)
                collectIDs = listModelMatcher.isCollectIDs();
            else collectIDs = false;

            matchers.remove(index);
        }
        else matcherDepth--;
    }

    /**
     * Namespace prefixes, notations, processing instructions, external entities and skipped
     * entities are all rejected. Each of these handlers closes any open writer and aborts the
     * parse.
     */
    public void
    endPrefixMapping(String prefix) throws SAXException
    {
        closeWriter();

        throw new SAXException("unsupported");
    }

    /**
     * Like characters, this drops its input, so the written output holds only tags and attributes,
     * never text.
     */
    public void
    ignorableWhitespace(char[] ch, int start, int length)
    {
    }

    public void
    notationDecl(String name, String publicId, String systemId) throws SAXException
    {
        closeWriter();

        throw new SAXException("unsupported");
    }

    public void
    processingInstruction(String target, String data) throws SAXException
    {
        closeWriter();

        throw new SAXException("unsupported");
    }

    public InputSource
    resolveEntity(String publicId, String systemId) throws SAXException
    {
        closeWriter();

        throw new SAXException("unsupported");
    }

    public void
    setDocumentLocator(Locator locator)
    {
    }

    public void
    skippedEntity(String name) throws SAXException
    {
        closeWriter();

        throw new SAXException("unsupported");
    }

    public void
    startDocument()
    {
    }

    /**
     * The window each thread wants as the parent of duplicate prompts. querySkipDuplicate reads it
     * on the parsing thread, so setDialogParent must be called on that thread before parsing.
     */
    private static final ThreadLocal    dialogParentThreadLocal = new ThreadLocal();

    public static void   setDialogParent(Window dialogParent)
    {
        dialogParentThreadLocal.set(dialogParent);
    }

    /**
     * Indices into the options array of querySkipDuplicate, in the same order.
     */
    private static final int    REPLACE_DUPLICATE     = 0;
    private static final int    REPLACE_ALL_DUPLICATES     = 1;
    private static final int    SKIP_DUPLICATE        = 2;
    private static final int    CANCEL                = 3;

    /**
     * Shows the prompt on the Swing event thread and blocks the parsing thread until it is
     * answered; invokeAndWait cannot be used from the event thread itself. Any exception, such as
     * an interrupt, is swallowed and the dialog is shown again. Closing the dialog returns
     * JOptionPane.CLOSED_OPTION (-1), which startElement treats like Skip.
     */
    private int querySkipDuplicate(final String tagName, final String id)
    {
        for (;;)
        {
            try
            {
                final Window    dialogParent = (Window)dialogParentThreadLocal.get();
                // A one-element array lets the Runnable hand its answer back, since it cannot
                // assign to a local variable.
                final int[]     result = new int[1];

                SwingUtilities.invokeAndWait
                (
                    new Runnable()
                    {
                        public void
                        run()
                        {
                            Object [] options = 
                            {
                                "Replace Old Item", 
                                "Replace All", 
                                "Skip New Item", 
                                "Cancel"
                            };
                            result[0] = JOptionPane.showOptionDialog
                            (
                                dialogParent, 
                                "An item of type " + tagName + 
                                    " with id = '" + id + "' is duplicated.", 
                                "Duplicate Item", 
                                JOptionPane.DEFAULT_OPTION, 
                                JOptionPane.WARNING_MESSAGE, 
                                null, 
                                options, 
                                options[0]
                            );
                        }
                    }
                );

                return(result[0]);
            }
            catch (Exception exp)
            {
            }
        }
    }

    /**
     * Handles one start tag in four steps: stop if cancelled, descend the matcher tree, check the
     * item's id for duplicates, then decide whether to write the tag. At matcherDepth 0, the
     * current matcher is asked for a child matching this element. On a match, that child becomes
     * current and this element stays at level 0.
     */
    public void
    startElement(String uri, String localName, String qualifiedName, Attributes attributes) throws SAXException
    {
        synchronized (this)
        {
            if (isCancelled)
            {
                closeWriter();

                throw new CancellationException();
            }
        }

        // Only elements at the current matcher's own level can start a new matcher; deeper
        // elements belong to its items.
        Matcher newMatcher = 
            matcherDepth == 0 ? matcher.getMatcher(uri, localName, qualifiedName) : null;

        if (newMatcher != null)
        {
            matchers.add(matcher);

            this.tagName  = qualifiedName;
            matcher  = newMatcher;
            matcher.setFound(true);
            matcherDepth = 0;

            ListModelMatcher    listModelMatcher = matcher.asListModelMatcher();

            if (listModelMatcher != null)
            {
                collectIDs = listModelMatcher.isCollectIDs();
                idAttr     = listModelMatcher.getIDAttr();
            }
            else
            {
                collectIDs = false;
                idAttr     = null;
            }

            // The filter set is replaced only for writing list matchers; otherwise the previous
            // value stays.
            if (matcher.isWrite() && listModelMatcher != null)
                filterSet = listModelMatcher.getFilterSet();
        }
        else matcherDepth++;

        // Level 1 is one item of the list. If its id is already known, the user is asked what to
        // do unless Replace All was chosen earlier; a new id is just recorded with addID.
        if (matcherDepth == 1 && collectIDs)
        {
            final boolean   replace;
            // Attributes.getValue returns null when the item has no such attribute, and that null
            // is passed on as the id.
            String          id = attributes.getValue(idAttr);

            if (matcher.asListModelMatcher().containsID(id))
            {
                if (replaceAllDuplicates)
                    replace = true;
                else
                {
                    int type;

                    if ((type = querySkipDuplicate(tagName, id)) == REPLACE_DUPLICATE)
                        replace = true;
                    else if (type == REPLACE_ALL_DUPLICATES)
                    {
                        replaceAllDuplicates = true;

                        replace = true;
                    }
                    else if (type == CANCEL)
                    {
                        replace = false;

                        // Cancel stops the whole parse and drops the output in progress.
                        cancel();
                        closeWriter();
                        throw new CancellationException();
                    }
                    else replace = false;
                }

                // The choice is recorded on the matcher; checkSkipped below then decides whether
                // this item is dropped.
                if (replace)
                    matcher.asListModelMatcher().replaceID(id);
                else matcher.asListModelMatcher().skipID(id);
            }
            else matcher.asListModelMatcher().addID(id);
        }

        // A tag is written when no ancestor item was skipped, the matcher writes, and either the
        // matcher is a blob (everything under it is copied) or the filter allows it. The filter
        // allows anything deeper than an item, the list element only when the set is non-empty,
        // and an item only when its id is in the set. Example: with filter {x} and items x and y,
        // the list tag, x and x's children are written, but y and its children are not.
        if (!skipAllDescendants && matcher.isWrite() && 
            (
                matcher.asBlobModelMatcher() != null || 
                (
                    filterSet != null && 
                    (
                        matcherDepth > 1 || 
                        matcherDepth == 0 && filterSet.size() > 0 || 
                        matcherDepth == 1 && filterSet.contains(attributes.getValue(idAttr))
                    )
                )
            )
        )
        {
            boolean vanish;

            if (matcher.asListModelMatcher() != null && 
                matcherDepth == 1 && 
                matcher.asListModelMatcher().checkSkipped(attributes.getValue(idAttr)))
            {
                // An item marked as skipped is dropped together with its children, but it still
                // counts for progress below.
                skipAllDescendants = true;

                vanish = true;
            }
            else vanish = false;

            // The bit is recorded at the current depth before depth++ at the end, so endElement,
            // after its own depth--, reads the same bit.
            setClose(depth, !vanish);

            // Example: the third item of a 10-item list reports "2 of 10", because progressIndex
            // starts at 0.
            if (progress != null && matcherDepth == 1)
            {
                progress.setProgress
                (
                    totalProgressIndex, 
                    "Importing " + matcher.getDescription() + " " + 
                        progressIndex + " of " + matcher.getItemCount() + "."
                );

                progressIndex++;
                totalProgressIndex++;
            }

            if (!vanish)
            {
                write("<");
                write(qualifiedName);

                if (attributes != null)
                {
                    for (int index = 0; index < attributes.getLength(); index++)
                    {
                        write(" ");
                        write(attributes.getQName(index));
                        write("=\"");
                        // Values are escaped again because SAX hands them over already unescaped;
                        // names are written as the qualified names received.
                        write(Util.escapeAttributeValue(attributes.getValue(index)));
                        write("\"");
                    }
                }

                write(">");
            }
        }
        else
        {
            // An item of a list that is not in the filter set, or that has no filter set at all,
            // sets the skip flag so its children are left out.
            if (matcherDepth == 1 && 
                matcher.asListModelMatcher() != null && 
                (
                    filterSet == null || 
                    !filterSet.contains(attributes.getValue(idAttr))
                )
            )
            {
                skipAllDescendants = true;
            }

            // Elements that are not written get a clear bit, so endElement writes no closing tag
            // for them.
            setClose(depth, false);
        }

        depth++;
    }

    public void
    startPrefixMapping(String prefix, String uri) throws SAXException
    {
        closeWriter();

        throw new SAXException("unsupported");
    }

    public void
    unparsedEntityDecl(String name, String publicId, String systemId, String notationName) throws SAXException
    {
        closeWriter();

        throw new SAXException("unsupported");
    }

    /**
     * Reads the ids of the items in a model. The model's data child is passed to getOnlyChild, and
     * the element children of the result are the items; any other child nodes are ignored. Returns
     * null when getOnlyChild returns null; a null filter writes no item of that list unless a
     * filter set is set later.
     */
    private static Set getAttrValueSet(Element model, String idAttr)
    {
        Set attrValueSet = new HashSet();

        Element data = ModelIDCollector.getChild
        (
            model,
            "data"
        );

        Element modelRoot = XUI.getOnlyChild(data);

        if (modelRoot == null)
        {
            return(null);
        }

        for (Node item = modelRoot.getFirstChild(); item != null; item = item.getNextSibling())
        {
            if (item.getNodeType() == Node.ELEMENT_NODE)
                attrValueSet.add(((Element)item).getAttribute(idAttr));
        }

        return(attrValueSet);
    }

    /**
     * Builds the same matcher tree for import and export. doExport only changes which models are
     * looked up (for example "exportTunnels" instead of "importTunnels") and how two set-based
     * lists are seeded. The tree goes root, then sbr, then one matcher per section, with list
     * matchers such as the six user kinds grouped under section matchers. Each ModelIDCollector
     * gets the same three strings as its ListModelMatcher.
     */
    public static Matcher createMatcherTree(Element windowElement, boolean doExport) 
        throws Exception
    {
        boolean doImport = !doExport;
        String exportString = doExport ? "export" : "import";
        
        Matcher root = new Matcher("", "", "", "", "");

        // Anonymous subclass whose getDoExport returns true for the sbr matcher in both modes.
        Matcher sbr = new Matcher("sbrMatcher", "", "", "", "sbr") {
            boolean getDoExport() {
                return true;
            }
        };

        Element radiusClientsModel = XUI.lookupModel
        (
            windowElement, 
            exportString + "NasDevices"
        );

        ListModelMatcher radiusClients = new ListModelMatcher
        (
            "radiusClientsMatcher", 
            "radius client", 
            "", 
            "", 
            "radiusClients", 
            "radiusClient", 
            "id", 
            radiusClientsModel
        );

        Matcher authenticationObjects = new Matcher("", "", "", "", "authenticationObjects");

        Element nativeModel = XUI.lookupModel
        (
            windowElement, 
            exportString + "LocalUsers"
        );

        ListModelMatcher nativeMatcher = new ListModelMatcher
        (
            "localUsersMatcher", 
            "local user", 
            "", 
            "", 
            "native", 
            "object", 
            "id", 
            nativeModel
        );

        Element domainModel = XUI.lookupModel
        (
            windowElement, 
            exportString + "DomainUsers"
        );

        ListModelMatcher domain = new ListModelMatcher
        (
            "domainUsersMatcher", 
            "domain user", 
            "", 
            "", 
            "windowsDomain", 
            "object", 
            "id", 
            domainModel
        );

        Element hostModel = XUI.lookupModel
        (
            windowElement, 
            exportString + "HostUsers"
        );

        ListModelMatcher host = new ListModelMatcher
        (
            "hostUsersMatcher", 
            "host user", 
            "", 
            "", 
            "windowsHost", 
            "object", 
            "id", 
            hostModel
        );

        Element securIDModel = XUI.lookupModel
        (
            windowElement, 
            exportString + "SecurIDUsers"
        );

        ListModelMatcher securID = new ListModelMatcher
        (
            "securIDUsersMatcher", 
            "securID user", 
            "", 
            "", 
            "SecurID", 
            "object", 
            "id", 
            securIDModel
        );

        Element tacacsplusModel = XUI.lookupModel
        (
            windowElement, 
            exportString + "TacacsplusUsers"
        );

        ListModelMatcher tacacsplus = new ListModelMatcher
        (
            "tacacsplusUsersMatcher", 
            "TACACS+ user", 
            "", 
            "", 
            "tacacsplus", 
            "object", 
            "id", 
            tacacsplusModel
        );

        Element unixModel = XUI.lookupModel
        (
            windowElement, 
            exportString + "UnixUsers"
        );

        ListModelMatcher unix = new ListModelMatcher
        (
            "unixUsersMatcher", 
            "unix user", 
            "", 
            "", 
            "unix", 
            "object", 
            "id", 
            unixModel
        );

        authenticationObjects.addMatcher(nativeMatcher);
        authenticationObjects.addMatcher(domain);
        authenticationObjects.addMatcher(host);
        authenticationObjects.addMatcher(securID);
        authenticationObjects.addMatcher(tacacsplus);
        authenticationObjects.addMatcher(unix);

        Element authenticationProfilesModel = XUI.lookupModel
        (
            windowElement, 
            exportString + "Profiles"
        );

        ListModelMatcher authenticationProfiles = new ListModelMatcher
        (
            "profilesMatcher", 
            "profile", 
            "", 
            "", 
            "authenticationProfiles", 
            "authenticationProfile", 
            "id", 
            authenticationProfilesModel
        );

        Element radiusProxyTargetsModel = XUI.lookupModel
        (
            windowElement, 
            exportString + "ProxyTargets"
        );

        ListModelMatcher radiusProxyTargets = new ListModelMatcher
        (
            "radiusProxyTargetsMatcher", 
            "radius proxy target", 
            "", 
            "", 
            "radiusProxyTargets", 
            "radiusProxyTarget", 
            "id", 
            radiusProxyTargetsModel
        );

        Matcher tunnelConfiguration = new Matcher("", "", "", "", "tunnelConfiguration");

        Element tunnelsModel = XUI.lookupModel
        (
            windowElement, 
            exportString + "Tunnels"
        );

        ListModelMatcher tunnels = new ListModelMatcher
        (
            "tunnelsMatcher", 
            "tunnel", 
            "", 
            "", 
            "tunnels", 
            "tunnel", 
            "id", 
            tunnelsModel
        );

        tunnelConfiguration.addMatcher(tunnels);

        Matcher addressPools = new Matcher("", "", "", "", "addressPools");

        Element ipModel = XUI.lookupModel
        (
            windowElement, 
            exportString + "IPAddressPools"
        );

        ListModelMatcher ip = new ListModelMatcher
        (
            "ipAddressPoolsMatcher", 
            "ip address pool", 
            "", 
            "", 
            "IP", 
            "pool", 
            "id", 
            ipModel
        );

        Element ipxModel = XUI.lookupModel
        (
            windowElement, 
            exportString + "IPXAddressPools"
        );

        ListModelMatcher ipx = new ListModelMatcher
        (
            "ipxAddressPoolsMatcher", 
            "ipx address pool", 
            "", 
            "", 
            "IPX", 
            "pool", 
            "id", 
            ipxModel
        );

        addressPools.addMatcher(ip);
        addressPools.addMatcher(ipx);

        Matcher administration = new Matcher("", "", "", "", "administration");

        Matcher accessControl = new Matcher("", "", "", "", "accessControl");

        Element administratorsModel = XUI.lookupModel
        (
            windowElement, 
            exportString + "Administrators"
        );

        ListModelMatcher administrators = new ListModelMatcher
        (
            "Access Matcher", 
            "access", 
            "", 
            "", 
            "administrators", 
            "administrator", 
            "id", 
            administratorsModel
        );

        accessControl.addMatcher(administrators);    

        administration.addMatcher(accessControl);

        Element authenticationPoliciesModel = XUI.lookupModel
        (
            windowElement, 
            exportString + "AuthenticationPolicies"
        );

        ListModelMatcher authenticationPolicies = new ListModelMatcher
        (
            "Authentication Policies Matcher", 
            "authentication policy", 
            "", 
            "", 
            "authenticationRealms", 
            "realm", 
            "id", 
            authenticationPoliciesModel
        );

        Matcher reports = new Matcher("", "", "", "", "reports");

        Element settingsModel = XUI.lookupModel
        (
            windowElement, 
            exportString + "LogFile"
        );

        BlobModelMatcher settings = new BlobModelMatcher
        (
            "Reports Settings Matcher", 
            "reports settings", 
            "", 
            "", 
            "settings", 
            settingsModel
        );

        reports.addMatcher(settings);    

        sbr.addMatcher(addressPools);
        sbr.addMatcher(administration);
        sbr.addMatcher(authenticationObjects);
        sbr.addMatcher(authenticationProfiles);
        sbr.addMatcher(authenticationPolicies);
        sbr.addMatcher(radiusClients);
        sbr.addMatcher(radiusProxyTargets);
        sbr.addMatcher(reports);
        sbr.addMatcher(tunnelConfiguration);

        // On import, each list matcher gets an ID collector: a model-backed one for most lists,
        // and an empty SetIDCollector for policies and administrators.
        if (doImport)
        {
            radiusClients.setIDCollector
            (
                new ModelIDCollector
                (
                    radiusClientsModel, 
                    "radiusClients", 
                    "radiusClient", 
                    "id"
                ), 
                true
            );

            nativeMatcher.setIDCollector
            (
                new ModelIDCollector
                (
                    nativeModel, 
                    "native", 
                    "object", 
                    "id"
                ), 
                true
            );

            domain.setIDCollector
            (
                new ModelIDCollector
                (
                    domainModel, 
                    "windowsDomain", 
                    "object", 
                    "id"
                ), 
                true
            );

            host.setIDCollector
            (
                new ModelIDCollector
                (
                    hostModel, 
                    "windowsHost", 
                    "object", 
                    "id"
                ), 
                true
            );

            securID.setIDCollector
            (
                new ModelIDCollector
                (
                    securIDModel, 
                    "SecurID", 
                    "object", 
                    "id"
                ), 
                true
            );

            tacacsplus.setIDCollector
            (
                new ModelIDCollector
                (
                    tacacsplusModel, 
                    "tacacsplus", 
                    "object", 
                    "id"
                ), 
                true
            );

            unix.setIDCollector
            (
                new ModelIDCollector
                (
                    unixModel, 
                    "unix", 
                    "object", 
                    "id"
                ), 
                true
            );

            authenticationProfiles.setIDCollector
            (
                new ModelIDCollector
                (
                    authenticationProfilesModel, 
                    "authenticationProfiles", 
                    "authenticationProfile", 
                    "id"
                ), 
                true
            );

            radiusProxyTargets.setIDCollector
            (
                new ModelIDCollector
                (
                    radiusProxyTargetsModel, 
                    "radiusProxyTargets", 
                    "radiusProxyTarget", 
                    "id"
                ), 
                true
            );

            tunnels.setIDCollector
            (
                new ModelIDCollector
                (
                    tunnelsModel, 
                    "tunnels", 
                    "tunnel", 
                    "id"
                ), 
                true
            );

            ip.setIDCollector(
                new ModelIDCollector
                (
                    ipModel, 
                    "IP", 
                    "pool", 
                    "id"
                ), 
                true
            );

            ipx.setIDCollector(
                new ModelIDCollector
                (
                    ipxModel, 
                    "IPX", 
                    "pool", 
                    "id"
                ), 
                true
            );

            // These two must get a SetIDCollector, because prepareOtherDataListMatcher casts
            // getIDCollector() to that type on import.
            authenticationPolicies.setIDCollector(new SetIDCollector(new HashSet()), true);
            administrators.setIDCollector(new SetIDCollector(new HashSet()), true);
        }
        else
        {
            // On export, these two lists start filtered to the ids their models hold;
            // prepareForImportAndExport may replace that filter.
            authenticationPolicies.setFilterSet(getAttrValueSet(authenticationPoliciesModel, "id"));
            administrators.setFilterSet(getAttrValueSet(administratorsModel, "id"));
        }

        root.addMatcher(sbr);

        return(root);
    }

    /**
     * Configures matchers from one selection table. The table's component name finds the matcher
     * by ID, so it must equal an ID given in createMatcherTree, such as "tunnelsMatcher". The
     * "otherDataMatcher" table instead holds row labels for three fixed matchers, and each is
     * prepared as selected or not.
     */
    public static void prepareForImportAndExport(Matcher root, JTable filterTable, String importMode, boolean doExport) 
    {
        boolean doImport = !doExport;

        if (filterTable.getName().equals("otherDataMatcher"))  
        // this is 'Other Data' table, so we will have to check separate matchers 
        {
            boolean settingsIsSelected              = false;
            boolean authenticationPoliciesIsSelected    = false;
            boolean accessIsSelected            = false;
            int tableSize = filterTable.getRowCount();

            // Rows are matched by the label in column 0, so row order does not matter; unknown
            // labels are ignored.
            for (int i = 0; i < tableSize; i++) {
                String stringValue = (String)filterTable.getValueAt(i, 0);
                if ("Access".equals(stringValue)) 
                {
                    if (filterTable.isRowSelected(i)) {
                        accessIsSelected = true;
                    }
                } else if ("Authentication Policies".equals(stringValue)) {
                    if (filterTable.isRowSelected(i)) {
                        authenticationPoliciesIsSelected = true;
                    }
                }
                else if ("Reports Settings".equals(stringValue)) {
                    if (filterTable.isRowSelected(i)) {
                        settingsIsSelected = true;
                    }
                }
            }

            Matcher listMatcher = root.getMatcherByID("Authentication Policies Matcher");
            if (listMatcher != null) {
                prepareOtherDataListMatcher(listMatcher, doImport, importMode, doExport, authenticationPoliciesIsSelected);
            }
            listMatcher = root.getMatcherByID("Access Matcher");
            if (listMatcher != null) {
                prepareOtherDataListMatcher(listMatcher, doImport, importMode, doExport, accessIsSelected);
            }
            Matcher blobMatcher = root.getMatcherByID("Reports Settings Matcher");
            if (blobMatcher != null) {
                prepareBlobMatcher(blobMatcher, doExport, settingsIsSelected);
            }
        } 

        else                // standard list-type matcher
        {
            int[] selected = filterTable.getSelectedRows();
            int selectedSize    = selected.length;
            // Keeps the column-0 values of the selected rows with duplicates dropped, in the order
            // getSelectedRows returns them.
            Set filterSet       = new LinkedHashSet();

            for (int i = 0; i < selectedSize; i++)
                filterSet.add(filterTable.getValueAt(selected[i], 0));


            Matcher listMatcher = root.getMatcherByID(filterTable.getName());
            if (listMatcher != null) {
                ListModelMatcher listModelMatcher = listMatcher.asListModelMatcher();
                prepareListMatcher(listModelMatcher, importMode, doExport);
                // Set after prepareListMatcher, so this selection is the filter in either mode. In
                // ImportExport, an empty selection writes neither the list tag nor any item.
                listModelMatcher.setFilterSet(filterSet);
            }
        }
    }

    /**
     * On import of a selected list, the filter becomes whatever the SetIDCollector's getSet
     * returns; the cast needs the collector type that createMatcherTree installs on import.
     */
    private static void prepareOtherDataListMatcher(Matcher listMatcher, boolean doImport, 
                                                    String importMode, boolean doExport, boolean isSelected) {
        ListModelMatcher listModelMatcher = listMatcher.asListModelMatcher();
        if (isSelected) { // we set this list matcher values
            if (doImport) {
                listModelMatcher.setFilterSet(((SetIDCollector)listModelMatcher.getIDCollector()).getSet());
		    }
            prepareListMatcher(listModelMatcher, importMode, doExport);
        } else { // we clear list matcher values
            // When unselected, the filter set is empty, so ImportExport writes no element of this
            // list, and no ids are collected again (they would all count as duplicates).
            listModelMatcher.setFilterSet(new HashSet());
            listModelMatcher.setCollectIDs(false);
        }
    }

    /**
     * Export toggles the blob matcher's doExport and installs a reader factory; import toggles
     * writing and installs a writer factory. When unselected, only the flag is cleared, and any
     * factory set earlier stays.
     */
    private static void prepareBlobMatcher(Matcher blobMatcher, boolean doExport, boolean isSelected) {
        if (isSelected) {
            if (doExport) {
                blobMatcher.asBlobModelMatcher().setDoExport(true);
                blobMatcher.setReaderFactory(new BlobModelReaderFactory());
            } else {
                blobMatcher.setWrite(true);
                blobMatcher.setWriterFactory(new BlobModelWriterFactory());
            }
        } else {
            if (doExport) { // no match on selection means skip this matcher on export
                blobMatcher.asBlobModelMatcher().setDoExport(false);
            } else {
                blobMatcher.setWrite(false);
            }
        }
    }

    /**
     * Turns ID collection off in both modes. Export installs a reader factory; import enables
     * writing with the given mode and installs a writer factory.
     */
    private static void prepareListMatcher(ListModelMatcher listModelMatcher, String importMode, boolean doExport) {
        listModelMatcher.setCollectIDs(false);
        if (doExport) {
            listModelMatcher.setReaderFactory(new ListModelReaderFactory());
        } else {
            listModelMatcher.setWrite(true);
            listModelMatcher.setImportMode(importMode);
            listModelMatcher.setWriterFactory(new ListModelWriterFactory());
        }
    }
}
