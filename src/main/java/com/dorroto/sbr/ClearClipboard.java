package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.listeners.XUIModelListener;

import java.awt.Component;

import org.w3c.dom.Element;
import org.w3c.dom.events.Event;

/** 
 * Listener which clears the clipboard, removing its data.
 */
public class ClearClipboard extends XUIModelListener {

  private Component frame;

  /**
   * Constructs a listener which will clear the clipboard, removing
   * its data.
   */
  public ClearClipboard(Element listenerData) {
    super(listenerData);
  }

  /**
   * Clears the clipboard held in the listener's model.
   * @param evt event which triggered the listener.
   */
  public void handleEvent(Event evt) {

    // Events for other targets return before super.handleEvent runs.
    if (!checkTarget(evt)) {
	return;
    }
    super.handleEvent(evt);

    Element clipboardModel = getModel();

    ClipboardOperations.clearClipboard(clipboardModel);

    // Use the Model API to ensure the updates are propagated.
    putModelData(clipboardModel);
    // The model is invalidated after the put so that users of the model see the emptied clipboard.
    getXUI().invalidateModel(clipboardModel);
  }

  /**
   * Returns the component bridged to the target element, creating the bridge if needed.
   */
  public Component getParentComponent() {
    Bridge bridge = Bridge.getOrCreateBridge(getTarget(), getXUI());
    return (Component)bridge.getObject();
  }


}
