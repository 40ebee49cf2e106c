package com.dorroto.sbr;

import com.interdim.funk.xui.ui.listeners.XUIChangeCardListener;

import org.w3c.dom.Element;

/**
 *  Changes cards in one panel based on item in another.
 *
 *@.group  misc
 */
public class SBRIndexedControlChangeCardListener extends XUIChangeCardListener {
    /**
     *  The listener data.
     */
    private Element listenerData;


    /**
     *  Constructor for the ChangeCardListener object
     *
     *@param  listenerData        The listener data.
     *@param  cardLayoutPanelXid  The card layout panel element.
     */
    public SBRIndexedControlChangeCardListener(final Element listenerData, final Element cardLayoutPanelXid) {
        super(listenerData, cardLayoutPanelXid);
        this.listenerData = listenerData;
    }


	/**
	 *  Allows other listeners to change cards in the layout based on selection
	 *  made from another list.
	 *
	 *@param  listenerData  The xml for the listener.
	 *@param  target        The element to get attributes off of.
	 *@param  card          The card to use if the lookup fails.
	 *@return               The name of the card to switch to.
	 */
	public static String changeCardByIndex(final Element listenerData, final Element target, String card) {
		try {
			String currentIndex;
			// An explicit "Index" attribute overrides the target's SelectedIndex.
			if( listenerData.hasAttribute("Index") ){
				currentIndex = listenerData.getAttribute("Index");
			} else {
				currentIndex = target.getAttribute("SelectedIndex");			
			}

			String cardNameStem = "cardForIndex";
			if( listenerData.hasAttribute("cardNameStem") ){
				cardNameStem = listenerData.getAttribute("cardNameStem");
			}
			
		    // With the default stem and index 2, attribute "cardForIndex2" names the card if
		    // present. Otherwise "cardForIndex2" itself is used as the card name.
		    if (listenerData.hasAttribute(cardNameStem + currentIndex)) {
	            card = listenerData.getAttribute(cardNameStem + currentIndex);
			}
			else
			{
				card = cardNameStem + currentIndex;
			}
        } catch( Exception ex ) {
            // On failure the card passed in is returned as the fallback.
            ex.printStackTrace();
        }
		return card;
    }

    /**
     *  Selects a card based on selection made from another list.
     */
    public void changeCard(String card) {
        try {

			// The card argument is used only if the index lookup fails.
			super.changeCard( changeCardByIndex( listenerData, getTarget(), card ));
			
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

}
