package com.dorroto.sbr;

/**
 * An interface representing a SBRAccessControlListener object
 * to be notified when the access control of a tree model element
 * is changed.
 */
public interface SBRAccessControlListener {

	/**
	 * Notifies the object associated with this SBRAccessControlListener
	 * that the access control of a tree model element has changed.
	 */
	public void accessControlChanged();
}
