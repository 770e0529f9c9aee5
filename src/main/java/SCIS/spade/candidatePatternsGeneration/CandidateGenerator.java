package SCIS.spade.candidatePatternsGeneration;

import SCIS.spade.dataStructures.AbstractionCreator;
import SCIS.spade.dataStructures.Pattern;

import java.util.List;

/**
 * Makes the candidates one item longer from two frequent patterns that share a prefix.
 */
public interface CandidateGenerator {

	/**
	 * The candidates that extend a with the last item of b, where a and b share all but their last
	 * item, each with the id-list that the join of theirs gives.
	 */
	List<Pattern> generateCandidates(Pattern a, Pattern b, AbstractionCreator abstractionCreator);
}
