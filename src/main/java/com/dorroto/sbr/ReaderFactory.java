package com.dorroto.sbr;

import java.io.Reader;

/**
 * An interface used to factor out how readers for input are obtained
 * and closed.
 */
interface ReaderFactory {

	/**
	 * A reader obtained here is released through closeReader with the same matcher.
	 */
	public Reader getReader(Matcher m) throws Exception;
	public void closeReader(Matcher m, Reader reader) throws Exception;
}
