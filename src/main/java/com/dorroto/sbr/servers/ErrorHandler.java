package com.dorroto.sbr.servers;

/**
 * Interface through which one routine can communicate errors to another.
 *  To report an error, use "setErrorDescription" and "setErrorCode".  To
 *  retrieve the reported error, use "getErrorDescription" and "getErrorCode".
 *
 */
public interface ErrorHandler {


    /**
     * Sets the error description which will be shown to the user.
     *
     * @param errorDescription  description of the error.
     */
    public void setErrorDescription( String errorDescription );

    /**
     * @return The "error" inserted via a call to "setErrorDescription".
     */
    public String getErrorDescription();

    /**
     * Sets the error code which serves an identifier.
     *
     * @param errorCode  error code.
     */
    public void setErrorCode( int errorCode );

    /**
     * @return   the "error code" inserted via a call to "setErrorCode".
     */
    public int getErrorCode();


    /**
     * Handles the error reported to this object, for example by displaying it.
     */
    public void  handleError();


} // interface ErrorHandler
