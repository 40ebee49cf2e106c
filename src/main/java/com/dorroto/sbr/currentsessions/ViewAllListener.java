/*
 * Refreshes a view after pointing a named mapping at a fixed base URL. The mapping element is
 * looked up on the first refresh, cached, and has its to attribute set to baseURL before the
 * inherited refresh loads model data.
 */
package com.dorroto.sbr.currentsessions;

import com.interdim.funk.xui.ui.listeners.XUIRefreshListener;

import org.w3c.dom.Element;

public class ViewAllListener extends XUIRefreshListener
{
  private String mappingString;
  private Element mappingElement;
  private String baseURL;

  public ViewAllListener(Element listenerData, Element frame)
  {
    super(listenerData, frame);
    this.mappingString = listenerData.getAttribute("mapping");
    this.baseURL = listenerData.getAttribute("baseURL");
  }

  public boolean getModelData()
  {
      // Any failure, such as a lookup that yields no mapping, is printed and reported as false.
      try
      {
          if(mappingElement == null)
              mappingElement = getXUI().lookupMapping(getTarget(), mappingString);
          mappingElement.setAttribute("to", baseURL);
          return super.getModelData();
      }
      catch(Exception e)
      {
          e.printStackTrace();
          return false;
      }
  }
}
