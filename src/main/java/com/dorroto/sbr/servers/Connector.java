package com.dorroto.sbr.servers;

import com.dorroto.logging.Level;
import com.dorroto.logging.Logger;
import com.dorroto.net.tls.TLSException;
import com.dorroto.sbr.SBRTreeFrame;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.jrad.protocol.Protocol;
import com.interdim.jrad.protocol.ProtocolConnectionForGet;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helper class which performs XML-based operations that are needed
 * when connecting to a JRAD server.
 */
public class Connector {

  private static final Logger logger = Logger.getLogger(Connector.class.getName());


  // -----------------------------------------------
  // -- private parameters
  private String hostAddress;
  private int port;

  private Element accessControlModel;
  private Element dependencyModel;

  private Element parentFrame;
  private ConnectorObject connectorObject;
  private SBRTreeFrame parent;

  private Protocol protocol;


  // ----------------------------------------------------------------
  // -- ERROR CODES
  // ----------------------------------------------------------------
  public static final int SUCCESS = 0;
  public static final int VERSION_MISMATCH = 1;
  public static final int CONNECTION_REFUSED = 2;
  public static final int BAD_USERNAME_PASSWORD = 3;
  public static final int AUTHENTICATION_TYPE_MISMATCH = 4;
  public static final int NO_ACCESS = 5;
  public static final int INVALID_HOSTNAME = 6;
  public static final int UNKNOWN_ERROR = 7;
  public static final int SERVICE_REFUSED = 8;
  public static final int BAD_SERVER_FAMILY = 9;
  public static final int PERMISSION_DENIED = 10;

  /**
   * @param parent  object that creates this object.
   * @param frame  JRADFrame (external representation) object associated with this class.
   * @param port  port number of the server.
   * @param dependencyModel  anything needed by this connection.  Invalidating this model
   *                         causes this GUI to "clean house", removing anything dependent
   *                         on the server.
   * @param accessControlModel  access control model.
   * @param connectorObject  contains custom information needed by this connector.
   */
  public Connector( SBRTreeFrame parent, Element frame, int port, Element dependencyModel, Element accessControlModel, ConnectorObject connectorObject ) {
    this.port = port;
    this.parent = parent;
    this.parentFrame = frame;
    this.dependencyModel = dependencyModel;
    this.accessControlModel = accessControlModel;
    this.connectorObject = connectorObject;
  }

  /**
   * Attempts to authenticate the specified username/password pair.  If this method
   *  returns normally, the authentication was a success.  If this method throws an
   *  Exception, an authentication error occurred, and the error code and description
   *  have been reported to the error handler.
   *
   * @param errorHandler  receives the error code and description if authentication fails.
   *  If the exception's cause is a TLSException with an error code set, that code is
   *  mapped to one of this class's error codes.
   * @param hostAddress  host at which to connect.
   * @param username  username to be used during authentication.
   * @param password  password to be used during authentication.
   * @param certificateBytes  certificate to be used during authentication, or null.
   * @exception Exception thrown if a connection error occurs.
   */
  public void authenticate( ErrorHandler errorHandler, String hostAddress,
                            String username, String password, byte[] certificateBytes ) throws Exception {
    this.hostAddress = hostAddress;
    ProtocolConnectionForGet connection = null;
    Exception exception = null;
    try {
      // A new protocol object is made for each attempt and published under the lock, so
      // interrupt() can abort this attempt from another thread.
      synchronized ( this ) { protocol = Protocol.newInstance( "xdb" ); }
      // Any connection the protocol already holds for this host and port is aborted and flushed
      // before the status request is made.
      protocol.abortConnection( hostAddress, port );
      protocol.flushConnection( hostAddress, port );
      // The server status report is fetched only to test the credentials; its content is read and
      // discarded.
      ProtocolConnectionForGet c = protocol.doGet( protocol.newURL( "//" + hostAddress + ":" + port +
                                                                    "/reports/serverStatus/" ) );
      Map properties = new HashMap();
      properties.put( "username", username );
      properties.put( "password", password );
      properties.put( "timeoutOnIdle", Boolean.FALSE );
      if ( certificateBytes != null ) {
        properties.put( "certificateBytes", certificateBytes );
      }
      c.setProperties( properties );
      c.open();
      // connection is assigned only after open() returns, so close() below runs only for a
      // connection that opened.
      connection = c;
      InputStream istream = null;
      istream = connection.getInputStream();
      byte[] buf = new byte[4096];
      while ( istream.read( buf ) >= 0 ) ;
    } catch ( Exception ex ) { exception = ex; }
    if ( connection != null ) {
      // A failure on close replaces any exception caught above, so that is the one reported.
      try { connection.close(); } catch ( Exception ex ) { exception = ex; }
    }
    synchronized ( this ) {
      // Cleared under the same lock so interrupt() does nothing once this attempt is over.
      protocol = null;
    }
    if ( exception != null ) {
      // Only the direct cause is examined; a TLSException nested deeper falls through to the
      // generic message below.
      if ( exception.getCause() instanceof TLSException ) {
        TLSException tlsException = (TLSException)exception.getCause();
        if ( tlsException.isErrorCodeSet() ) {
          // TLS codes not listed below are reported as UNKNOWN_ERROR, and even code 0 still ends
          // with the exception rethrown.
          int errorCode = UNKNOWN_ERROR;
          String message = tlsException.getMessage();
          switch ( tlsException.getErrorCode() ) {
            case -253 :  errorCode = BAD_SERVER_FAMILY;               break;
            case -252 :  errorCode = BAD_USERNAME_PASSWORD;           break;
            case -251 :  errorCode = SERVICE_REFUSED;                 break;
            case -250 :  errorCode = PERMISSION_DENIED;               break;
            case -249 :  errorCode = AUTHENTICATION_TYPE_MISMATCH;    break;
            case 0 :     errorCode = SUCCESS;                         break;
            default :                                                 break;
          }
          errorHandler.setErrorCode( errorCode );
          errorHandler.setErrorDescription( message );
          throw exception;
        }
      }
      XUI xui = XUI.getXUI( parentFrame );
      String message = xui.getCommunicationErrorRootCauseShortDescription( exception );
      // A null root-cause description is read as rejected credentials; any other description is
      // shown with CONNECTION_REFUSED.
      if ( message == null ) {
        message = "Incorrect username/password";
        errorHandler.setErrorCode( BAD_USERNAME_PASSWORD );
      } else {
        errorHandler.setErrorCode( CONNECTION_REFUSED );
      }
      errorHandler.setErrorDescription( message );
      throw exception;
    }
  }

  /**
   * Stops any attempts to connect to the host.  Has no effect if the host
   *  is not trying to connect.
   */
  public void interrupt() {
    synchronized ( this ) {
      // protocol is non-null only while authenticate() is in progress, so outside that window this
      // call does nothing.
      if ( protocol != null ) {
        try {
          protocol.abortConnection( hostAddress, port );
        } catch ( Exception ex ) {
          logger.log( Level.WARNING, "Exception when cancelling", ex );
        }
      }
    }
  }

  /**
   * Checks version compatibility and access rights, then marks this window as
   *  connected.  The outcome is reported through the error handler.
   */
  public void connect( ErrorHandler errorHandler ) {
    XUI xui = XUI.getXUI( parentFrame );
    // Invalidated first, so state that depends on the server is dropped before any check can fail.
    xui.invalidateModel( dependencyModel );
    if ( ! checkVersionCompatibility( errorHandler ) ) {
      // Every failure path in this method calls disconnect() to put the window back in the
      // not-connected state.
      disconnect();
      return;
    }
    Element statusModel = null;
    try {

      // fully populate access control model
      xui.getModelData( accessControlModel );

      // "fully populate" server status model
      String serverStatusModelName = connectorObject.getServerStatusModelName();
      statusModel = XUI.lookupModel( parentFrame, serverStatusModelName );
      xui.getModelData( statusModel );

      // Access is decided only after both the access control and status models are loaded.
      if ( ! parent.computeAccessControl( accessControlModel ) ) {
        disconnect();
        errorHandler.setErrorDescription( "You do not have permission to access this server." );
        errorHandler.setErrorCode( NO_ACCESS );
        return;
      }
    } catch ( Exception ex ) {
      // An exception here disconnects and reports its cause as UNKNOWN_ERROR.
      disconnect();
      errorHandler.setErrorDescription( xui.getCommunicationErrorRootCauseShortDescription( ex ) );
      errorHandler.setErrorCode( UNKNOWN_ERROR );
      return;
    }
    parent.getTree().repaint();

    // mark the tree node on this window as navigable
    String treeNavigableAttribute = connectorObject.getTreeNavigableAttribute();
    Element frameProps = XUI.getChildElement( parentFrame, "properties" );
    frameProps.setAttribute( treeNavigableAttribute, "true" );

    // set title
    Element statusModelElement = null;
    try {
      String serverStatusModelName = connectorObject.getServerStatusModelName();
      // With a status model named "status" the query is "model('status')/status"; the model name
      // is also its root element name.
      String query = "model('" + serverStatusModelName + "')/" + serverStatusModelName;
      statusModelElement = (Element)XUIPath.getNode( parentFrame, query );
    } catch ( Exception ex ) {
      logger.log( Level.SEVERE, "Unexpected exception", ex );
      disconnect();
      return;
    }
    frameProps.setAttribute( "Title", statusModelElement.getAttribute( connectorObject.getServerNameAttrib() ) );

    // mark this window as connected
    String connectedFlagXPath = connectorObject.getConnectedFlagXPath();
    Element connectedFlagElement = null;
    try { connectedFlagElement = (Element)XUIPath.getNode( parentFrame, connectedFlagXPath ); }
    catch ( Exception ex ) {
      logger.log( Level.SEVERE, "Unexpected exception", ex );
      disconnect();
      return;
    }
    connectedFlagElement.setAttribute( "value", "true" );

    // SUCCESS is reported only after the navigable flag, title and connected flag are all set.
    errorHandler.setErrorCode( SUCCESS );
    parent.setConnected( true );

  }

  /**
   * Marks this window as not connected and resets its title.
   */
  public void disconnect() {

    // mark the tree node on this window as not navigable
    String treeNavigableAttribute = connectorObject.getTreeNavigableAttribute();
    Element frameProps = XUI.getChildElement( parentFrame, "properties" );
    frameProps.setAttribute( treeNavigableAttribute, "false" );

    // update the item that marks the window as "connected" vs. "not connected"
    String connectedFlagXPath = connectorObject.getConnectedFlagXPath();
    Element connectedFlagElement = null;
    // If the connected flag cannot be found, this returns early and the title is not reset.
    try { connectedFlagElement = (Element)XUIPath.getNode( parentFrame, connectedFlagXPath ); }
    catch ( Exception ex ) {
      logger.log( Level.SEVERE, "Unexpected exception", ex );
      return;
    }
    connectedFlagElement.setAttribute( "value", "false" );

    // reset window title to default
    String defaultWindowTitle = connectorObject.getDefaultWindowTitle();
    frameProps.setAttribute( "Title", defaultWindowTitle );

  }


  // -----------------------------------------------
  // -- version compatibility checking
  // -----------------------------------------------

  /**
   * Checks whether this client and the server are compatible.  The versions are
   *  compatible if they match, or if either side lists the other's version among
   *  its "compatible versions".  Any problem is reported through the error handler.
   */
  private boolean checkVersionCompatibility( ErrorHandler errorHandler ) {
    // Any exception while checking is reported as VERSION_MISMATCH with a generic description.
    try {
      return checkVersionCompatibilityImpl( errorHandler );
    } catch ( Exception ex ) {
      logger.log( Level.SEVERE, "Unexpected exception", ex );
      errorHandler.setErrorDescription( "Exception occurred during version checking.  Could not determine\nwhether this GUI and the server are compatible." );
      errorHandler.setErrorCode( VERSION_MISMATCH );
    }
    return false;
  }

  private boolean checkVersionCompatibilityImpl( ErrorHandler errorHandler ) throws Exception {
    // fully populate server version info model
    XUI xui = XUI.getXUI( parentFrame );
    String serverVersionInfoModelName = null;
    try {
      serverVersionInfoModelName = connectorObject.getServerVersionInfoModelName();
      Element serverVersionInfoModel = XUI.lookupModel( parentFrame, serverVersionInfoModelName );
      xui.getModelData( serverVersionInfoModel );
    } catch ( Exception ex ) {
      // VERSION_MISMATCH is set here without a description.
      errorHandler.setErrorCode( VERSION_MISMATCH );
      return false;
    }
    // fully populate client version info model
    String clientVersionInfoModelName = null;
    try {
      clientVersionInfoModelName = connectorObject.getClientVersionInfoModelName();
      Element clientVersionInfoModel = XUI.lookupModel( parentFrame, clientVersionInfoModelName );
      xui.getModelData( clientVersionInfoModel );
    } catch ( Exception ex ) {
      // VERSION_MISMATCH is set here without a description too.
      errorHandler.setErrorCode( VERSION_MISMATCH );
      return false;
    }

    String versionInfoTagName = connectorObject.getVersionInfoTagName();

    // get current version element
    Element serverVersionInfoModelElement = (Element)XUIPath.getNode( parentFrame, "model('" + serverVersionInfoModelName + "')/" + versionInfoTagName );
    // A non-numeric version attribute throws NumberFormatException, which reaches the catch in
    // checkVersionCompatibility.
    Version currentServerVersion = new Version( serverVersionInfoModelElement );

    Element clientVersionInfoModelElement = (Element)XUIPath.getNode( parentFrame, "model('" + clientVersionInfoModelName + "')/" + versionInfoTagName );
    Version currentClientVersion = new Version( clientVersionInfoModelElement );

    // matching versions, or a developer version on either side, are always compatible
    if ( currentServerVersion.equals( currentClientVersion ) ||
         currentServerVersion.isDeveloperVersion()           ||
         currentClientVersion.isDeveloperVersion() ) {
      parent.setCurrentServerVersion( currentServerVersion );
      return true;
    }

    // try to determine other versions w/ which current version of client is compatible
    String compatibleVersionsPath = connectorObject.getCompatibleVersionsPath();
    String versionTagName = connectorObject.getVersionTagName();
    NodeList clientVersionInfoNodes = XUIPath.getNodes( parentFrame, "model('" + clientVersionInfoModelName + "')/" + compatibleVersionsPath + "/" + versionTagName );
    List clientApprovedServerVersions = makeVersions( clientVersionInfoNodes );
    if ( clientApprovedServerVersions != null &&
         clientApprovedServerVersions.contains( currentServerVersion ) ) {
      parent.setCurrentServerVersion( currentServerVersion );
      return true;
    }

    // try to determine if the server should enable this client
    List serverApprovedClientVersions = makeVersions( XUIPath.getNodes( parentFrame, "model('" + serverVersionInfoModelName + "')/" + compatibleVersionsPath + "/" + versionTagName ) );
    if ( serverApprovedClientVersions != null &&
         serverApprovedClientVersions.contains( currentClientVersion ) ) {
      // All three success paths record the server version, including this one where only the
      // server approves the client.
      parent.setCurrentServerVersion( currentServerVersion );
      return true;
    }

    // generate meaningful error message for the error dialog
    String clientsCompatibleVersions = makeDescription( currentClientVersion, clientApprovedServerVersions );
    String serversCompatibleVersions = makeDescription( currentServerVersion, serverApprovedClientVersions );
    String errorDescription =
      "This client (version " + currentClientVersion + ") is incompatible with the server\n" +
      "to which you're attempting to connect (version " + currentServerVersion + ").\n\n" +
      "Versions with which this client is compatible: " + clientsCompatibleVersions + ".\n\n" +
      "Versions with which the server is compatible: " + serversCompatibleVersions + ".\n\n";
    errorHandler.setErrorDescription( errorDescription );
    errorHandler.setErrorCode( VERSION_MISMATCH );
    return false;
  }

  /**
   * Creates a succinct description of the versions compatible with the specified version.
   *
   * @param currentVersion  current version of a client or server.
   * @param approvedVersions  approved versions to be strung together.
   */
  private String makeDescription( Version currentVersion, List approvedVersions ) {
    // For 3.0.1 with [2.9.0, 2.9.1, 3.0.0] the result is "3.0.1,\n2.9.0, \n2.9.1, and 3.0.0". A
    // line break follows entries 0, 5, 10 and so on. With a single entry no "and" is added.
    String compatibleVersions = currentVersion.toString();
    int size  = (approvedVersions != null) ? approvedVersions.size() : 0;
    for ( int i = 0; i < size; ++i ) {
      if ( i == 0 ) {
        compatibleVersions += ",\n";
      } else if ( i == (size - 1) ) {
        compatibleVersions += "and ";
      }
      compatibleVersions += approvedVersions.get( i );
      if ( i < size - 1 ) {
        compatibleVersions += ", ";
        if ( i % 5 == 0 ) {
          compatibleVersions += "\n";
        }
      }
    }
    return compatibleVersions;
  }

  /**
   * Returns null when there are no nodes. Entries that fail to parse are logged and skipped, so an
   * all-bad list comes back empty, not null.
   */
  private List makeVersions( NodeList nodes ) {
    int length = (nodes != null) ? nodes.getLength() : 0;
    if ( length == 0 ) return null;
    List versions = new ArrayList( length );
    for ( int i = 0; i < length; ++i ) {
      try {
        versions.add( new Version( (Element)nodes.item( i ) ) );
      } catch ( Exception ex ) {
        logger.log( Level.SEVERE, "Unexpected exception", ex );
      }
    }
    return versions;
  }

  /**
   * Each part is -1 when its attribute is empty or missing, and -1 acts as a wildcard in equals().
   */
  public static class Version {

    private String majorString;
    int major = -1;

    private String minorString;
    int minor = -1;

    private String buildString;
    int build = -1;

    Version( Element versionElement ) {
      majorString = versionElement.getAttribute( "major" ).trim();
      if ( majorString != null && majorString.length() > 0 ) {
        // A negative number parses but is then treated like an unset part by equals() and
        // toString().
        major = Integer.parseInt( majorString );
      }
      minorString = versionElement.getAttribute( "minor" ).trim();
      if ( minorString != null && minorString.length() > 0 ) {
        minor = Integer.parseInt( minorString );
      }
      buildString = versionElement.getAttribute( "build" ).trim();
      if ( buildString != null && buildString.length() > 0 ) {
        build = Integer.parseInt( buildString );
      }
    }

    // --------------------------------------------------
    // -- accessors (for reading data)
    public int     getMajor()               { return major;            }
    public int     getMinor()               { return minor;            }
    public int     getBuild()               { return build;            }

    // --------------------------------------------------
    // -- version 0.0.0 marks a developer version
    boolean isDeveloperVersion() {
      // All three parts must be exactly 0; unset parts (-1) do not make a developer version.
      return ( ( major == 0 ) && ( minor == 0 ) && ( build == 0 ) );
    }
    // -- dotted form, with "*" for parts that are not set
    public String toString() {
      StringBuffer buffer = new StringBuffer();
      // The original attribute text is printed, not the parsed int, so "07" stays "07". Major 2
      // with only build 15 gives "2.*.15".
      buffer. append((major >= 0) ? majorString : "*");
      buffer.append('.');
      buffer.append((minor >= 0) ? minorString : "*");
      buffer.append('.');
      buffer.append((build >= 0) ? buildString : "*");
      return buffer.toString();
    }

    public int hashCode() {
      // Constant because wildcard matching lets versions with different fields be equal, and equal
      // objects must share a hash code.
      return 0;
    }

    // -- a part that is not set on either side matches any value
    public boolean equals( Object object ) {
      if ( object instanceof Version ) {
        Version version = (Version)object;
        return ((major < 0 || version.major < 0 || major == version.major) &&
                (minor < 0 || version.minor < 0 || minor == version.minor) &&
                (build < 0 || version.build < 0 || build == version.build));
      } else {
        return false;
      }
    }

  } // class Version

} // class Connector
