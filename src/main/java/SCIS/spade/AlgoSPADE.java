package SCIS.spade;

import SCIS.Rule;
import SCIS.spade.candidatePatternsGeneration.CandidateGenerator;
import SCIS.spade.dataStructures.AbstractionCreator;
import SCIS.spade.dataStructures.Pattern;
import SCIS.spade.dataStructures.Sequence;
import SCIS.spade.dataStructures.SequenceDatabase;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * SPADE: mines all frequent sequential patterns with vertical id-lists. The patterns that share a
 * prefix form a class; joining the id-lists of two members gives those of their extensions.
 */
public class AlgoSPADE {

	/**
	 * After a run, one rule per frequent pattern, with the pattern as antecedent, its number of
	 * items, its support as a count of sequences, and its cohesion.
	 */
	public ArrayList<Rule> rules = new ArrayList<Rule>();

	private final double minSupRelative;
	private final boolean dfs;
	private final AbstractionCreator abstractionCreator;
	private final int maxLength;
	/**
	 * Keyed by sequence id rather than list index, because the sequences of one class keep their
	 * ids, and those ids may skip numbers.
	 */
	private final HashMap<Integer, Sequence> sequencesById = new HashMap<Integer, Sequence>();

	/**
	 * @param minSupRelative the share of the sequences that a frequent pattern occurs in
	 * @param dfs            depth-first when true, breadth-first when false
	 * @param maxLength      the greatest number of items of a pattern
	 */
	public AlgoSPADE(double minSupRelative, boolean dfs, AbstractionCreator abstractionCreator, int maxLength) {
		this.minSupRelative = minSupRelative;
		this.dfs = dfs;
		this.abstractionCreator = abstractionCreator;
		this.maxLength = maxLength;
	}

	/**
	 * Mines the database into rules when keepPatterns is true. The run prints nothing and writes
	 * no file: verbose and outputFilePath are not used.
	 */
	public void runAlgorithm(SequenceDatabase database, CandidateGenerator candidateGenerator,
			boolean keepPatterns, boolean verbose, String outputFilePath) {
		rules = new ArrayList<Rule>();
		// Cleared so that a second run sees only this database's sequences.
		sequencesById.clear();
		for (Sequence sequence : database.getSequences()) {
			sequencesById.put(sequence.getId(), sequence);
		}
		// 0.6 of 3 sequences gives 2. A share of 0, or an empty database, gives 1, so every kept
		// pattern has a support of at least 1.
		int minSupport = SequenceDatabase.absoluteSupport(minSupRelative, database.getSequences().size());
		ArrayList<Pattern> frequentItems = new ArrayList<Pattern>();
		for (Pattern item : database.getFrequentItems()) {
			// The database may have been loaded with a lower share, so this filter applies the
			// run's own threshold.
			if (item.idList.getSupport() >= minSupport) {
				frequentItems.add(item);
			}
		}
		ArrayDeque<ArrayList<Pattern>> classes = new ArrayDeque<ArrayList<Pattern>>();
		classes.add(frequentItems);
		while (!classes.isEmpty()) {
			// Taking the newest class mines depth first, and taking the oldest mines level by
			// level. Both give the same rules, in a different order.
			ArrayList<Pattern> members = dfs ? classes.pollLast() : classes.pollFirst();
			for (Pattern a : members) {
				int size = itemCount(a.sequence);
				if (keepPatterns) {
					rules.add(new Rule(a.sequence, size, a.idList.getSupport(), cohesion(a, size)));
				}
				// Size counts items, not itemsets, so (1 2) has size 2. With a maxLength of 1 or
				// less, only single items are mined.
				if (size >= maxLength) {
					continue;
				}
				ArrayList<Pattern> children = new ArrayList<Pattern>();
				// a is joined with every member, itself included, which yields patterns such as 1
				// 1.
				for (Pattern b : members) {
					for (Pattern candidate : candidateGenerator.generateCandidates(a, b, abstractionCreator)) {
						if (candidate.idList.getSupport() >= minSupport) {
							children.add(candidate);
						}
					}
				}
				if (!children.isEmpty()) {
					classes.add(children);
				}
			}
		}
	}

	private static int itemCount(Sequence pattern) {
		int count = 0;
		for (int i = 0; i < pattern.size(); i++) {
			count += pattern.get(i).getItems().size();
		}
		return count;
	}

	/**
	 * The number of items over the average, across the sequences that hold the pattern, of the
	 * shortest window that holds it in order.
	 */
	private double cohesion(Pattern pattern, int size) {
		double windows = 0;
		for (Integer id : pattern.idList.getSequenceIds()) {
			windows += shortestWindow(sequencesById.get(id), pattern.sequence, pattern.idList.getPositions(id));
		}
		// Support is at least 1 here. For example, windows of 2, 3 and 2 for 1 2 average 7/3, so
		// the cohesion is 2 / (7/3) = 0.857.
		return size / (windows / pattern.idList.getSupport());
	}

	/**
	 * For each end, the latest itemset before it that holds each earlier element gives the shortest
	 * window that ends there: last position - first + 1.
	 */
	private static int shortestWindow(Sequence sequence, Sequence pattern, int[] ends) {
		// Stays Integer.MAX_VALUE when no end gives a window.
		int shortest = Integer.MAX_VALUE;
		for (int end : ends) {
			int start = end;
			// Skipped for a pattern of one itemset, whose window is 1; (1 2) therefore has a
			// cohesion of 2.
			for (int k = pattern.size() - 2; k >= 0 && start >= 0; k--) {
				start--;
				// An itemset matches an element when it holds all of that element's items; extra
				// items are allowed.
				while (start >= 0 && !sequence.get(start).getItems().containsAll(pattern.get(k).getItems())) {
					start--;
				}
			}
			if (start >= 0) {
				shortest = Math.min(shortest, end - start + 1);
			}
		}
		return shortest;
	}
}
