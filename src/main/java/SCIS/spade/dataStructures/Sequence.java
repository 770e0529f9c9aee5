package SCIS.spade.dataStructures;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of itemsets. As loaded, the last itemset holds the class label.
 */
public class Sequence {

	private final int id;
	/**
	 * Not final, because cloneSequence gives the copy a list of its own.
	 */
	private ArrayList<Itemset> itemsets = new ArrayList<Itemset>();
	private int classLabel;

	/**
	 * @param id the index of the sequence in the loaded file
	 */
	public Sequence(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Appends an itemset; its first item becomes the class label, so once a sequence is loaded the
	 * label is the first item of its last itemset.
	 */
	public void add(Itemset itemset) {
		itemsets.add(itemset);
		// An itemset must hold at least one item, or get(0) throws.
		classLabel = itemset.getItems().get(0).getId();
	}

	public Itemset get(int index) {
		return itemsets.get(index);
	}

	public int size() {
		return itemsets.size();
	}

	/**
	 * The label as loaded; removing the label itemset with getRealItemsets does not change it.
	 */
	public int getClassLabel() {
		return classLabel;
	}

	/**
	 * A copy with the same id and label and its own list of the same itemsets.
	 */
	public Sequence cloneSequence() {
		Sequence clone = new Sequence(id);
		// The Itemset objects are shared, but calling getRealItemsets on the clone leaves the
		// original's size unchanged.
		clone.itemsets = new ArrayList<Itemset>(itemsets);
		clone.classLabel = classLabel;
		return clone;
	}

	/**
	 * Removes the class label itemset, the last one, from this sequence.
	 * 
	 * @return the itemsets left
	 */
	public List<Itemset> getRealItemsets() {
		// Each call drops one more itemset, and it throws on a sequence with none.
		itemsets.remove(itemsets.size() - 1);
		return itemsets;
	}
}
