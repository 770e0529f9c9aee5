package SCIS.spade.dataStructures;

import SCIS.spade.idLists.IdList;

import java.util.List;

/**
 * A pattern being mined: its itemsets, its id-list, and whether its last item joined the itemset
 * before it (true) or began a new one (false).
 */
public class Pattern {

	public final Sequence sequence;
	public final IdList idList;
	public final boolean sameItemset;

	public Pattern(Sequence sequence, IdList idList, boolean sameItemset) {
		this.sequence = sequence;
		this.idList = idList;
		this.sameItemset = sameItemset;
	}

	/**
	 * The last item of the last itemset, the greatest of that itemset.
	 */
	public Item getLastItem() {
		// Needs at least one itemset. The last item is the greatest only because each item is
		// added after smaller ones.
		List<Item> items = sequence.get(sequence.size() - 1).getItems();
		return items.get(items.size() - 1);
	}
}
