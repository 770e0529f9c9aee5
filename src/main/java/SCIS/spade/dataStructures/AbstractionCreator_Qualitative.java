package SCIS.spade.dataStructures;

/**
 * Relations by order alone: an element is in the same itemset as the one before it or in any later
 * one, with no gap or time constraint.
 */
public class AbstractionCreator_Qualitative implements AbstractionCreator {

	private static final AbstractionCreator_Qualitative instance = new AbstractionCreator_Qualitative();

	private AbstractionCreator_Qualitative() {
	}

	public static AbstractionCreator_Qualitative getInstance() {
		return instance;
	}

	public Sequence extend(Sequence pattern, Item item, boolean sameItemset) {
		// Id -1 marks a pattern rather than a loaded sequence.
		Sequence extended = new Sequence(-1);
		int kept = sameItemset ? pattern.size() - 1 : pattern.size();
		for (int i = 0; i < kept; i++) {
			extended.add(pattern.get(i));
		}
		// A new last itemset leaves the pattern's own, which its siblings share, unchanged. For
		// example, (1) (2) with 3 gives (1) (2 3), or (1) (2) (3) when sameItemset is false.
		Itemset last = new Itemset();
		if (sameItemset) {
			for (Item i : pattern.get(kept).getItems()) {
				last.addItem(i);
			}
		}
		last.addItem(item);
		extended.add(last);
		return extended;
	}
}
