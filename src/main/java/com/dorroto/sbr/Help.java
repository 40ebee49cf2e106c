/*
 * Help process that connects to the local-host port given as the first argument. It repeatedly
 * reads a help set and help ID, opens them with JHLauncher and writes back the window ID.
 */
package com.dorroto.sbr;

import com.dorroto.help.JHLauncher;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;

import javax.swing.UIManager;

public class Help {

  public static void main(String[] args) throws Exception {
    try {
      UIManager.setLookAndFeel (UIManager.getSystemLookAndFeelClassName());
      int port = Integer.parseInt (args[0]);
      Socket socket = new Socket (InetAddress.getLocalHost(), port);
      ObjectOutputStream oostr = new ObjectOutputStream (socket.getOutputStream());
      // Flushing the header first lets a peer's ObjectInputStream constructor read it instead of
      // waiting.
      oostr.flush();
      ObjectInputStream oistr = new ObjectInputStream (socket.getInputStream());
      while (true) {
        String helpSet = oistr.readUTF();
        String helpID = oistr.readUTF();
        String[] helpArgs = new String [] { "-helpset", helpSet };
        JHLauncher launcher = new JHLauncher (helpArgs, helpID, null);
        long windowID = launcher.getToplevelWindow();
        oostr.writeLong (windowID);
        oostr.flush();
      }
    }
    catch (Exception ex) {
      // Any failure, including the peer closing the stream, exits with status -1.
      System.exit (-1);
    }
  }

}
