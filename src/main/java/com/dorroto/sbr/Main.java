package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;

public class Main
{
    public static void main(String[] argv)
    {
        // All startup is handed to XUI with the same arguments.
        XUI.main(argv);
    }
}
