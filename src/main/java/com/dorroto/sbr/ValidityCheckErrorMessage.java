package com.dorroto.sbr;

/**
 * Returned by a check in place of the accepted value when the value fails it.
 */
public class ValidityCheckErrorMessage {

	private final String errorMessage;

	public ValidityCheckErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
