package com.interdim.funk.xui;

/**
 * A model could not be fetched from or sent to where its link points.
 */
public class ModelException extends Exception {

    public ModelException(String message, Throwable cause) {
        super(message, cause);
    }

    public ModelException(String message) {
        super(message);
    }
}
