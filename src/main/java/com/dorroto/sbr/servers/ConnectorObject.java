package com.dorroto.sbr.servers;

/**
 * Server-specific information passed to the Connector object, which is used
 *  among other things to connect to the JRAD server.  "ConnectorObject"
 *  is a bit of a misnomer; this class simply stores configuration details
 *  such as XUI model names, XPaths, etc.
 * <p>
 * Any class that needs to know any of this information can query this class
 *  (via its accessor methods) for the information that it needs.
 *
 */
public class ConnectorObject {

  /**
   * Every field is set once in the constructor and never changed. Values are stored without null
   * checks and handed to callers as given.
   */
  private String treeNavigableAttribute;
  /**
   * The element at this path gets its "value" attribute set to "true" or "false" by Connector and
   * DisconnectListener.
   */
  private String connectedFlagXPath;
  private String defaultWindowTitle;
  /**
   * Connector builds queries as "model('<name>')/<versionInfoTagName>" for the current version. It
   * uses "model('<name>')/<compatibleVersionsPath>/<versionTagName>" for the approved versions.
   */
  private String serverVersionInfoModelName;
  private String clientVersionInfoModelName;
  private String versionTagName;
  private String versionInfoTagName;
  private String compatibleVersionsPath;
  /**
   * Used both as the model's name and as the name of its root element in the title query.
   */
  private String serverStatusModelName;
  private String serverNameAttrib;


  /**
   * @param treeNavigableAttribute  attribute name that XUI can query to determine if the
   *  connection is in a state which allows "monitoring".
   * @param connectedFlagXPath  XPath at which an item that holds a boolean value that
   *  identifies whether the GUI is connected to a server.
   * @param defaultWindowTitle  default title bar text when the window is disconnected.
   * @param serverVersionInfoModelName  name of the model that holds the server's current version and a list of compatible versions.
   * @param clientVersionInfoModelName  name of the model that holds the client's current version and a list of compatible versions
   * @param versionTagName  name of the tag that identifies a "server/client version" tag.
   * @param versionInfoTagName  name of the tag that identifies a tag which contains the server's/client's current version number.
   * @param compatibleVersionsPath  path to the "server/client compatible versions" tag.
   * @param serverStatusModelName  model that contains the status info from which the name of the server is retrieved
   * @param serverNameAttrib  attribute containing the name of the JRAD server in the tag returned by serverStatusModel.
   */
  public ConnectorObject( String treeNavigableAttribute,
                          String connectedFlagXPath,
                          String defaultWindowTitle,
                          String serverVersionInfoModelName,
                          String clientVersionInfoModelName,
                          String versionTagName,
                          String versionInfoTagName,
                          String compatibleVersionsPath,
                          String serverStatusModelName,
                          String serverNameAttrib ) {
    this.treeNavigableAttribute     = treeNavigableAttribute;
    this.connectedFlagXPath         = connectedFlagXPath;
    this.defaultWindowTitle         = defaultWindowTitle;
    this.serverVersionInfoModelName = serverVersionInfoModelName;
    this.clientVersionInfoModelName = clientVersionInfoModelName;
    this.versionTagName             = versionTagName;
    this.versionInfoTagName         = versionInfoTagName;
    this.compatibleVersionsPath     = compatibleVersionsPath;
    this.serverStatusModelName      = serverStatusModelName;
    this.serverNameAttrib           = serverNameAttrib;
  }

  public String getTreeNavigableAttribute()      { return treeNavigableAttribute;      }
  public String getConnectedFlagXPath()          { return connectedFlagXPath;          }
  public String getDefaultWindowTitle()          { return defaultWindowTitle;          }
  public String getServerVersionInfoModelName()  { return serverVersionInfoModelName;  }
  public String getClientVersionInfoModelName()  { return clientVersionInfoModelName;  }
  public String getVersionTagName()              { return versionTagName;              }
  public String getVersionInfoTagName()          { return versionInfoTagName;          }
  public String getCompatibleVersionsPath()      { return compatibleVersionsPath;      }
  public String getServerStatusModelName()       { return serverStatusModelName;       }
  public String getServerNameAttrib()            { return serverNameAttrib;            }


} // class ConnectorObject
