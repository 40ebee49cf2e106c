/*
 * Edit listener that refuses to open its dialog while the attributes table's properties carry
 * Enabled="false".
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.listeners.XUIEditListener;

import org.w3c.dom.Element;

public class SBREditListener extends XUIEditListener
  {
  //------------------------------------------------------------------
  //  Data
  //------------------------------------------------------------------

  private Element listenerData;
  private Element tableProperties;


  //------------------------------------------------------------------
  //  Constructors
  //------------------------------------------------------------------

  public SBREditListener(Element listenerData, Element attributesTable)
    {
        super(listenerData);

        // The properties element is fetched once here and read again on every isDialogExist call.
        tableProperties = XUI.getChildElement(attributesTable, "properties");
    }


  //------------------------------------------------------------------
  //  Public Methods
  //------------------------------------------------------------------

  public boolean isDialogExist()
    {
    // If the table is disabled, don't do anything
    if ("false".equals(tableProperties.getAttribute("Enabled")))
      {
      // Only the exact value "false" blocks; a missing or empty Enabled defers to the superclass.
      return false;
      }

    return super.isDialogExist();
    }
  }
