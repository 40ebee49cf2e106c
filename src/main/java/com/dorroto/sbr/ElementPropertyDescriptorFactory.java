/*
 * Maps a bean's runtime class name plus a child element's tag name to a property-descriptor
 * factory. This lets the DOM bridge build descriptors for properties such as borders, fonts,
 * icons, margins, layout regions and focus targets. The table is filled once in a static
 * initializer. newPropertyDescriptor builds the key from the bridged object's class and the
 * element's tag, delegates to the matching factory, and returns null when no entry matches.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMBridge;
import com.interdim.funk.xui.beandom.DOMElementPropertyDescriptor;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class ElementPropertyDescriptorFactory
  implements com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory
{
  /**
   * Keys have the form "fully.qualified.ClassName:TagName", for example
   * "javax.swing.JButton:Icon". Values are the FACTORY objects of descriptor classes, stored
   * untyped and cast back on lookup.
   */
  final static Map elementFactoryMap = new HashMap ();
  static
  {
    // Entries may share a factory. SBRTextArea and XUITextArea both use the JTextArea font
    // descriptor, and XUIBorder, XUIForm, XUIRowColumnPanel and XUIStrutLayoutPanel all use the
    // JComponent border descriptor.
    elementFactoryMap.put
      ("com.dorroto.sbr.SBRTextArea:Font",
       javax_swing_JTextArea_Font_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("com.dorroto.sbr.SBRTreeFrame:JMenuBar",
       javax_swing_JFrame_JMenuBar_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("com.interdim.funk.xui.ui.XUIBorder:Border",
       javax_swing_JComponent_Border_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("com.interdim.funk.xui.ui.XUIBorderLayoutPanel:Center",
       com_interdim_funk_xui_ui_XUIBorderLayoutPanel_Center_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("com.interdim.funk.xui.ui.XUIBorderLayoutPanel:North",
       com_interdim_funk_xui_ui_XUIBorderLayoutPanel_North_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("com.interdim.funk.xui.ui.XUIBorderLayoutPanel:South",
       com_interdim_funk_xui_ui_XUIBorderLayoutPanel_South_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("com.interdim.funk.xui.ui.XUIBorderLayoutPanel:ToolBar",
       com_interdim_funk_xui_ui_XUIBorderLayoutPanel_ToolBar_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("com.interdim.funk.xui.ui.XUIDialog:DefaultButton",
       com_interdim_funk_xui_ui_XUIDialog_DefaultButton_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("com.interdim.funk.xui.ui.XUIDialog:FocusOn",
       com_interdim_funk_xui_ui_XUIDialog_FocusOn_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("com.interdim.funk.xui.ui.XUIForm:Border",
       javax_swing_JComponent_Border_ElementPropertyDescriptor.FACTORY);
    // XUIForm's FocusOn uses the XUIRowColumnPanel descriptor, not a descriptor of its own.
    elementFactoryMap.put
      ("com.interdim.funk.xui.ui.XUIForm:FocusOn",
       com_interdim_funk_xui_ui_XUIRowColumnPanel_FocusOn_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("com.interdim.funk.xui.ui.XUIRowColumnPanel:Border",
       javax_swing_JComponent_Border_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("com.interdim.funk.xui.ui.XUIStrutLayoutPanel:Border",
       javax_swing_JComponent_Border_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("com.interdim.funk.xui.ui.XUITextArea:Font",
       javax_swing_JTextArea_Font_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("javax.swing.JButton:DisabledIcon",
       javax_swing_AbstractButton_DisabledIcon_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("javax.swing.JButton:Icon",
       javax_swing_AbstractButton_Icon_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("javax.swing.JButton:Margin",
       javax_swing_AbstractButton_Margin_ElementPropertyDescriptor.FACTORY);
    elementFactoryMap.put
      ("javax.swing.JLabel:LabelFor",
       javax_swing_JLabel_LabelFor_ElementPropertyDescriptor.FACTORY);
  }

  public DOMElementPropertyDescriptor newPropertyDescriptor
    (DOMBridge bridge, Element element)
  {
    // The key uses the exact runtime class, so a subclass of a registered class, such as a
    // subclass of JButton, finds no entry and gets null.
    String tiKey =
      bridge.getObject().getClass().getName() + ":" + element.getTagName();
    com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory factory =
      (com.interdim.funk.xui.beandom.ElementPropertyDescriptorFactory) elementFactoryMap.get(tiKey);
    if (factory != null) return factory.newPropertyDescriptor(bridge, element);
    return null;
  }
}
