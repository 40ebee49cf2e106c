package com.interdim.funk.xui.ui;

import java.awt.Dialog;

/**
 * Told by XUI about slow and failed model requests. XUI finds it from the request's context: the
 * nearest bridged element above it (or the top-level bean) whose object implements this.
 */
public interface CommunicationErrorListener {

    /**
     * A request is under way: answers a packed dialog, not shown, with a "Cancel" option. XUI shows
     * it while the request is slow, hides it when done, and aborts the request on Cancel.
     */
    Dialog notifyCommunicationDelay(ParentComponentSource source);

    /** A request failed; shortDescription is null for a refused login. */
    void notifyCommunicationError(ParentComponentSource source, String shortDescription);
}
