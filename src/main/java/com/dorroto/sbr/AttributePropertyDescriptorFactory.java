/*
 * Maps an attribute on a bean-DOM element to the property descriptor factory that handles it. The
 * key is the runtime class name of the element's bridged object plus the attribute name. A static
 * table is filled once when the class initializes. newPropertyDescriptor builds the key for each
 * request, looks it up and hands the work to the matching factory. Many keys share one factory, so
 * one descriptor implementation serves the same property on several component classes, and pairs
 * missing from the table yield null rather than an error.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.beandom.DOMAttrPropertyDescriptor;
import com.interdim.funk.xui.beandom.DOMBridge;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;

/**
 * A factory for attribute property descriptors, looked up by "className:attributeName".
 */
public class AttributePropertyDescriptorFactory implements com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory
{

  /**
   * Lookup table from "fully.qualified.ClassName:AttributeName" to the factory that builds the
   * descriptor for that pair. The value type is written with its full package because this class
   * has the same simple name as the interface it implements, so the short name here would mean
   * this class itself. Within this file, entries are added only in the static block below and read
   * only in newPropertyDescriptor.
   */
  static final Map<String, com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory> attrFactoryMap = new HashMap<>();

  /**
   * Runs once when the class is initialized, so the table is complete before any
   * newPropertyDescriptor call. Keys are listed in alphabetical order, and put replaces the value
   * of an existing key, so a repeated key would keep only the later factory without any warning.
   * Keys must match the runtime class name exactly: a subclass of a listed class gets no entry
   * unless it is listed itself.
   */
  static
  {
    // Every table model key ending in ":Commit" in this block, from DomainItemsTableModel through
    // XUITableModel itself, maps to the same XUITableModel Commit factory.
    attrFactoryMap.put("com.dorroto.sbr.DomainItemsTableModel:Commit",
        com_interdim_funk_xui_ui_XUITableModel_Commit_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.PanelMenuItem:Accessible",
        com_dorroto_sbr_PanelMenuItem_Accessible_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.PanelMenuItem:Browseable",
        com_dorroto_sbr_PanelMenuItem_Browseable_AttributePropertyDescriptor.FACTORY);
    // PanelMenuItem's Enabled, Mnemonic and Text use the same factories registered for
    // javax.swing.JMenuItem further down, while its Accessible and Browseable have factories of
    // their own.
    attrFactoryMap.put("com.dorroto.sbr.PanelMenuItem:Enabled",
        javax_swing_JMenuItem_Enabled_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.PanelMenuItem:Mnemonic",
        javax_swing_AbstractButton_Mnemonic_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.PanelMenuItem:Text",
        javax_swing_AbstractButton_Text_AttributePropertyDescriptor.FACTORY);
    // The Component Name factory is shared by every ":Name" key in the table, for example
    // SBRScrollPane, XUIForm, the XUI panels, XUIToolBar, java.awt.Label, JLabel and JPanel.
    attrFactoryMap.put("com.dorroto.sbr.SBRScrollPane:Name",
        java_awt_Component_Name_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.SBRTableModel:Commit",
        com_interdim_funk_xui_ui_XUITableModel_Commit_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.SBRTextArea:Editable",
        javax_swing_text_JTextComponent_Editable_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.SBRTextArea:LineWrap",
        javax_swing_JTextArea_LineWrap_AttributePropertyDescriptor.FACTORY);
    // SBRTextArea takes the shared text component and text area factories for Editable, LineWrap
    // and WrapStyleWord, but its Text has a class-specific factory, unlike XUITextArea:Text, which
    // uses the JTextComponent one.
    attrFactoryMap.put("com.dorroto.sbr.SBRTextArea:Text",
        com_dorroto_sbr_SBRTextArea_Text_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.SBRTextArea:WrapStyleWord",
        javax_swing_JTextArea_WrapStyleWord_AttributePropertyDescriptor.FACTORY);
    // SBRTreeFrame combines the Component factories for Bounds and Visible, the Frame factory for
    // Title and the XUIDefaultFrame factory for DividerLocation with its own Browseable and Card
    // factories.
    attrFactoryMap.put("com.dorroto.sbr.SBRTreeFrame:Bounds",
        java_awt_Component_Bounds_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.SBRTreeFrame:Browseable",
        com_dorroto_sbr_SBRTreeFrame_Browseable_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.SBRTreeFrame:Card",
        com_dorroto_sbr_SBRTreeFrame_Card_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.SBRTreeFrame:DividerLocation",
        com_interdim_funk_xui_ui_XUIDefaultFrame_DividerLocation_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.SBRTreeFrame:Title",
        java_awt_Frame_Title_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.SBRTreeFrame:Visible",
        java_awt_Component_Visible_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.administrators.SBRAdministratorsTableModel:Commit",
        com_interdim_funk_xui_ui_XUITableModel_Commit_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.nasdevices.NASTableModel:Commit",
        com_interdim_funk_xui_ui_XUITableModel_Commit_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.users.SBRAttributeTableModel:Commit",
        com_interdim_funk_xui_ui_XUITableModel_Commit_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.users.SBRReturnAttributeTableModel:Commit",
        com_interdim_funk_xui_ui_XUITableModel_Commit_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.dorroto.sbr.users.SecurIDUserTableModel:Commit",
        com_interdim_funk_xui_ui_XUITableModel_Commit_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIBorderLayoutPanel:Refreshable",
        com_interdim_funk_xui_ui_XUIBasePanel_Refreshable_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIComboBox:EmptyWhenDisabled",
        com_interdim_funk_xui_ui_XUIComboBox_EmptyWhenDisabled_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIComboBox:Enabled",
        com_interdim_funk_xui_ui_XUIComboBox_Enabled_AttributePropertyDescriptor.FACTORY);
    // Every ":PreferredSize" key, whether on XUIComboBox, XUIScrollPane, XUITabbedPane,
    // XUIToolBar, JLabel, JScrollPane or JToolBar, goes to the one JComponent PreferredSize
    // factory.
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIComboBox:PreferredSize",
        javax_swing_JComponent_PreferredSize_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIComboBox:SelectedItem",
        com_interdim_funk_xui_ui_XUIComboBox_SelectedItem_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIConstraint:Attachment",
        com_interdim_funk_xui_ui_XUIConstraint_Attachment_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIConstraint:Springs",
        com_interdim_funk_xui_ui_XUIConstraint_Springs_AttributePropertyDescriptor.FACTORY);
    // XUIDialog's Title uses the Dialog factory. Its Visible has a dialog-specific factory, rather
    // than the Component or JComponent Visible factories used for SBRTreeFrame, XUIList and
    // XUITable.
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIDialog:Title",
        java_awt_Dialog_Title_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIDialog:Value",
        com_interdim_funk_xui_ui_XUIDialog_Value_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIDialog:Visible",
        com_interdim_funk_xui_ui_XUIDialog_Visible_AttributePropertyDescriptor.FACTORY);
    // XUIForm:Columns uses the XUIRowColumnPanel Columns factory, the same one registered for
    // XUIRowColumnPanel:Columns. The text-field Columns keys use the JTextField factory instead.
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIForm:Columns",
        com_interdim_funk_xui_ui_XUIRowColumnPanel_Columns_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIForm:Name",
        java_awt_Component_Name_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIIPTextField:Editable",
        javax_swing_text_JTextComponent_Editable_AttributePropertyDescriptor.FACTORY);
    // XUIIPTextField and XUIIntTextField share XUITextField's Enabled and Text factories.
    // XUIIntTextField also registers Columns, EmptyWhenDisabled and ToolTipText.
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIIPTextField:Enabled",
        com_interdim_funk_xui_ui_XUITextField_Enabled_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIIPTextField:Text",
        com_interdim_funk_xui_ui_XUITextField_Text_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIImageIcon:ImageSource",
        com_interdim_funk_xui_ui_XUIImageIcon_ImageSource_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIIntTextField:Columns",
        javax_swing_JTextField_Columns_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIIntTextField:Editable",
        javax_swing_text_JTextComponent_Editable_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIIntTextField:EmptyWhenDisabled",
        com_interdim_funk_xui_ui_XUITextField_EmptyWhenDisabled_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIIntTextField:Enabled",
        com_interdim_funk_xui_ui_XUITextField_Enabled_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIIntTextField:Text",
        com_interdim_funk_xui_ui_XUITextField_Text_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIIntTextField:ToolTipText",
        javax_swing_JComponent_ToolTipText_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUILazyPanel:Name",
        java_awt_Component_Name_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUILazyPanel:Refreshable",
        com_interdim_funk_xui_ui_XUIBasePanel_Refreshable_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIList:Enabled",
        javax_swing_JComponent_Enabled_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIList:SelectedIndex",
        com_interdim_funk_xui_ui_XUIList_SelectedIndex_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIList:SelectedValue",
        com_interdim_funk_xui_ui_XUIList_SelectedValue_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIList:Visible",
        javax_swing_JComponent_Visible_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIList:VisibleRowCount",
        javax_swing_JList_VisibleRowCount_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIPasswordField:Columns",
        javax_swing_JTextField_Columns_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIPasswordField:EchoChar",
        javax_swing_JPasswordField_EchoChar_AttributePropertyDescriptor.FACTORY);
    // XUIPasswordField has its own Enabled factory. Its Text goes through the JTextComponent
    // factory, not the XUITextField one used by the other XUI text fields.
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIPasswordField:Enabled",
        com_interdim_funk_xui_ui_XUIPasswordField_Enabled_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIPasswordField:Text",
        javax_swing_text_JTextComponent_Text_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIReadOrWriteCard:Writeable",
        com_interdim_funk_xui_ui_XUIReadOrWriteCard_Writeable_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIRowColumnPanel:Columns",
        com_interdim_funk_xui_ui_XUIRowColumnPanel_Columns_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIRowColumnPanel:Name",
        java_awt_Component_Name_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIRowPanel:Name",
        java_awt_Component_Name_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIScrollPane:PreferredSize",
        javax_swing_JComponent_PreferredSize_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIStrutLayoutPanel:Name",
        java_awt_Component_Name_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITabbedPane:PreferredSize",
        javax_swing_JComponent_PreferredSize_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITabbedPane:SelectedIndex",
        com_interdim_funk_xui_ui_XUITabbedPane_SelectedIndex_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITabbedPane:TabLayoutPolicy",
        javax_swing_JTabbedPane_TabLayoutPolicy_AttributePropertyDescriptor.FACTORY);
    // XUITable has class-specific factories for AllowDuplicateEntries, Clipboard, SelectedRow and
    // SortingColumn. Its AutoResizeMode, SelectionMode and ShowGrid use JTable factories, and its
    // Enabled and Visible use JComponent factories.
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITable:AllowDuplicateEntries",
        com_interdim_funk_xui_ui_XUITable_AllowDuplicateEntries_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITable:AutoResizeMode",
        javax_swing_JTable_AutoResizeMode_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITable:Clipboard",
        com_interdim_funk_xui_ui_XUITable_Clipboard_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITable:Enabled",
        javax_swing_JComponent_Enabled_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITable:SelectedRow",
        com_interdim_funk_xui_ui_XUITable_SelectedRow_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITable:SelectionMode",
        javax_swing_JTable_SelectionMode_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITable:ShowGrid",
        javax_swing_JTable_ShowGrid_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITable:SortingColumn",
        com_interdim_funk_xui_ui_XUITable_SortingColumn_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITable:Visible",
        javax_swing_JComponent_Visible_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITableModel:Commit",
        com_interdim_funk_xui_ui_XUITableModel_Commit_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITextArea:CaretPosition",
        javax_swing_text_JTextComponent_CaretPosition_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITextArea:Editable",
        javax_swing_text_JTextComponent_Editable_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITextArea:LineWrap",
        javax_swing_JTextArea_LineWrap_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITextArea:Text",
        javax_swing_text_JTextComponent_Text_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITextArea:WrapStyleWord",
        javax_swing_JTextArea_WrapStyleWord_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITextField:Columns",
        javax_swing_JTextField_Columns_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITextField:Editable",
        javax_swing_text_JTextComponent_Editable_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITextField:Enabled",
        com_interdim_funk_xui_ui_XUITextField_Enabled_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUITextField:Text",
        com_interdim_funk_xui_ui_XUITextField_Text_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIToolBar:Floatable",
        javax_swing_JToolBar_Floatable_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIToolBar:Name",
        java_awt_Component_Name_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIToolBar:PreferredSize",
        javax_swing_JComponent_PreferredSize_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIToolBar:Rollover",
        javax_swing_JToolBar_Rollover_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("com.interdim.funk.xui.ui.XUIToolBarSeparator:MaximumSize",
        com_interdim_funk_xui_ui_XUIToolBarSeparator_MaximumSize_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("java.awt.Label:Name",
        java_awt_Component_Name_AttributePropertyDescriptor.FACTORY);
    // Enabled on JButton, JCheckBox and JRadioButton goes to the AbstractButton Enabled factory,
    // whereas JMenuItem and PanelMenuItem use the JMenuItem one.
    attrFactoryMap.put("javax.swing.JButton:Enabled",
        javax_swing_AbstractButton_Enabled_AttributePropertyDescriptor.FACTORY);
    // Label on JButton and JCheckBox maps to the AbstractButton Text factory, so on a JButton the
    // Label and Text attributes reach the same factory.
    attrFactoryMap.put("javax.swing.JButton:Label",
        javax_swing_AbstractButton_Text_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JButton:Mnemonic",
        javax_swing_AbstractButton_Mnemonic_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JButton:Text",
        javax_swing_AbstractButton_Text_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JButton:ToolTipText",
        javax_swing_JComponent_ToolTipText_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JButton:VerifyInputWhenFocusTarget",
        javax_swing_JComponent_VerifyInputWhenFocusTarget_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JCheckBox:Enabled",
        javax_swing_AbstractButton_Enabled_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JCheckBox:Label",
        javax_swing_AbstractButton_Text_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JCheckBox:Mnemonic",
        javax_swing_AbstractButton_Mnemonic_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JCheckBox:Selected",
        javax_swing_AbstractButton_Selected_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JCheckBox:ToolTipText",
        javax_swing_JComponent_ToolTipText_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JLabel:DisplayedMnemonic",
        javax_swing_JLabel_DisplayedMnemonic_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JLabel:HorizontalAlignment",
        javax_swing_JLabel_HorizontalAlignment_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JLabel:Name",
        java_awt_Component_Name_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JLabel:PreferredSize",
        javax_swing_JComponent_PreferredSize_AttributePropertyDescriptor.FACTORY);
    // JLabel's Text has a JLabel-specific factory rather than the AbstractButton Text factory used
    // by buttons and menus.
    attrFactoryMap.put("javax.swing.JLabel:Text",
        javax_swing_JLabel_Text_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JMenu:Mnemonic",
        javax_swing_AbstractButton_Mnemonic_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JMenu:Text",
        javax_swing_AbstractButton_Text_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JMenuItem:Enabled",
        javax_swing_JMenuItem_Enabled_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JMenuItem:Mnemonic",
        javax_swing_AbstractButton_Mnemonic_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JMenuItem:Text",
        javax_swing_AbstractButton_Text_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JPanel:Name",
        java_awt_Component_Name_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JRadioButton:Enabled",
        javax_swing_AbstractButton_Enabled_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JRadioButton:Mnemonic",
        javax_swing_AbstractButton_Mnemonic_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JRadioButton:Selected",
        javax_swing_AbstractButton_Selected_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JRadioButton:Text",
        javax_swing_AbstractButton_Text_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JRadioButton:ToolTipText",
        javax_swing_JComponent_ToolTipText_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JScrollPane:PreferredSize",
        javax_swing_JComponent_PreferredSize_AttributePropertyDescriptor.FACTORY);
    attrFactoryMap.put("javax.swing.JToolBar:PreferredSize",
        javax_swing_JComponent_PreferredSize_AttributePropertyDescriptor.FACTORY);
  }// static

  /**
   * Builds the descriptor for one attribute node by passing the request to the factory registered
   * for the bridged object's exact class and the attribute's name. Example: a bridge wrapping a
   * javax.swing.JCheckBox and an attribute named Selected give the key
   * "javax.swing.JCheckBox:Selected", which selects the AbstractButton Selected factory. The same
   * attribute on a JTextField finds no entry and yields null.
   */
  @Override
  public DOMAttrPropertyDescriptor newPropertyDescriptor(DOMBridge bridge, Attr node)
  {
    // getClass().getName() gives the runtime class, not a declared type, so bridge.getObject()
    // must be non-null here. For a nested class the name contains '$', which no key in the table
    // does.
    StringBuffer tiKeyBuf = new StringBuffer(bridge.getObject().getClass().getName());
    // The colon separator must match the static keys. Attr.getName() returns the attribute's
    // qualified name, so a prefixed attribute such as x:Text produces a key with a second colon
    // and finds nothing.
    tiKeyBuf.append(":");
    tiKeyBuf.append(node.getName());
    String tiKey = tiKeyBuf.toString();

    // HashMap.get returns null for an absent key. The match is case-sensitive, so an attribute
    // named text does not match the Text entry.
    com.interdim.funk.xui.beandom.AttributePropertyDescriptorFactory factory = attrFactoryMap.get(tiKey);
    if (factory != null)
    {
      // The chosen factory receives the same bridge and node, so it can read the attribute value
      // and reach the bridged object itself.
      return factory.newPropertyDescriptor(bridge, node);
    }
    // There is no entry for this class and attribute, so null is returned instead of an exception,
    // leaving the caller to decide how to treat an unmapped attribute.
    return null;
  }// newPropertyDescriptor

}// class AttributePropertyDescriptorFactory
