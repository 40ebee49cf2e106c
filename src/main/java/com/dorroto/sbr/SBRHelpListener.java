package com.dorroto.sbr;

import com.interdim.funk.xui.ui.listeners.HelpListener;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * This is a helpview listener, specific for SBR.
 */
public class SBRHelpListener extends HelpListener {

    /**
     * The dictionary of dialogs to help topic mappings to launch in each dialog
     */
    private final static Map mappings = new HashMap( 12 );

    static {
        // Keys must match dialog names exactly, case included. The main window entry is also the
        // fallback below, so it must stay.
        mappings.put( "Steel-Belted Radius", "IDH_WINDOW_MAIN" );
        mappings.put( "Server Connection", "IDH_WINDOW_SERVERS" );
        mappings.put( "RADIUS Clients", "IDH_WINDOW_RADIUSCLIENTS" );
        mappings.put( "Users", "IDH_WINDOW_USERS" );
        mappings.put( "Profiles", "IDH_WINDOW_PROFILES" );
        mappings.put( "Proxy Targets", "IDH_WINDOW_PROXYTARGETS" );
        mappings.put( "Tunnels", "IDH_WINDOW_TUNNELS" );
        mappings.put( "Address Pools", "IDH_WINDOW_ADDRESSPOOLS" );
        mappings.put( "Administrators", "IDH_WINDOW_ADMINISTRATORS" );
        mappings.put( "Authentication Policies", "IDH_WINDOW_AUTHENTICATIONPOLICIES" );
        mappings.put( "Statistics", "IDH_WINDOW_STATISTICS" );
        mappings.put( "Reports", "IDH_WINDOW_REPORTS" );
    }

    /**
     * Creates a new instance of SBRHelpListener
     * @param listenerData The listener data.
     * @param frame The frame element.
     */
    public SBRHelpListener( final Element listenerData, final Element frame ) {
        super( listenerData, frame );
    }

    /**
     * Maps the dialog name to its help ID and launches help with it,
     * falling back to the main window's help ID.
     *
     * @param dialog The dialog used to bring up help.
     */
    public void launchHelpDialog( final String dialog ) {
        // Unknown names, and null, open the main window's help topic.
        if( mappings.containsKey( dialog ) ){
            super.launchHelpDialog( (String) mappings.get( dialog ) );
        } else {
            super.launchHelpDialog( (String) mappings.get( "Steel-Belted Radius" ) );
        }
    }
}
