package SCIS.spade.dataStructures;

/**
 * The relation of a pattern element to the one before it: in the same itemset, or in a later one.
 * Candidates are made through it, and their id-lists are joined by the same relation.
 */
public interface AbstractionCreator {

	/**
	 * The pattern one item longer than pattern, which itself is left as it is.
	 * 
	 * @param sameItemset true to add item to the last itemset, false to add it in a new itemset
	 *                    after the last one
	 */
	Sequence extend(Sequence pattern, Item item, boolean sameItemset);
}
