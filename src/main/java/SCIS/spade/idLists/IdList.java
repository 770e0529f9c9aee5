package SCIS.spade.idLists;

import java.util.Set;

/**
 * The vertical id-list of a pattern: for each sequence id, the itemset positions where an
 * occurrence of the pattern ends.
 */
public interface IdList {

	/**
	 * position is the index of the itemset in the sequence; several calls for one sequence gather
	 * its positions.
	 */
	void addAppearance(int sequenceId, int position);

	/**
	 * The id-list of the pattern that extends this one with the last item of other, where both
	 * patterns share all but their last item.
	 * 
	 * @param sameItemset true when that item joins this pattern's last itemset: both must end at
	 *                    the same position; false when it comes in a later itemset: other's ends
	 *                    after this pattern's first end
	 */
	IdList join(IdList other, boolean sameItemset);

	/**
	 * The number of sequences in which the pattern occurs.
	 */
	int getSupport();

	/**
	 * As many ids as getSupport counts; an item in three itemsets of one sequence counts once.
	 */
	Set<Integer> getSequenceIds();

	/**
	 * The end positions in one sequence, ascending.
	 */
	int[] getPositions(int sequenceId);
}
