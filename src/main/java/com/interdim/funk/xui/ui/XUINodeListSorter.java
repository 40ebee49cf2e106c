package com.interdim.funk.xui.ui;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.NodeList;

/**
 * Sorts the items of a node list by what they show (see {@link XUIListModel}) without moving
 * the nodes: {@link #getSortedIndex(int)} maps a sorted position to the item's position among the
 * items of the list.
 */
public class XUINodeListSorter {

    private final List texts = new ArrayList();

    private Integer[] order = new Integer[0];

    private boolean ascending = true;

    /**
     * @param list the nodes holding the items (other nodes are skipped), may be null
     * @param itemTagName the tag of the items, "*" for any element
     */
    public XUINodeListSorter(NodeList list, String itemTagName) {
        for (int i = 0; list != null && i < list.getLength(); i++) {
            if (XUIListModel.isItem(list.item(i), itemTagName)) {
                texts.add(XUIListModel.getItemText(list.item(i)));
            }
        }
    }

    /** Sets the direction of the next {@link #sort()}. */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    /** Sorts the items by their text, ignoring case differences (equal texts keep their order). */
    public void sort() {
        order = new Integer[texts.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = Integer.valueOf(i);
        }
        final Collator collator = Collator.getInstance();
        collator.setStrength(Collator.SECONDARY);
        Comparator byText = new Comparator() {
            public int compare(Object a, Object b) {
                int c = collator.compare(texts.get(((Integer) a).intValue()), texts.get(((Integer) b).intValue()));
                return ascending ? c : -c;
            }
        };
        Arrays.sort(order, byText);
    }

    /**
     * The position among the items of the item at a sorted position; the position itself before
     * {@link #sort()} or out of range.
     */
    public int getSortedIndex(int index) {
        return (index >= 0 && index < order.length) ? order[index].intValue() : index;
    }
}
