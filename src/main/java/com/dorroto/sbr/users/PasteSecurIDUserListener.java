package com.dorroto.sbr.users;

import org.w3c.dom.Element;

/**
 * Paste User Listener
 *
 */
public class PasteSecurIDUserListener
    extends PasteUserListener {
    private Element listenerData;

    /**
     * Create a Paste User listener
     *
     * @param listenerData
     *            The listener data.
     */
    public PasteSecurIDUserListener(Element listenerData) {
        super(listenerData);
        this.listenerData = listenerData;
    }

    /**
     * Initialize the paste dialog
     *
     */
    public void initItems() {
        // The common paste setup runs before the type label is initialised from this listener's
        // data.
        super.initItems();

        EditSecurIDUserDialogListener.initTypeLabel(listenerData);

    }

}
