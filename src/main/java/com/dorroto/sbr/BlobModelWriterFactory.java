/*
 * Opens a PUT connection to a URL built the same way as in the reader factory (prefix, path,
 * trailing slash). It returns a ModelWriter that wraps the connection and its output stream with
 * UTF-8 encoding. No connection is kept in the factory; the returned writer holds it.
 */
package com.dorroto.sbr;

import com.interdim.jrad.protocol.Protocol;
import com.interdim.jrad.protocol.ProtocolConnectionForPut;

import java.io.OutputStream;
import java.io.Writer;

public class BlobModelWriterFactory
    extends IOFactory implements WriterFactory {

    BlobModelWriterFactory() {
    }

    public Writer newWriter(Matcher matcher)
	throws Exception
    {
        Matcher from = getRoot(matcher);
        BlobModelMatcher to = matcher.asBlobModelMatcher();
            
	Protocol protocol = from.getProtocol();

	StringBuffer buf = new StringBuffer();
	buf.append(from.getPrefix());
	appendPath(buf, from, to);
	buf.append("/");
	ProtocolConnectionForPut connection =
	    protocol.doPut(protocol.newURL(buf.toString()));
	connection.open();
 	OutputStream outputStream;
	try {
	    outputStream = connection.getOutputStream();
	} catch (Exception e) {
	    // On failure the connection is cancelled, not closed as in the reader factory, and the
	    // exception is rethrown.
	    connection.cancel();
	    throw e;
	}
	return new ModelWriter(
            connection, outputStream, "UTF-8");
    }
}
