package com.dorroto.sbr.currentsessions;

import com.interdim.funk.xui.beandom.Bridge;
import com.interdim.funk.xui.beandom.Bridgeable;

import org.w3c.dom.Element;

/**
 * This class sets the 'Enabled' attribute on its element based on the
 * size of the current page and the current position within the grid:
 * it is disabled when both are equal.
 * 
 *		<bind kind="custom" javaclass="com.dorroto.sbr.currentsessions.PageUpDownEnabler"/>	
 */
public class PageUpDownEnabler implements Bridgeable
{
	private Element element;
	private int size;
	private int position;
	
	/**
	 * setBridge must run before either setter, since each setter writes to this element.
	 */
	public void setBridge(Bridge bridge)
	{
		element = bridge.getDOMElement();
	}
	
	public void setSize(int size)
	{
		this.size = size;
		setEnabledAttribute();
	}
	
	public void setPosition(int position)
	{
		this.position = position;
		setEnabledAttribute();
	}
	
	/**
	 * The element is disabled exactly when size equals position, e.g. size 20 and position 20. Any
	 * other pair enables it.
	 */
	public void setEnabledAttribute()
	{						
		if (size == position)
			element.setAttribute("Enabled", "false");	
		else
			element.setAttribute("Enabled", "true");			
	}
}
