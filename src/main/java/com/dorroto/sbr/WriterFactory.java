package com.dorroto.sbr;

import java.io.Writer;

/**
 * An interface used to factor out how writers for output are obtained; the
 * writer is also a Canceller.
 */
interface WriterFactory {

	public Writer newWriter(Matcher m) throws Exception;
}
