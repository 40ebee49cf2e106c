package com.interdim.jrad;

/**
 * A failure of the client protocol: an unknown scheme, a bad URL or a connection
 * that cannot be made or aborted.
 */
public class JradException extends Exception {

	public JradException(String message) {
		super(message);
	}

	public JradException(String message, Throwable cause) {
		super(message, cause);
	}
}
