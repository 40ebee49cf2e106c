/*
 * Validates the fields of a proxy-target dialog and writes normalized values back into item
 * elements under the listener data before the dialog may close. The single static method reads
 * each control's "properties" element and checks the name, IP address, accounting request methods,
 * authentication port and accounting port, in that order. On the first failure it shows an error
 * pane owned by the parent dialog, moves keyboard focus to the offending control and returns
 * false. Each item element it writes is found by an XPath built from the items path plus an item
 * name taken from a listenerData attribute.
 */
package com.dorroto.sbr.proxyTargets;

import com.dorroto.sbr.CloseDialogWithMaskedPasswordListener;
import com.dorroto.sbr.SBRUtils;
import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.XUIPath;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUIDialog;
import com.interdim.funk.xui.ui.XUIDialogOptionPane;
import com.interdim.funk.xui.ui.XUIIPTextField;

import java.awt.Component;
import java.net.InetSocketAddress;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 * Declared abstract and given only a static method, so it is used without being instantiated.
 */
public abstract class ProxyTargets
  {
  /**
   * Returns true only when every check passes; item values may already have been changed even when
   * it returns false. The password, forward and record arguments are already "properties"
   * elements, while the other control arguments are control elements whose "properties" child is
   * read here.
   */
  public static boolean checkDialogValues( Element listenerData,
                                           Element nameControl,
                                           Element ipAddressControl,
                                           Element diffAcctSecretCheckboxControl,
                                           Element authPortCheckboxControl,
                                           Element acctPortCheckboxControl,
                                           Element authPortControl,
                                           Element acctPortControl,
                                           Element passwordControlProperties,
                                           Element forwardControlProperties,
                                           Element recordControlProperties,
                                           Element parentDialog )
    {
    try
      {
      // With items="/d/items" the path becomes "/d/items/item"; with no items attribute and
      // dialog="/d" it becomes "/d/items/item".
      String itemsXPath = null;

      //use the "items" attribute when present, otherwise derive the item path from the "dialog" attribute
      if( listenerData.hasAttribute( "items" ) )
        itemsXPath = listenerData.getAttribute( "items" ) + "/item";
      else
        {
        String dialogXPath  = listenerData.getAttribute( "dialog" );
        itemsXPath = dialogXPath + "/items/item";
        }

      // The bridge maps the dialog element to its Swing object, which later owns the error pane.
      XUI xui = XUI.getXUI( parentDialog );
      Bridge bridge = Bridge.getOrCreateBridge( parentDialog, xui );
      XUIDialog parent =  (XUIDialog)bridge.getObject();
      Element parentProps = XUI.getChildElement( parentDialog, "properties" );
      // An empty string means no error so far; every check tests or sets this value.
      String errorMessage = "";

      // Every branch that sets an error message also sets this, so the focus request after the
      // error pane always has a target.
      Component focusOn = null;

      //validation stops at the first error found
      validation:
      if( errorMessage.equals( "" ) )
        {
        // The label on the enclosing if lets each failing check jump straight to the result
        // handling with break validation.
        Element  nameControlProperties = XUI.getChildElement( nameControl, "properties" );
        String name = nameControlProperties.getAttribute( "Text" );

        // The name "<ROAMING>" skips address validation and clears both address items; the
        // request-method and port checks still follow.
        if( "<ROAMING>".equals( name ) )
          {
          String addressAttributeName = listenerData.getAttribute( "ipv4AddressAttribute" );
          // For example, items path "/d/items/item" and attribute value "addr4" give
          // "/d/items/item[@name='addr4']".
          String path = itemsXPath + "[@name='" + addressAttributeName + "']";
          Element addressItem = (Element)XUIPath.getNode( listenerData, path );
          addressItem.setAttribute( "value", "" );

          addressAttributeName = listenerData.getAttribute( "ipv6AddressAttribute" );
          path = itemsXPath + "[@name='" + addressAttributeName + "']";
          addressItem = (Element)XUIPath.getNode( listenerData, path );
          addressItem.setAttribute( "value", "" );
          }
        else
          {
          if( name.equals( "" ) )
            {
            errorMessage = "Please enter a name for this Proxy Target.";
            // Focus goes to the name control, bridged with that control's own XUI instance.
            bridge = Bridge.getOrCreateBridge( nameControl, XUI.getXUI( nameControl ) );
            focusOn = (Component)bridge.getObject();
            break validation;
            }
          else
            {
            bridge = Bridge.getOrCreateBridge( ipAddressControl, xui );
            XUIIPTextField ipAddrControl = (XUIIPTextField)bridge.getObject( );

            boolean blankIPv6Interface = false;

            // In IPv6 mode a blank address is accepted without an error and leaves both address
            // items untouched, unlike the IPv4 branch below.
            if( ipAddrControl.isIPv6Address( ) )
              {
              String address = ipAddrControl.getText( );
              address = address.trim( );

              if( !address.equals( "" ) )
                {
                blankIPv6Interface = false;

                try
                  {
                  // The converted address goes into the IPv6 item and the IPv4 item is cleared;
                  // any exception from conversion or item lookup is reported as an invalid
                  // address.
                  String ipv6addr = SBRUtils.getIPv6Address( address );
                  String addressAttribName = listenerData.getAttribute("ipv4AddressAttribute");
                  String path = itemsXPath + "[@name='" + addressAttribName + "']";
                  Element item = (Element)XUIPath.getNode( listenerData, path );
                  item.setAttribute( "value", "" );

                  addressAttribName = listenerData.getAttribute( "ipv6AddressAttribute" );
                  path = itemsXPath + "[@name='" + addressAttribName + "']";
                  item = (Element)XUIPath.getNode( listenerData, path );
                  item.setAttribute( "value", ipv6addr );
                  }
                catch( Exception ex )
                  {
                  errorMessage = "Please enter a valid IP address.";
                  bridge = Bridge.getOrCreateBridge( ipAddressControl, XUI.getXUI( ipAddressControl ) );
                  focusOn = (Component)bridge.getObject();
                  break validation;
                  }
                }
              else
                blankIPv6Interface = true;
              }
            else
              {
              String address = ipAddrControl.getText( );
              address = address.trim( );

              if( address == null
              ||  address.equals( "" ) )
                {
                errorMessage = "Please enter an IP address.";
                bridge = Bridge.getOrCreateBridge( ipAddressControl, XUI.getXUI( ipAddressControl ) );
                focusOn = (Component)bridge.getObject();
                break validation;
                }
              else
                {
                try
                  {
                  // The IPv4 result is only validated and discarded; this branch writes nothing to
                  // the IPv4 item and only clears the IPv6 item.
                  SBRUtils.getIPv4Address( address );
                  String addressAttribName = listenerData.getAttribute( "ipv6AddressAttribute" );
                  String path = itemsXPath + "[@name='" + addressAttribName+ "']";
                  Element item = (Element)XUIPath.getNode( listenerData, path );
                  item.setAttribute( "value", "" );
                  }
                catch( Exception ex )
                  {
                  errorMessage = "Please enter a valid IP address.";
                  bridge = Bridge.getOrCreateBridge( ipAddressControl, XUI.getXUI( ipAddressControl ) );
                  focusOn = (Component)bridge.getObject();
                  break validation;
                  }
                }
              }
            }
          }

        //if an IP address was entered correctly, check the request methods.
        if( forwardControlProperties.getAttribute( "Selected" ).equals( "false" )
        &&  recordControlProperties.getAttribute( "Selected" ).equals( "false" ) )
          {
          // When neither the forward nor the record box is selected, this error ends the checks,
          // because the secret and port checks sit in the else branch.
          errorMessage = "Please check at least one accounting requests method.";
          if( !errorMessage.equals( "" ) )
            {
            // The parent of the forward properties element is the forward control itself, so that
            // control receives focus.
            bridge = Bridge.getOrCreateBridge( (Element)forwardControlProperties.getParentNode(), XUI.getXUI( ipAddressControl ) );
            focusOn = (Component)bridge.getObject();
            }
          }
        else
          {
          String dialogTitle = parentProps.getAttribute( "Title" );

          // matches() must cover the whole title, so "Edit Proxy Target" or "Paste Target"
          // triggers the modified-password check, while a title that only contains "Edit" later on
          // does not.
          if( dialogTitle.matches( "Edit.*" ) || dialogTitle.matches( "Paste.*" ) )
            {
            // The listener data is passed both as the first and the last argument.
            CloseDialogWithMaskedPasswordListener.CheckForModifiedPasswords( listenerData,
                                                                             passwordControlProperties,
                                                                             listenerData );
            }

          Element diffAcctSecretCheckboxControlProperties = XUI.getChildElement( diffAcctSecretCheckboxControl, "properties" );

          //if user checked the 'use different accounting requests secret' check box, then keep the values they entered.
          if( diffAcctSecretCheckboxControlProperties.getAttribute( "Selected" ).equals( "false" ) )
            {
            // With the box unchecked, both secret items are cleared; for attribute value
            // "AcctSecret" their names are "cleartextAcctSecret" and "encryptedAcctSecret".
            String acctSharedSecretAttribName = listenerData.getAttribute( "acctSecretAttribute" );
            String path = itemsXPath + "[@name='cleartext" + acctSharedSecretAttribName + "']";
            Element acctSecretItem = (Element)XUIPath.getNode( listenerData, path );

            // Either item may be absent, and an absent item is skipped rather than written.
            if( acctSecretItem != null )
              acctSecretItem.setAttribute( "value", "" );

            path = itemsXPath + "[@name='encrypted" + acctSharedSecretAttribName + "']";
            acctSecretItem = (Element)XUIPath.getNode( listenerData, path );

            if( acctSecretItem != null )
              acctSecretItem.setAttribute( "value", "" );
            }

          Element authPortCheckboxControlProperties = XUI.getChildElement( authPortCheckboxControl, "properties" );

          Element authPortControlProperties = XUI.getChildElement( authPortControl, "properties" );
          String authPortAttribName = listenerData.getAttribute( "authPortAttribute" );
          // The same path variable is reused below for the accounting port item.
          String path = itemsXPath + "[@name='" + authPortAttribName + "']";
          Element authPortItem = (Element)XUIPath.getNode( listenerData, path );

          //if user checked the 'send authentication requests to this port' checkbox
          if( authPortCheckboxControlProperties.getAttribute( "Selected" ).equals( "true" ) )
            {
            // A checked box with a valid port leaves the port item unchanged; a blank port or an
            // unchecked box stores "0".
            String port = authPortControlProperties.getAttribute( "Text" );
            port = port.trim( );

            if( port != null
            &&  !port.equals( "" ) )
              {
              try
                {
                // The socket address is built only so that its constructor rejects ports outside 0
                // to 65535; for example "70000" gives the range error, "abc" the integer error.
                InetSocketAddress addr = new InetSocketAddress( Integer.parseInt( port ) );
                }
              catch( NumberFormatException nfe )
                {errorMessage = "Authentication port is not a valid integer.";}
              catch( IllegalArgumentException iae )
                {errorMessage = "Authentication port is out of range - please enter a value between 0 and 65535, inclusive.";}

              if( !errorMessage.equals( "" ) )
                {
                bridge = Bridge.getOrCreateBridge( authPortControl, XUI.getXUI( authPortControl ) );
                focusOn = (Component)bridge.getObject();
                // Breaking here skips the accounting port check, so only the first port error is
                // shown.
                break validation;
                }
              }
            else
              authPortItem.setAttribute( "value", "0" );
            }
          else
            authPortItem.setAttribute( "value", "0" );

          //if user checked the 'send accounting requests to this port' checkbox, and no previous error was found,
          //validate the accounting port for correct values
          Element acctPortCheckboxControlProperties = XUI.getChildElement( acctPortCheckboxControl, "properties" );
          Element acctPortControlProperties = XUI.getChildElement( acctPortControl, "properties" );
          String acctPortAttribName = listenerData.getAttribute( "acctPortAttribute" );
          path = itemsXPath + "[@name='" + acctPortAttribName + "']";
          Element acctPortItem = (Element)XUIPath.getNode( listenerData, path );

          // Mirrors the authentication port logic, using the acctPortAttribute item.
          if( acctPortCheckboxControlProperties.getAttribute( "Selected" ).equals( "true" ) )
            {
            String port = acctPortControlProperties.getAttribute( "Text" );
            port = port.trim( );

            if( port != null
            &&  !port.equals( "" ) )
              {
              try
                {
                InetSocketAddress addr = new InetSocketAddress( Integer.parseInt( port ) );
                }
              catch( NumberFormatException nfe )
                {errorMessage = "Accounting port is not a valid integer.";}
              catch( IllegalArgumentException iae )
                {errorMessage = "Accounting port is out of range - please enter a value between 0 and 65535, inclusive.";}

              // No break is needed because this is the last check; control reaches the result
              // handling anyway.
              if( !errorMessage.equals( "" ) )
                {
                bridge = Bridge.getOrCreateBridge( acctPortControl, XUI.getXUI( acctPortControl ) );
                focusOn = (Component)bridge.getObject();
                }
              }
            else
              acctPortItem.setAttribute( "value", "0" );
            }
          else
            acctPortItem.setAttribute( "value", "0" );
          }
        }

      // Success is decided only by whether any check set an error message.
      if( errorMessage.equals( "" ) )
        return true;
      else
        {
        // The error pane uses the parent dialog's title and is owned by the parent's Swing object.
        XUIDialogOptionPane.createDialog( errorMessage,
                                          JOptionPane.ERROR_MESSAGE,
                                          JOptionPane.DEFAULT_OPTION,
                                          parentProps.getAttribute( "Title" ),
                                          parent );
        // Focus moves after the pane is created, so the user lands on the field to correct.
        focusOn.requestFocusInWindow( );

        return false;
        }
      }
    catch( Exception e )
      {
      // Any other exception, such as a failed cast of a control object, is printed and treated as
      // a failed validation without showing an error pane.
      e.printStackTrace( );
      return false;
      }
    }
  }
