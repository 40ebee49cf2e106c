package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;

public class Main
{
    public static void main(String[] argv)
    {
        // The arguments after the document and element are the connect's, as SBR keeps them for
        // RSAConnectListener; all startup is handed to XUI with the same arguments.
        SBR.arguments = java.util.Arrays.copyOfRange(argv, Math.min(2, argv.length), argv.length);
        XUI.main(argv);
    }
}
