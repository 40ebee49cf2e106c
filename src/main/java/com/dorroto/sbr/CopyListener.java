/*
 * Copies a table row into a clipboard model and sets a paste button's Enabled property to match
 * whether anything was copied. Each transfer first empties the clipboard and disables paste. It
 * then either loads a reduced row through the "briefModel" model, keyed by the selected row's id,
 * and appends the first child of its data element under the clipboard element, or hands the copy
 * to the inherited whole-row transfer. The destination model is looked up lazily in
 * clearClipboard, which transfer calls before it touches destModel.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.listeners.XUITransferListener;

import java.awt.Component;

import javax.swing.JComponent;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CopyListener extends XUITransferListener
{
  private boolean useBriefModel = false;
  private Element briefModel;
  private Element destModel;
   private Element pasteButtonProperties;

  public CopyListener(Element listenerData, Element table, Element pasteButton)
  {
    super(listenerData, table, true);
    pasteButtonProperties = XUI.getChildElement(pasteButton, "properties");
    String briefModelName = listenerData.getAttribute("briefModel");
    // getAttribute returns "" when briefModel is absent, so whole-row copying is the default.
    if (!"".equals(briefModelName))
    {
      useBriefModel = true;
      briefModel = lookupModel(briefModelName, listenerData);
    }
  }

  public Element transfer(Object newRow)
  {
    clearClipboard();
    
    Element copiedRow;
    if (useBriefModel)
    {
      // copy only data from briefModel
      Element model = getModel();
      
      getXUI().setModelValid(model, true);
      model.setAttribute("value", getRow().getAttribute("id"));
      // If the data cannot be loaded, the clipboard stays empty and paste stays disabled, because
      // clearClipboard already ran.
      if (!getModelData(model))
      	// return without enabling paste
        return null;
      
      // We only want the content of the model's data element
      Node data = XUI.getChildElement(model, "data");
      copiedRow = (Element) data.getFirstChild();
      
      // Store it in the clipboard model
      Element clipboardData = XUI.getChildElement(destModel, "data");
      Element clipboard = XUI.getChildElement(clipboardData, "clipboard");
      clipboard.appendChild(copiedRow);
    }
    else
    {
      // copy whole row
      copiedRow = super.transfer(newRow);
    }
    if (copiedRow != null)
      pasteButtonProperties.setAttribute("Enabled", "true");
    return copiedRow;
  }
  
  public void clearClipboard()
  {
    if (destModel == null)
      destModel = lookupModel(getDestModelName());
    
    ClipboardOperations.clearClipboard(destModel);
    getXUI().invalidateModel(destModel);
    pasteButtonProperties.setAttribute("Enabled", "false");
  }

  public Component getParentComponent()
  {
    return((JComponent) getTableObject()).getTopLevelAncestor();
  }
}
