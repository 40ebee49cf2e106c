/*
 * Opens a writer for importing a list model by sending a PUT to an import URL built from the root
 * matcher's prefix and the path to the list matcher, with the matcher's import mode appended. The
 * connection and its output stream are handed to a ModelWriter that writes UTF-8.
 */
package com.dorroto.sbr;

import com.interdim.jrad.protocol.Protocol;
import com.interdim.jrad.protocol.ProtocolConnectionForPut;

import java.io.OutputStream;
import java.io.Writer;

public class ListModelWriterFactory extends IOFactory 
                                    implements WriterFactory
{
    ListModelWriterFactory()
    {
    }
    
    public Writer newWriter(Matcher matcher) throws Exception
    {
        Matcher from = getRoot(matcher);
        ListModelMatcher to = matcher.asListModelMatcher();
        Protocol protocol = from.getProtocol();

        StringBuffer buf = new StringBuffer();
        buf.append(from.getPrefix());
        buf.append("/command/importexport/import_uri=");
        appendPath(buf, from, to);
        // With the default mode the URL ends in "/&import_mode=merge_all".
        buf.append(new StringBuffer()
            .append("/&import_mode=")
                .append(to.getImportMode()).toString());
        ProtocolConnectionForPut connection =
            protocol.doPut(protocol.newURL(buf.toString()));
        connection.open(true);
        OutputStream outputStream;
        try
        {
            outputStream = connection.getOutputStream();
        }
        catch (Exception e)
        {
            // If the output stream cannot be obtained, the connection is cancelled before
            // rethrowing, since no writer will own it.
            connection.cancel();
            throw e;
        }
        return new ModelWriter(connection, 
                               outputStream, 
                               "UTF-8");
    }
}
