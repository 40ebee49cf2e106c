package com.dorroto.sbr;

/**
 * An interface that is implemented by classes interested in tracking
 * the progress of an execution.
 */
interface Progress {

	/**
	 * Notifies the object associated with this interface of the
	 * progress by its percent value.
	 * 
	 * @param pct the percent complete
	 * @param finishedFile the name of the file that was finished
	 */
	public void setProgress (int pct, String finishedFile);
}
