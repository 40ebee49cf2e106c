package com.dorroto.sbr;

/**
 * A value that fails a check; the message is shown to the user.
 */
public class ValidityCheckException extends Exception {

	public ValidityCheckException(String message) {
		super(message);
	}
}
