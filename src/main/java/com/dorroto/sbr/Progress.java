package com.dorroto.sbr;

/**
 * An interface that is implemented by classes interested in tracking
 * the progress of an execution.
 */
interface Progress {

	/**
	 * Notifies the object associated with this interface of the
	 * progress by its value.
	 * 
	 * @param value the progress reached, a count of the steps done
	 * @param message the message describing the step
	 */
	public void setProgress (int value, String message);
}
