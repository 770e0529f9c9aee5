package SCIS.spade.dataStructures;

import java.util.ArrayList;
import java.util.List;

/**
 * The items that occur together at one position of a sequence. Two itemsets are equal when they
 * hold the same items in the same order, so a mined pattern's itemsets find the database's
 * itemsets in a HashMap.
 */
public class Itemset {

	private final ArrayList<Item> items = new ArrayList<Item>();

	/**
	 * Items are kept in the order added, with no sorting or removal of duplicates; equality
	 * depends on that order.
	 */
	public void addItem(Item item) {
		items.add(item);
	}

	public List<Item> getItems() {
		return items;
	}

	public boolean equals(Object o) {
		return o instanceof Itemset && ((Itemset) o).items.equals(items);
	}

	public int hashCode() {
		return items.hashCode();
	}
}
