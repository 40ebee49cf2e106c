/*
 * Maps a boolean-typed DOM attribute onto the commit flag of the XUITableModel held by the bridge.
 * getObjectProperty wraps the result of isCommit through the inherited doGet. setObjectProperty
 * converts the incoming value with doSet and passes it to setCommit. The static FACTORY builds
 * instances for a given bridge and attribute without needing an existing descriptor.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.BooleanDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUITableModel;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUITableModel_Commit_AttributePropertyDescriptor extends BooleanDOMAttrPropertyDescriptor {

  com_interdim_funk_xui_ui_XUITableModel_Commit_AttributePropertyDescriptor(DOMBridge bridge, Attr attr) {
    super(bridge, attr);
  }

  private XUITableModel getBridgeObject() {
    return (XUITableModel) getBridge().getObject();
  }

  public Object getObjectProperty() throws Exception {
    return doGet(getBridgeObject().isCommit());
  }

  public void setObjectProperty(Object property) {
    getBridgeObject().setCommit(doSet(property));
  }

  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
    return new com_interdim_funk_xui_ui_XUITableModel_Commit_AttributePropertyDescriptor(bridge, attr);
  }

  /**
   * Builds the same object as newPropertyDescriptor, but is reached through the class rather than
   * through an instance.
   */
  static final AttributePropertyDescriptorFactory FACTORY = new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr attr) {
      return new com_interdim_funk_xui_ui_XUITableModel_Commit_AttributePropertyDescriptor(bridge, attr);
    }
  };

}
