/*
 * Tests the classifier-building code on nine small labelled sequences: rule coverage, renewing the
 * default rule, CBA rule selection and error counting, and MATCH and HAR accuracy. Each test
 * builds its rules by hand with rule(), picks sequences by id with data(), and checks the
 * classifier's output on them.
 */
package SCIS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import SCIS.spade.dataStructures.AbstractionCreator_Qualitative;
import SCIS.spade.dataStructures.Item;
import SCIS.spade.dataStructures.Itemset;
import SCIS.spade.dataStructures.Sequence;
import SCIS.spade.dataStructures.SequenceDatabase;
import SCIS.spade.idLists.IdListCreator_Bitmap;

/**
 * Items 0 to 5 and the labels 6 (Class1) and 7 (Class2), on the sequences below, each ending in
 * its label.
 */
public class BuildingClassifierAndTestTest {

	/**
	 * Indexed by sequence id 0 to 8 in this order; the last number of each is its label.
	 */
	private static final String[] SEQUENCES = { "0 1 6", "0 1 6", "2 3 7", "2 3 7", "2 6", "1 0 3 2 1 2 3 6", "4 5 7",
			"0 0 6", "0 2 1 7" };
	/**
	 * Item numbers index this list, so 6 names Class1 and 7 names Class2.
	 */
	private final ArrayList<String> allItems = new ArrayList<String>(
			Arrays.asList("a", "b", "c", "d", "e", "f", "Class1", "Class2"));
	private List<Sequence> sequences;
	private BuildingClassifierAndTest buildC;

	@Before
	public void load() throws IOException {
		File file = File.createTempFile("sequences", ".txt");
		file.deleteOnExit();
		String text = "";
		for (String sequence : SEQUENCES) {
			// Each item becomes its own itemset: "0 1 6" turns into "0 -1 1 -1 6 -1 -2".
			text += sequence.replace(" ", " -1 ") + " -1 -2\n";
		}
		Files.write(file.toPath(), text.getBytes());
		SequenceDatabase database = new SequenceDatabase(AbstractionCreator_Qualitative.getInstance(),
				IdListCreator_Bitmap.getInstance());
		// A minimum support of 0.0 still loads every sequence, and the label itemset stays in
		// place.
		database.loadFile(file.getPath(), 0.0);
		sequences = database.getSequences();
		// as the programs' buildAllOne: each itemset's ascending positions in each sequence
		HashMap<Itemset, int[][]> allPositionsOne = new HashMap<Itemset, int[][]>();
		for (Sequence sequence : sequences) {
			for (int k = 0; k < sequence.size(); k++) {
				// Itemsets are keyed by their items, so equal single-item itemsets from different
				// sequences share one table. Its rows are sequence ids and stay null where the
				// itemset never occurs.
				int[][] table = allPositionsOne.computeIfAbsent(sequence.get(k), x -> new int[sequences.size()][]);
				int[] old = table[sequence.getId()] == null ? new int[0] : table[sequence.getId()];
				// Each new position grows the row by one, and k only rises, so rows stay
				// ascending; item 1 in sequence 5 gives {0, 4}.
				table[sequence.getId()] = Arrays.copyOf(old, old.length + 1);
				table[sequence.getId()][old.length] = k;
			}
		}
		buildC = new BuildingClassifierAndTest(2, allPositionsOne);
	}

	private ArrayList<Sequence> data(int... ids) {
		ArrayList<Sequence> data = new ArrayList<Sequence>();
		for (int id : ids) {
			data.add(sequences.get(id));
		}
		return data;
	}

	/**
	 * Builds a rule with one item per itemset in the given order, support and cohesion 0, and size
	 * equal to the number of items; label and confidence are set on the fields.
	 */
	private static Rule rule(int label, double confidence, int... items) {
		Sequence antecedent = new Sequence(-1);
		for (int item : items) {
			Itemset itemset = new Itemset();
			itemset.addItem(new Item(item));
			antecedent.add(itemset);
		}
		Rule rule = new Rule(antecedent, items.length, 0, 0);
		rule.consequent = label;
		rule.confidence = confidence;
		return rule;
	}

	@Test
	public void ruleCoversItemsInOrderAtIncreasingPositionsWithItsLabel() {
		// <0 1> covers 0 1 6 but not 0 2 1 7, whose label is 7. <3 0> misses 1 0 3 2 1 2 3 6
		// because no 0 follows a 3. <0 0> needs two separate 0s, which 0 0 6 has and 0 1 6 lacks.
		assertTrue(buildC.ruleCoverData(sequences.get(0), rule(6, 1, 0, 1), allItems));
		assertFalse(buildC.ruleCoverData(sequences.get(8), rule(6, 1, 0, 1), allItems));
		assertFalse(buildC.ruleCoverData(sequences.get(5), rule(6, 1, 3, 0), allItems));
		assertTrue(buildC.ruleCoverData(sequences.get(7), rule(6, 1, 0, 0), allItems));
		assertFalse(buildC.ruleCoverData(sequences.get(0), rule(6, 1, 0, 0), allItems));
	}

	@Test
	public void defaultRuleTakesTheMajorityLabelLeftTiesToTheFirstAndReplacesThePrevious() {
		Rule first = rule(6, 1, 0, 1);
		// Labels 7, 7 and 6 give the default 7, placed after the one rule.
		ArrayList<Rule> classifier = buildC.renewDefaultClassMulti(data(2, 3, 4), new ArrayList<Rule>(Arrays.asList(first)),
				allItems, 2);
		assertEquals(7, classifier.get(1).consequent);
		Rule second = rule(6, 1, 2);
		classifier.add(second);
		// The list is now first, old default, second. One 6 and one 7 tie, and the tie goes to 6,
		// the label of the earlier sequence. The expected list drops the old default, so second
		// moves up and the new default, with no antecedent, ends it.
		classifier = buildC.renewDefaultClassMulti(data(0, 2), classifier, allItems, 2);
		assertEquals(3, classifier.size());
		assertSame(second, classifier.get(1));
		assertNull(classifier.get(2).antecedent);
		assertEquals(6, classifier.get(2).consequent);
	}

	@Test
	public void cbaKeepsTheRulesWithTheFewestTrainingErrorsAndTheirDefault() {
		// <0 1> leaves 2 3 7, 2 3 7 and 2 6: default 7, 1 error; <2> then errs on 2 3 7 twice
		Rule first = rule(6, 1, 0, 1);
		ArrayList<Rule> rules = new ArrayList<Rule>(Arrays.asList(first, rule(6, 1, 2), rule(7, 1, 2, 3)));
		ArrayList<Rule> classifier = buildC.buildingCBAClassifier(buildC, rules, data(0, 1, 2, 3, 4), allItems);
		// Only the first rule stays ahead of the default, the cut with the fewest training errors.
		assertEquals(2, classifier.size());
		assertSame(first, classifier.get(0));
		assertEquals(7, classifier.get(1).consequent);
		// no rule at all leaves the default rule alone, for the majority label 7 of 2 3 7, 2 3 7 and 2 6
		classifier = buildC.buildingCBAClassifier(buildC, new ArrayList<Rule>(), data(2, 3, 4), allItems);
		assertEquals(1, classifier.size());
		assertEquals(7, classifier.get(0).consequent);
	}

	@Test
	public void cbaPredictsByTheFirstCoveringRuleElseTheDefault() {
		// new Rule(7) is the default with label 7; 2 6 is rightly taken by <2>, so only the two
		// cases below are errors.
		ArrayList<Rule> classifier = new ArrayList<Rule>(Arrays.asList(rule(6, 1, 2), rule(7, 1, 2, 3), new Rule(7)));
		// 0 1 6 falls to the default 7; 2 3 7 is taken by <2>
		assertEquals(2, buildC.computeErrorNumWithCBA(data(0, 2, 4), classifier, allItems));
	}

	@Test
	public void matchVotesTopKByConfidenceTimesSizeOverShortestWindowAndHarByConfidence() {
		// on 1 0 3 2 1 2 3: <1 2> 0.6*2/2 = 0.6 for 7, <0 2> 0.8*2/3 = 0.53 and <1 3> 0.7*2/3 = 0.47
		// for 6; 4 5 7 is covered by none and falls to the default 7
		ArrayList<Rule> classifier = new ArrayList<Rule>(
				Arrays.asList(rule(7, 0.6, 1, 2), rule(6, 0.8, 0, 2), rule(6, 0.7, 1, 3), new Rule(7)));
		// Sequence 5 has label 6 and sequence 6 has label 7, so each right answer is worth 50%.
		ArrayList<Sequence> test = data(5, 6);
		// Windows in 1 0 3 2 1 2 3: 1 at 4 then 2 at 5 is 2 itemsets long, while 0 at 1 then 2 at
		// 3, and 1 at 4 then 3 at 6, are 3 long. The expectations fit summing each label's scores
		// over the top k. With top 1 and top 2, 7 stays ahead with 0.6 against 0 or 0.53, and top
		// 3 gives 6 a sum of 1.0.
		assertEquals(50.0f, buildC.testClassificationMATCHtopk(0, test, classifier, allItems, 1), 0);
		assertEquals(50.0f, buildC.testClassificationMATCHtopk(0, test, classifier, allItems, 2), 0);
		assertEquals(100.0f, buildC.testClassificationMATCHtopk(0, test, classifier, allItems, 3), 0);
		// HAR's top rule by confidence is <0 2> at 0.8, which picks 6 rightly.
		assertEquals(100.0f, buildC.testClassificationHAR(0, test, classifier, allItems, 1), 0);
	}
}
