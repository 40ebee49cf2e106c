/*
 * Connects an integer-typed DOM attribute to the selected tab index of the XUITabbedPane held by
 * the bridge. Reads pass the pane's index through the inherited doGet. Writes convert the incoming
 * value with doSet before handing it to setSelectedIndex. Instances come from
 * newPropertyDescriptor on an existing descriptor or from the static FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.IntegerDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUITabbedPane;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUITabbedPane_SelectedIndex_AttributePropertyDescriptor extends IntegerDOMAttrPropertyDescriptor {

  com_interdim_funk_xui_ui_XUITabbedPane_SelectedIndex_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }

  private XUITabbedPane getBridgeObject() {
    // Throws ClassCastException if the bridge holds anything other than an XUITabbedPane.
    return (XUITabbedPane) getBridge().getObject();
  }

  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().getSelectedIndex());
  }

  public void setObjectProperty(Object property) {
    getBridgeObject().setSelectedIndex(doSet(property));
  }

  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
    return new com_interdim_funk_xui_ui_XUITabbedPane_SelectedIndex_AttributePropertyDescriptor(bridge, attr);
  }

  static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
      return new com_interdim_funk_xui_ui_XUITabbedPane_SelectedIndex_AttributePropertyDescriptor(bridge, attr);
    }
  };

}
