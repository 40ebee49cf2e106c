/*
 * Opens a reader over a list model's exported data by posting an export request whose body lists
 * the wanted ids. The URL is built from the root matcher's prefix and the path from root to list
 * matcher, and the response is read as UTF-8. The open connection is kept in a field so
 * closeReader can close it, which ties each factory to one outstanding reader at a time.
 */
package com.dorroto.sbr;

import com.interdim.jrad.protocol.Protocol;
import com.interdim.jrad.protocol.ProtocolConnectionForPost;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.Set;

public class ListModelReaderFactory extends IOFactory implements ReaderFactory
{
    /**
     * Set only after the request body has been written in full; closeReader closes whichever
     * connection was stored last.
     */
    ProtocolConnectionForPost connection;
    
    ListModelReaderFactory()
    {
    }
    
    public Reader getReader(Matcher matcher) throws Exception
    {
        Matcher from = getRoot(matcher);
        ListModelMatcher to = matcher.asListModelMatcher();
        Set filterSet = to.getFilterSet();
        
        Protocol protocol = from.getProtocol();
        
        StringBuffer buf = new StringBuffer();
        buf.append(from.getPrefix());
        buf.append("/command/importexport/export_uri=");
        appendPath(buf, from, to);
        buf.append('/');
        ProtocolConnectionForPost connection =
            protocol.doPost(protocol.newURL(buf.toString()));
        connection.open(true);
        InputStream inputStream;
        try
        {
            Writer writer = 
                new BufferedWriter(
                        new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
            writer.write("<");
            writer.write(to.getTagName());
            writer.write(">");
            // Example: tag "users", child tag "user", id attribute "id" and ids {a} give the body
            // <users><user id="a"/></users>; ids are attribute-escaped and follow the set's
            // iteration order.
            Iterator iter = filterSet.iterator();
            while (iter.hasNext())
            {
                String id = (String)iter.next();
                writer.write("<");
                writer.write(to.getChildTagName());
                writer.write(" ");
                writer.write(to.getIDAttr());
                writer.write("=\"");
                writer.write(Util.escapeAttributeValue(id));
                writer.write("\"/>");
            }
            writer.write("</");
            writer.write(to.getTagName());
            writer.write(">");
            writer.flush();
            writer.close();
            inputStream = connection.getInputStream();
        }
        catch (Exception e)
        {
            // On failure the connection is closed here, because it never reaches the field that
            // closeReader uses.
            connection.close();
            throw e;
        }
        this.connection = connection;
        
        return new InputStreamReader(inputStream, "UTF-8");
    }

    public void closeReader(Matcher from, Reader reader) throws Exception
    {
        try
        {
            reader.close();
        }
        finally
        {
            // The connection is closed even when closing the reader throws.
            connection.close();
        }
    }
}
