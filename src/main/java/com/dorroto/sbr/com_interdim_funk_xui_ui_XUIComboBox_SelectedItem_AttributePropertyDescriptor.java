/*
 * Binds a string XML attribute to the selected item of an XUIComboBox held by a DOM bridge. Reads
 * cast the selected item to String and pass it through doGet. Writes pass the value through doSet
 * into setSelectedItem. Each descriptor serves one bridge and one attribute. New descriptors come
 * from newPropertyDescriptor on an instance or from the static FACTORY.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory;
import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.bridges.StringDOMAttrPropertyDescriptor;
import com.interdim.funk.xui.ui.XUIComboBox;

import org.w3c.dom.Attr;

class com_interdim_funk_xui_ui_XUIComboBox_SelectedItem_AttributePropertyDescriptor
  extends StringDOMAttrPropertyDescriptor {
  com_interdim_funk_xui_ui_XUIComboBox_SelectedItem_AttributePropertyDescriptor(DOMBridge bridge,
                                                     Attr attr) {
    super(bridge, attr);
  }
  
  /**
   * The bridge must wrap an XUIComboBox, or this cast throws ClassCastException.
   */
  private XUIComboBox getBridgeObject() { return (XUIComboBox)getBridge().getObject(); }
  
  public Object getObjectProperty() throws Exception {
    // Reading relies on the selected item being a String or null. Any other item type throws
    // ClassCastException at this cast.
    return doGet((String)getBridgeObject().getSelectedItem());
  }

  public void setObjectProperty(Object value) {
    // doSet yields a String, so a selection made through this attribute is always a string value.
    getBridgeObject().setSelectedItem(doSet(value));
  }
  
  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                         Attr attr) {
    return(new com_interdim_funk_xui_ui_XUIComboBox_SelectedItem_AttributePropertyDescriptor(bridge, attr));
  }
  
  /**
   * Shared factory for building descriptors from a bridge and attribute without an existing
   * instance.
   */
  static final AttributePropertyDescriptorFactory FACTORY =
    new AttributePropertyDescriptorFactory() {
    public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge,
                                                           Attr attr) {
      return(new com_interdim_funk_xui_ui_XUIComboBox_SelectedItem_AttributePropertyDescriptor(bridge, attr));
    }                                                   
  };
}
