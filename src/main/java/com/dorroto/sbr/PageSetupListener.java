/*
 * Opens the printer page setup dialog on a new thread, starting from PrintThread's shared static
 * format and storing the user's choice back into it.
 */
package com.dorroto.sbr;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

public class PageSetupListener implements EventListener {

    public PageSetupListener() {
    }

    public void handleEvent(Event evt) {
        new PageSetupUtilities(this).start();
    }

    private static class PageSetupUtilities extends Thread {

        public PageSetupUtilities(PageSetupListener outer) {
        }

        @Override
        public void run() {
            PrintThread.format = PrintThread.printerJob.pageDialog(PrintThread.format);
        }
    }
}
