/*
 * Forms a tree of matchers that describes which model elements take part in an import or export,
 * each child kept in insertion order under its namespace-qualified or plain tag name. A matcher's
 * data root picks the protocol and URL prefix, and its reader and writer factories open the
 * streams. importFrom parses a reader with SAX into an ImportExport handler, which cancel can stop
 * from another thread. exportTo writes nested tags only for branches where some descendant wants
 * export, while counting and clearing recurse over the children.
 */
package com.dorroto.sbr;

import com.interdim.jrad.protocol.Protocol;

import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Matcher 
{
    private Map matchers;
    private String namespaceURI;
    private String localName;
    private String qname;
    private String id;
    private String description;
    private Matcher parent;
    private String dataRoot;
    private Protocol protocol;
    private String prefix;
    private WriterFactory writerFactory;
    private ReaderFactory readerFactory;
    private boolean isWrite;
    private boolean isFound;
    private ImportExport importer;
    /**
     * Set by cancel and checked at the start of each exportToImpl, so a cancelled export stops at
     * the next element it reaches.
     */
    private boolean isCancelled;

    Matcher(final String id,
            final String description,
            final String namespaceURI,
            final String localName,
            final String tagName)
    {
        this.id = id;
        this.description = description;
        this.namespaceURI = namespaceURI;
        this.localName = localName;
        this.qname = tagName;
    }
    
    BlobModelMatcher asBlobModelMatcher()
    {
        // Returns null here; ListModelMatcher overrides its variant to return itself, letting
        // callers test the kind without casting.
        return null;
    }

    ListModelMatcher asListModelMatcher()
    {
        return null;
    }
    
    boolean isFound()
    {
        return isFound;
    }
    
    void setFound(boolean isFound)
    {
        this.isFound = isFound;
    }

    String getDataRoot()
    {
        return dataRoot;
    }
    
    void setDataRoot(String dataRoot) throws Exception
    {
        this.dataRoot = dataRoot;
        // The data root is split at the first colon: "xyz:/data" gives protocol "xyz" and prefix
        // "/data"; with no colon indexOf returns -1 and substring throws.
        int colonIndex = dataRoot.indexOf(':');
        protocol = Protocol.newInstance(dataRoot.substring(0, colonIndex));
        prefix = dataRoot.substring(colonIndex + 1);
    }
    
    Protocol getProtocol()
    {
        return protocol;
    }
    
    String getPrefix()
    {
        return prefix;
    }
    
    String getID()
    {
        return id;
    }
    
    String getDescription()
    {
        return description;
    }
    
    String getTagName()
    {
        return qname;
    }
    
    private String getKey(String namespaceURI, 
                          String localName, 
                          String tagName)
    {
        // A non-empty namespace yields "(uri)localName", for example "(urn:a)item"; otherwise the
        // tag name alone is the key.
        if (!namespaceURI.equals(""))
        {
            return new StringBuffer()
                    .append('(').append(namespaceURI).append(')')
                    .append(localName)
                    .toString();
        }
        return tagName;
    }
    
    String getKey()
    {
        return getKey(namespaceURI, localName, qname);
    }
    
    Matcher getMatcherByID(String id)
    {
        if (matchers == null)
        {
            return null;
        }
        // Searches depth-first in insertion order, comparing each child and then searching its
        // subtree before moving to the next child; this matcher's own id is not checked.
        Iterator iter = matchers.values().iterator();
        while (iter.hasNext())
        {
            Matcher matcher = (Matcher)iter.next();
            if (matcher.getID().equals(id))
            {
                return matcher;
            }
            matcher = matcher.getMatcherByID(id);
            if (matcher != null)
            {
                return matcher;
            }
        }
        return null;
    }

    Matcher getMatcher(String namespaceURI, 
                              String localName, 
                              String tagName)
    {
        if (matchers == null)
        {
            return null;
        }
        return (Matcher)matchers.get(
                getKey(namespaceURI, localName, tagName));
    }
    
    Matcher getParent()
    {
        return parent;
    }
    
    void addMatcher(Matcher matcher)
    {
        if (matchers == null)
        {
            // A key already present is overwritten, so a newer child replaces the earlier one in
            // lookups.
            matchers = new LinkedHashMap(1);
        }
        matcher.parent = this;
        matchers.put(matcher.getKey(), matcher);
    }
    
    void removeMatcher(Matcher matcher)
    {
        matchers.remove(matcher.getKey());
        matcher.parent = null;
        // An emptied map is dropped so that the null checks elsewhere treat this matcher as a leaf
        // again.
        if (matchers.size() == 0)
        {
            matchers = null;
        }
    }

    Writer newWriter() throws Exception
    {
        return writerFactory.newWriter(this);
    }
    
    Reader getReader() throws Exception
    {
        return readerFactory.getReader(this);
    }
    
    void closeReader(Reader reader) throws Exception
    {
        readerFactory.closeReader(this, reader);
    }
    
    void importFrom(Reader reader, Progress progress) throws Exception
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser parser = factory.newSAXParser();
        XMLReader xmlReader = parser.getXMLReader();
        // The handler is published under the lock so that cancel on another thread sees either it
        // or none; the finally block clears it even when parsing fails.
        synchronized (this)
        {
            importer = new ImportExport(this, progress);
        }
        try
        {
            xmlReader.setContentHandler(importer);
            xmlReader.setEntityResolver(importer);
            xmlReader.setErrorHandler(importer);
            xmlReader.setDTDHandler(importer);
            xmlReader.parse(new InputSource(reader));
        }
        finally
        {
            synchronized (this)
            {
                importer = null;
            }
        }
    }
    
    synchronized void cancel()
    {
        isCancelled = true;
        if (importer != null)
        {
            importer.cancel();
        }
    }
    
    boolean getDoExport()
    {
        boolean doExport = false;
        if (matchers != null)
        {
            Iterator iter = matchers.values().iterator();
            // Stops at the first child that wants export; a matcher with no children returns
            // false.
            while (iter.hasNext() && !doExport)
            {
                Matcher matcher = (Matcher)iter.next();
                doExport |= matcher.getDoExport();
            }
        }
        return doExport;            
    }
    
    private void exportChildren(Writer writer) throws Exception
    {
        if (matchers != null)
        {
            Iterator iter = matchers.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry)iter.next();
                Matcher matcher = (Matcher)entry.getValue();
                matcher.exportTo(writer);
            }
        }
    }
    
    void exportToImpl(Writer writer) throws Exception
    {
        if (isCancelled)
        {
            throw new CancellationException();
        }
        String tagName = getTagName();
        // An empty tag name writes the children without a wrapping element.
        if (!tagName.equals(""))
        {
            writer.write("<");
            writer.write(getTagName());
            writer.write(">");
        }
        exportChildren(writer);
        if (!tagName.equals(""))
        {
            writer.write("</");
            writer.write(getTagName());
            writer.write(">");
        }
    }
    
    void exportTo(Writer writer) throws Exception
    {
        // Branches with nothing to export are skipped entirely, tags included.
        if (getDoExport())
        {
            exportToImpl(writer);
        }
    }
    
    boolean isWrite()
    {
        return isWrite;
    }
    
    void setWrite(boolean isWrite)
    {
        this.isWrite = isWrite;
    }
    
    void setWriterFactory(WriterFactory writerFactory)
    {
        this.writerFactory = writerFactory;
    }
    
    void setReaderFactory(ReaderFactory readerFactory)
    {
        this.readerFactory = readerFactory;
    }
    
    int getItemCount()
    {
        return 0;
    }
    
    int getTotalItemCount()
    {
        // Adds this matcher's own items, 0 in this class, to the totals of every descendant.
        int total = getItemCount();
        if (matchers != null)
        {
            Iterator iter = matchers.values().iterator();
            while (iter.hasNext())
            {
                Matcher matcher = (Matcher)iter.next();
                total+= matcher.getTotalItemCount();
            }
        }
        return total;
    }

    boolean isMatching()
    {
        return isWrite();
    }
    
    int getMatchingCount()
    {
        // Counts this matcher when it is matching (by default, when marked for write) plus every
        // matching descendant.
        int count = isMatching() ? 1 : 0;
        if (matchers != null)
        {
            Iterator iter = matchers.values().iterator();
            while (iter.hasNext())
            {
                Matcher matcher = (Matcher)iter.next();
                count += matcher.getMatchingCount();
            }
        }
        return count;
    }
    
    void clear()
    {
        // Only recurses; this class keeps no per-run state of its own to reset.
        if (matchers != null)
        {
            Iterator iter = matchers.values().iterator();
            while (iter.hasNext())
            {
                Matcher matcher = (Matcher)iter.next();
                matcher.clear();
            }
        }
    }

}
