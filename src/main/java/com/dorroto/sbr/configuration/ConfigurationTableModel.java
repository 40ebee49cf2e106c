/*
 * Table model over configuration rows that turns the active-status column into Boolean values and
 * fills the EAP methods column with a comma-separated list read from an XML model. setBridge must
 * run first: it reads optional column indexes and the model name from the bound element, with
 * columns 1 and 2 as defaults. getValueAt walks realm, authenticationMethods,
 * authenticationMethod, eapMethods and eapMethod elements under the model node to find the row's
 * method. isCellEditable lets the status column be edited regardless of the superclass.
 */
package com.dorroto.sbr.configuration;

import com.interdim.funk.xui.XUIPathAPI;
import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.ui.XUITableModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConfigurationTableModel extends XUITableModel {

  /**
   * Defaults used when the bridged element has no override attribute; setBridge replaces them.
   */
  int    activeStatusColumnIndex = 1;
  int    activeEAPMethodsColumnIndex = 2;
  String modelName;
  String eapMethodsTag;

  public void setBridge(Bridge bridge) {
    super.setBridge(bridge);

    if(getElement().hasAttribute("activeStatusColumnIndex")) {
        // A non-numeric attribute makes parseInt throw NumberFormatException out of setBridge.
        activeStatusColumnIndex = Integer.parseInt(getElement().getAttribute("activeStatusColumnIndex"));
    }
    if(getElement().hasAttribute("activeEAPMethodsColumnIndex")) {
        activeEAPMethodsColumnIndex = Integer.parseInt(getElement().getAttribute("activeEAPMethodsColumnIndex"));
    }

    // Names the XML model that getValueAt selects with a model('name') query.
    modelName = getElement().getAttribute("model");
    eapMethodsTag = getElement().getAttribute("eapMethodsListAttribute");
  }

  /**
   * Returns the value for the cell at <I>column</I> and <I>row</I>.
   *
   * @param		row       the row whose value is to be queried
   * @param 	column 	  the column whose value is to be queried
   * @return	        the value Object at the specified cell
   */
  public Object getValueAt(int row, int column) {
      if(column == activeStatusColumnIndex) {
          // The stored cell text becomes a Boolean that is true only for "true" in any letter
          // case, so "yes", an empty string or null all show as false.
          return new Boolean( (String) super.getValueAt(row, column) );
      }
      else
      if(column == activeEAPMethodsColumnIndex) {
          try {
            String activeMethodsString = "";
            // Column 0 is read as the method name and compared with each authenticationMethod's
            // name attribute.
            String methodName = (String) super.getValueAt(row, 0);
            // For a model attribute of "x" the query is model('x').
            String query = new StringBuffer("model('").append(modelName).append("')").toString(); 
            Element defaultRealm = (Element) XUIPathAPI.selectNode(getElement(), query );
            // Without a model node the loops are skipped and the raw cell value is returned below.
            if(null != defaultRealm) {
                for(Node child=defaultRealm.getFirstChild();
                    child != null; child=child.getNextSibling()) {
                  if((child.getNodeType() == Node.ELEMENT_NODE) && 
                     ("realm".equals(child.getNodeName()))) {
                        for(Node realmChild=child.getFirstChild();
                            realmChild != null; realmChild=realmChild.getNextSibling()) {
                          if((realmChild.getNodeType() == Node.ELEMENT_NODE) && 
                             ("authenticationMethods".equals(realmChild.getNodeName()))) {
                                Element authenticationMethods = (Element) realmChild;
                                for(Node authenticationMethodsChild=authenticationMethods.getFirstChild();
                                    authenticationMethodsChild != null; authenticationMethodsChild=authenticationMethodsChild.getNextSibling()) {
                                  if((authenticationMethodsChild.getNodeType() == Node.ELEMENT_NODE) && 
                                     ("authenticationMethod".equals(authenticationMethodsChild.getNodeName()))) {
                                        Element authenticationMethod = (Element) authenticationMethodsChild;
                                        // The walk stops at the first name match that has an
                                        // eapMethods child; a match without one is passed over and
                                        // the search goes on through later realms.
                                        if(authenticationMethod.getAttribute("name").equals(methodName)) {
                                            for(Node authenticationMethodChild=authenticationMethod.getFirstChild();
                                                authenticationMethodChild != null; authenticationMethodChild=authenticationMethodChild.getNextSibling()) {
                                              if((authenticationMethodChild.getNodeType() == Node.ELEMENT_NODE) && 
                                                 ("eapMethods".equals(authenticationMethodChild.getNodeName()))) {
                                                    Element eapMethods = (Element) authenticationMethodChild;
                                                    for(Node eapMethodsChild=eapMethods.getFirstChild();
                                                        eapMethodsChild != null; eapMethodsChild=eapMethodsChild.getNextSibling()) {
                                                      if((eapMethodsChild.getNodeType() == Node.ELEMENT_NODE) && 
                                                         ("eapMethod".equals(eapMethodsChild.getNodeName()))) {
                                                            Element eapMethod = (Element) eapMethodsChild;
                                                            // The separator goes before every name but the
                                                            // first, so names TLS and PEAP give "TLS, PEAP".
                                                            if(! "".equals(activeMethodsString)) {
                                                                activeMethodsString = new StringBuffer(activeMethodsString).append(", ").toString();
                                                            }
                                                            activeMethodsString = new StringBuffer(activeMethodsString).append(eapMethod.getAttribute("name")).toString();
                                                      }
                                                    }
                                                    // Returns at the first eapMethods element even when
                                                    // it has no eapMethod children, which shows an empty
                                                    // cell.
                                                    return activeMethodsString;
                                              }
                                            }
                                        }
                                  }
                                }
                          }
                        }
                  }
                }
            }
          }
          catch(Exception e) {
            // Errors such as a ClassCastException when selectNode gives a non-Element are printed,
            // and the raw cell value is used instead.
            e.printStackTrace();
          }
          // Reached when no matching method with an eapMethods element exists or the walk failed.
          return super.getValueAt(row, column); 
      }
      return super.getValueAt(row, column); 
  }

  /**
   * Returns true if the cell at <I>column</I> and <I>row</I>  can be edited.
   *
   * @param	row 	  the row whose value is to be queried
   * @param 	column 	  the column whose value is to be queried
   * @return	true if the cell is editable
   */
  public boolean isCellEditable(int row, int column) {
    // The status column is always editable so its checkbox can be toggled.
    if(column == activeStatusColumnIndex) {
        return true;
    }
    return super.isCellEditable(row,column);
  }
}
