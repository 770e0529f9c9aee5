package SCIS.spade.candidatePatternsGeneration;

import SCIS.spade.dataStructures.AbstractionCreator;
import SCIS.spade.dataStructures.Item;
import SCIS.spade.dataStructures.Pattern;

import java.util.ArrayList;
import java.util.List;

/**
 * Candidates for patterns ordered by itemset alone.
 */
public class CandidateGenerator_Qualitative implements CandidateGenerator {

	/**
	 * Holds no state, so one shared instance serves every run.
	 */
	private static final CandidateGenerator_Qualitative instance = new CandidateGenerator_Qualitative();

	private CandidateGenerator_Qualitative() {
	}

	public static CandidateGenerator_Qualitative getInstance() {
		return instance;
	}

	public List<Pattern> generateCandidates(Pattern a, Pattern b, AbstractionCreator abstractionCreator) {
		ArrayList<Pattern> candidates = new ArrayList<Pattern>();
		Item item = b.getLastItem();
		// b's item in an itemset after a's last one; b must have it in a new itemset too
		if (!b.sameItemset) {
			candidates.add(new Pattern(abstractionCreator.extend(a.sequence, item, false),
					a.idList.join(b.idList, false), false));
		}
		// b's item in a's last itemset; items of an itemset stay in ascending order
		if (a.sameItemset == b.sameItemset && a.getLastItem().getId() < item.getId()) {
			candidates.add(new Pattern(abstractionCreator.extend(a.sequence, item, true),
					a.idList.join(b.idList, true), true));
		}
		return candidates;
	}
}
