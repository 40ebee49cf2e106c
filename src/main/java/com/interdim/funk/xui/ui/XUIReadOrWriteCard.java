package com.interdim.funk.xui.ui;

import java.awt.CardLayout;
import java.awt.Component;

/**
 * Two cards: the first child is shown when the user may only read, the second when they may
 * write (<code>Writeable</code>).
 */
public class XUIReadOrWriteCard extends XUIBasePanel {

    private boolean writeable;

    /** Creates the card panel, showing the read card. */
    public XUIReadOrWriteCard() {
        super(new CardLayout());
    }

    /** Shows the write card (true) or the read card (false). */
    public void setWriteable(boolean writeable) {
        this.writeable = writeable;
        showCard();
    }

    /** Keeps the card that matches Writeable in front as cards are added. */
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, (constraints instanceof String) ? constraints : "card" + getComponentCount(), index);
        showCard();
    }

    private void showCard() {
        CardLayout layout = (CardLayout) getLayout();
        if (writeable) {
            layout.last(this);
        }
        else {
            layout.first(this);
        }
    }
}
