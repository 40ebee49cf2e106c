/*
 * Shows the manual document through an external program and, when that fails, fills the error
 * panel with labels naming the document. On Windows the file is handed to the shell's start
 * command; elsewhere a viewer command is run on the absolute path.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.ui.XUIRowColumnPanel;

import javax.swing.JLabel;

import org.w3c.dom.Element;

public class ManualListener extends DocumentListener
{
    public ManualListener(Element documentName)
    {
        super(documentName);
    }
    
    public ManualListener(Element documentName,
                          Element frame)
    {
        super(documentName, frame);
    }
    
    protected boolean showDocument() throws Exception
    {
        Process proc;
        if (isWindows)
        {
            // The start command takes its first quoted argument as a window title, so an empty
            // quoted title comes first and the quoted path, which may contain spaces, comes
            // second.
            proc = 
                Runtime.getRuntime().exec(
                        new String[]
                        {
                         "cmd",
                         "/c",
                         "start",
                         "\"\"",
                         new StringBuffer()
                            .append('\"')
                            .append(document.getAbsolutePath())
                             .append('\"')
                             .toString()
                             });
        }
        else
        {
            proc = 
                Runtime.getRuntime().exec(
                        new String[]
                        {
                         "acroread",
                         document.getAbsolutePath()});
        }
        // Blocks until the launched process exits; only exit code 0 counts as the document having
        // been shown.
        return (proc.waitFor() == 0);
    }
    
    protected void buildErrorPanel(XUIRowColumnPanel errorPanel)
    {
        errorPanel.add(new JLabel(
                             new StringBuffer()
            .append("The manual (\"")
            .append(documentName)
            .append("\") could not be displayed.").toString()));
        errorPanel.add(new JLabel(
            "Please visit http://www.adobe.com to get Adobe\u00AE Reader\u00AE."));
    }
}
