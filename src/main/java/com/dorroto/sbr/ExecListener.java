/*
 * When the event fires, opens the listener data's "execCommand" through BrowserLauncher if
 * present. Otherwise it opens URLPrefix + path value + "/" + subPath value, so prefix "p:", path
 * "a" and subPath "b" give "p:a/b".
 */
package com.dorroto.sbr;

import com.dorroto.util.BrowserLauncher;
import com.interdim.funk.xui.ui.listeners.XUIListener;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

public class ExecListener extends XUIListener
{
  private Element listenerData;
  private String URLPath;
  
  public ExecListener(Element listenerData)
  {
    super(listenerData);
    this.listenerData = listenerData;
  }

  public ExecListener(Element listenerData, Element path, Element subPath)
  {
    this(listenerData);
    
    URLPath = listenerData.getAttribute("URLPrefix") + path.getAttribute("value") + "/" + subPath.getAttribute("value");
  }
  
  public void handleEvent(Event evt)
  {
    try
    {
      if (listenerData.hasAttribute("execCommand"))
        BrowserLauncher.openURL(listenerData.getAttribute("execCommand"));
      else
        BrowserLauncher.openURL(URLPath);
      
      // The inherited handler runs only after openURL returns normally, and an exception from
      // openURL skips it.
      super.handleEvent(evt);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
