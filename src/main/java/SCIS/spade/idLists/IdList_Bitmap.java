/*
 * Keeps a pattern's id-list as a map from sequence id to a BitSet of the itemset positions where
 * the pattern ends. The database fills it through addAppearance, and join builds an extension's
 * list from its two parents' lists. Support is the number of map entries, so a sequence counts
 * once however many ends it holds.
 */
package SCIS.spade.idLists;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Set;

/**
 * An id-list holding the end positions of each sequence in a bitmap. Only sequences where the
 * pattern occurs have an entry.
 */
public class IdList_Bitmap implements IdList {

	private final HashMap<Integer, BitSet> appearances = new HashMap<Integer, BitSet>();

	public void addAppearance(int sequenceId, int position) {
		BitSet positions = appearances.get(sequenceId);
		if (positions == null) {
			positions = new BitSet();
			appearances.put(sequenceId, positions);
		}
		positions.set(position);
	}

	/**
	 * Other must be an IdList_Bitmap, or the cast fails. Take this list ending at {1,4} and other
	 * at {0,2,5}: a new-itemset join clears bits 0..1 and keeps {2,5}. A same-itemset join ANDs
	 * them to {}, and an empty result adds no entry, so that sequence adds no support.
	 */
	public IdList join(IdList other, boolean sameItemset) {
		IdList_Bitmap joined = new IdList_Bitmap();
		for (Integer id : appearances.keySet()) {
			BitSet otherPositions = ((IdList_Bitmap) other).appearances.get(id);
			if (otherPositions == null) {
				continue;
			}
			BitSet positions = (BitSet) otherPositions.clone();
			if (sameItemset) {
				positions.and(appearances.get(id));
			} else {
				positions.clear(0, appearances.get(id).nextSetBit(0) + 1);
			}
			if (!positions.isEmpty()) {
				joined.appearances.put(id, positions);
			}
		}
		return joined;
	}

	public int getSupport() {
		return appearances.size();
	}

	public Set<Integer> getSequenceIds() {
		return appearances.keySet();
	}

	/**
	 * The id must be one of getSequenceIds, since an absent id has no BitSet.
	 */
	public int[] getPositions(int sequenceId) {
		return appearances.get(sequenceId).stream().toArray();
	}
}
