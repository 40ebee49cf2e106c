/*
 * Opens a GET connection to a URL assembled from the root matcher's prefix, the path from that
 * root to the blob model matcher, and a trailing slash, and returns its stream as a UTF-8 reader.
 * The connection is kept in a field so that closeReader can close it later. getReader must
 * therefore run before closeReader, and only the most recently opened connection is held.
 */
package com.dorroto.sbr;

import com.interdim.jrad.protocol.Protocol;
import com.interdim.jrad.protocol.ProtocolConnectionForGet;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class BlobModelReaderFactory
    extends IOFactory implements ReaderFactory {

    ProtocolConnectionForGet connection;

    BlobModelReaderFactory() {
    }

    public Reader getReader(Matcher matcher)
	throws Exception
    {
	Matcher from = getRoot(matcher);
	BlobModelMatcher to = matcher.asBlobModelMatcher();

	Protocol protocol = from.getProtocol();

	StringBuffer buf = new StringBuffer();
	buf.append(from.getPrefix());
	appendPath(buf, from, to);
	buf.append('/');
	ProtocolConnectionForGet connection =
	    protocol.doGet(protocol.newURL(buf.toString()));
	connection.open();
	InputStream inputStream;
	try {
	    // If the stream cannot be obtained, the connection is closed before rethrowing, so a
	    // failed call leaves nothing open.
	    inputStream = connection.getInputStream();
	} catch (Exception e) {
	    connection.close();
	    throw e;
	}
	// The connection is stored only after the stream is obtained.
	this.connection = connection;
	return new InputStreamReader(inputStream, "UTF-8");
    }

    public void closeReader(Matcher from, Reader reader) throws Exception {
	try {
	    reader.close();
	} finally {
	    // The finally block closes the connection even when closing the reader throws.
	    connection.close();
	}
    }
}
