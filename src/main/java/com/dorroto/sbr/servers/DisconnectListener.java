package com.dorroto.sbr.servers;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;

/**
 * Disconnects this frame.
 *
 */
public class DisconnectListener implements EventListener {
  // -------------------
  // -- variables
  private Element listenerData;
  private Element frameProps;
  private Element connectButtonProps;
  private Element disconnectButtonProps;
  private Element statusTextAreaProps;
  private String treeNavigableAttribute;
  private String connectedFlagXPath;
  private String lastRefreshedItemXPath;
  private String isUserAuthenticatedXPath;

  //-------------------
  /**
   * Constructor of the DisconnectListener class.
   *
   * @param listenerData  the data which goes with this listener.
   * @param frame  the JRADFrame associated with this listener.
   * @param connectButton  the "connect" button on the GUI.
   * @param disconnectButton  the "disconnect" button on the GUI.
   * @param statusTextArea  the "status" text area on the GUI.
   */
  public DisconnectListener( Element listenerData,
                             Element frame,
                             Element connectButton, Element disconnectButton,
                             Element statusTextArea ) {
    this.listenerData = listenerData;
    // The properties elements are looked up once here. Later changes to which child is named
    // "properties" are not seen.
    frameProps = XUI.getChildElement( frame, "properties" );

    // store props for all buttons/text areas whose props will change when
    // we disconnect
    connectButtonProps    = XUI.getChildElement( connectButton, "properties" );
    disconnectButtonProps = XUI.getChildElement( disconnectButton, "properties" );
    statusTextAreaProps   = XUI.getChildElement( statusTextArea, "properties" );

    // store attributes we need when we disconnect
    treeNavigableAttribute = listenerData.getAttribute( "treeNavigableAttributeName" );
    connectedFlagXPath = listenerData.getAttribute( "connectedFlagItem" );
    lastRefreshedItemXPath = listenerData.getAttribute( "lastRefreshedItem" );
    isUserAuthenticatedXPath = listenerData.getAttribute( "isUserAuthenticated" );
  }

  //-------------------
  /**
   * Marks the frame as disconnected and updates the buttons and status text.
   */
  public void handleEvent( Event evt ) {
    try {

      // mark the tree node on this window as not navigable
      frameProps.setAttribute( treeNavigableAttribute, "false" );

      // update "connected flag" in model
      Element connectedFlagElement = (Element)XUIPath.getNode( (Element)evt.getTarget(), connectedFlagXPath );
      connectedFlagElement.setAttribute( "value", "false" );

      // clear the "last refreshed" item
      Element lastRefreshedItem = (Element)XUIPath.getNode( (Element)evt.getTarget(), lastRefreshedItemXPath );
      // Only this item is optional. A missing connected flag or authenticated item throws, and the
      // steps after it are skipped. Steps already done stay applied.
      if ( lastRefreshedItem != null ) {
        lastRefreshedItem.setAttribute( "value", "" );
      }

      // reset window title to default
      frameProps.setAttribute( "Title", listenerData.getAttribute( "defaultWindowTitle" ) );

      // enable/disable all appropriate pieces of the GUI
      connectButtonProps.setAttribute( "Enabled", "true" );
      disconnectButtonProps.setAttribute( "Enabled", "false" );
      statusTextAreaProps.setAttribute( "Text", "Not connected." );

      // update model field for access control purposes
      Element isUserAuthenticatedElement = (Element)XUIPath.getNode( (Element)evt.getTarget(), isUserAuthenticatedXPath );
      isUserAuthenticatedElement.setAttribute( "value", "false" );

    } catch ( Exception ex ) {
      ex.printStackTrace();
    }
  }

} // class DisconnectListener
