/*
 * Lets the user pick a directory and downloads each log file selected in the list into it as a
 * .csv file. A base URL is built from the "to" attribute of a named mapping plus the arguments
 * from LogUtilities.constructArgs. For each selected value it appends logFile="name"&download and
 * fetches the result through the "xdb" protocol. The response is decoded as UTF-8 and copied in
 * chunks of 4096 characters into a UTF-8 file. The file chooser is created on first use and kept,
 * so later dialogs reuse the same instance. Any failure shows a generic error dialog.
 */
package com.dorroto.sbr.currentsessions;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUIRowColumnPanel;
import com.interdim.funk.xui.ui.listeners.XUIModelListener;
import com.interdim.jrad.protocol.Protocol;
import com.interdim.jrad.protocol.ProtocolConnectionForGet;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;

/**
 *  open-save-dialog. 
 */
public class OpenSaveDialog extends XUIModelListener
{
    private Component parent;
    private Element args;
    private JFileChooser fileChooser;
    private JList list;
    /**
     * This holds the mapping name from the "mapping" attribute. It is resolved against the event
     * target on each save, not in the constructor.
     */
    private String serverMapping;

    public OpenSaveDialog(Element listenerData, Element list,
        Element args, Element parent)
    {
        super(listenerData);
        XUI xui = XUI.getXUI(parent);
        this.list = (JList)Bridge.getOrCreateBridge(list, xui).getObject(); 
        this.parent = (Component)Bridge.getOrCreateBridge(parent, xui).getObject(); 
        this.args = args;
        serverMapping = listenerData.getAttribute("mapping");
    }

    public void handleEvent(Event evt)
    {
        super.handleEvent(evt);
        
        // The base handler runs first, and events that fail checkTarget are ignored before any
        // dialog opens.
        if(!checkTarget(evt))
		    return;
            
        if(fileChooser == null)
        {
        	fileChooser = new JFileChooser();

			fileChooser.setDialogTitle("Save Log File(s) - Select Directory");
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        
        int returnVal = fileChooser.showSaveDialog(parent);

        // Cancel or an error closes the chooser and nothing is downloaded.
        if(returnVal != JFileChooser.APPROVE_OPTION) 
            return;
        
		try
		{	
			File selectedFile = fileChooser.getSelectedFile();
			String selectedFilePath = selectedFile.getAbsolutePath();
			
			// The chooser is set to directories only, but the returned path can still be something
			// other than an existing directory. That case shows the error panel instead.
			if(selectedFile.isDirectory()) 
			{
	        	Protocol protocol = Protocol.newInstance("xdb");
				StringBuffer buf = new StringBuffer();
                        
				NodeList argsList = args.getChildNodes();
				String argsString = LogUtilities.constructArgs(argsList);
	    	
				Element target = getTarget();
				Element serverMapping = XUI.getMapping(target, this.serverMapping);
	        
				// The base is "//" + mapping "to" + "/" + args. A selected value "auth" is
				// requested as base + logFile="auth"&download and saved as <dir>/auth.csv.
				buf.append("//");
				buf.append(serverMapping.getAttribute("to"));
				buf.append("/");
				buf.append(argsString);
	       
				// With no selection this is an empty array, so nothing is downloaded and no
				// message appears.
				Object selectedValues[] = list.getSelectedValues();
				int size = selectedValues.length;
				
				for(int i = 0; i < size; i++)
				{										                    
			    	StringBuffer urlBuf = new StringBuffer();
			    	
					urlBuf.append(buf.toString());
					urlBuf.append("logFile=\"");
					urlBuf.append((String)selectedValues[i]);
					urlBuf.append("\"&download");

			    	ProtocolConnectionForGet connection =
			    		protocol.doGet(protocol.newURL(urlBuf.toString()));

					// A failure while opening or reading any file jumps to the outer catch. Files
					// already written stay on disk, and the remaining selections are skipped.
					connection.open();
					FileWriter writer = null;
			    	try
					{
						InputStream inputStream = connection.getInputStream();							
						// The download is decoded as UTF-8 and written as UTF-8.
						InputStreamReader inputStreamReader = 
							new InputStreamReader(inputStream,"UTF-8");

						char buffer[] = new char[4096];
						int count;
						// FileWriter without an append flag replaces any existing file of the same
						// name.
						writer = new FileWriter(
							new File(selectedFilePath + "/" +
								(String)selectedValues[i] + ".csv"), StandardCharsets.UTF_8);
						
						while((count = inputStreamReader.read(buffer))
							!= -1)
						{
							writer.write(buffer, 0, count);
						}							
						
						// The reader is closed only on success; the finally block closes the
						// connection and the writer either way.
						inputStreamReader.close();							
					}
					finally
					{
				        // The connection and the file are closed even when reading or writing fails.
				        connection.close();       
				        if(writer != null)
				        	writer.close();
					}
				}
			}
			else
			{
				XUIRowColumnPanel panel = new XUIRowColumnPanel();
				panel.setColumns(1);
						
				panel.add(new JLabel(selectedFilePath));
				panel.add(new JLabel("File is not a directory."));
				
				XUIDialogOptionPane.createDialog(panel, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION,
					"Save Log File(s) Error", parent); 	
			}			
		}
    	catch(Exception e)
		{
			// The exception detail is dropped; the user sees only this fixed message.
			XUIDialogOptionPane.createDialog("Error saving log file(s).",
				JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, "Save Log File(s) Error", parent); 				
		}		
    }     
    
    public Component getParentComponent()
    {
        return parent;
    }
}
