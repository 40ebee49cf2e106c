/*
 * Marks a fixed list of XUI models invalid whenever its event fires, by setting each model's valid
 * attribute to "false". The constructor resolves the models once, from the model attribute of each
 * element child of the models element, so later events touch the same Element objects.
 */
package com.dorroto.sbr;

import com.interdim.funk.xui.XUI;
import com.interdim.funk.xui.ui.listeners.XUIListener;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;

public class InvalidateModels extends XUIListener
{
    private ArrayList   modelsToInvalidate;
    private Element     frameElement;

    public 
	InvalidateModels(Element listenerData, Element models)
    {
        super(listenerData);
      
        // With no models element, the list stays null and handleEvent does nothing. Text and
        // comment children are skipped.
        if (models != null)
        {
            NodeList nodes = models.getChildNodes();

            if (nodes != null)
            {
                modelsToInvalidate = new ArrayList();
                
                int count = nodes.getLength();
                XUI.getXUI(listenerData);
                
                for (int index = 0; index < count; ++index)
                {
                    Node child = nodes.item(index);
                    
                    if (child.getNodeType() == Node.ELEMENT_NODE)
                    {
                        Element childElement = (Element)child;
                        String  modelName = childElement.getAttribute("model");
                        
                        Element model = XUI.lookupModel(listenerData, modelName);
                        modelsToInvalidate.add(model);
                    }
                }
            }
        }
    }
    
    public void 
    handleEvent(Event evt)
    {
        if (modelsToInvalidate != null)
        {
            int count = modelsToInvalidate.size();
            
            for (int index = 0; index < count; ++index)
            {
                Element model = (Element)modelsToInvalidate.get(index);
                // Only the attribute changes here; nothing else happens to the models.
                model.setAttribute("valid", "false");
            }
        }
    }
}
