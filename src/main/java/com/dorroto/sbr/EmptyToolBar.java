package com.dorroto.sbr;

import com.interdim.funk.xui.ui.XUIToolBar;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * This is a toolbar with no buttons that still retains the height it would
 * have if it contained a single button.
 */
public class EmptyToolBar extends XUIToolBar
{
   public EmptyToolBar()
   {
      // The button is added only to measure the preferred size; any label would do.
      JButton button = new JButton("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
      add(button);
      Dimension preferredSize = getPreferredSize();
      remove(button);
      // Fixing the preferred size keeps the height after the button is gone.
      setPreferredSize(preferredSize);
   }
}
