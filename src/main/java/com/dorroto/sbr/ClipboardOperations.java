package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** 
 * Operations on the clipboard held in a model.
 */
public class ClipboardOperations {
  /**
   * Clears the clipboard, removing its first child.
   * @param model the model containing the clipboard.
   */
  public static void clearClipboard(Element model) {
    Element data = XUI.getChildElement(model, "data");
    Element clipboard = XUI.getChildElement(data, "clipboard");
    // Requires both the data and clipboard elements. Only the first child is removed, and any
    // later children stay.
    Node clipboardData = clipboard.getFirstChild();
    
    if (clipboardData != null) {
      clipboard.removeChild(clipboardData);
    }
  }


  /**
   * returns the name of the clipboard data which 
   * is the first child of the clipboard!
   * @param model the model containing the clipboard.
   * @return the name of the clipboard data, null if no data
   */
  public static String getClipboardDataType(Element model) {
    Element data = XUI.getChildElement(model, "data");
    Element clipboard = XUI.getChildElement(data, "clipboard");
    // A missing clipboard element reads as having no data.
    if(clipboard==null) return null;
    Node clipboardData = clipboard.getFirstChild();
    if(clipboardData==null) return null;
      // The type is the DOM node name, e.g. "attribute" for an <attribute> element, or "#text" for
      // a text node.
      return clipboardData.getNodeName();
  }

}
