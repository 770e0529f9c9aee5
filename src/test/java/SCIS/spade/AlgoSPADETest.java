/*
 * Mines small hand-written databases through AlgoSPADE and turns each result into a sorted map
 * from pattern to numbers, which is compared with the expected text. The cases cover both search
 * orders, the length bound, support rounding, an empty database, itemsets of several items, and
 * class sequences stripped of their label itemset.
 */
package SCIS.spade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;

import SCIS.Rule;
import SCIS.spade.candidatePatternsGeneration.CandidateGenerator_Qualitative;
import SCIS.spade.dataStructures.AbstractionCreator_Qualitative;
import SCIS.spade.dataStructures.Item;
import SCIS.spade.dataStructures.Sequence;
import SCIS.spade.dataStructures.SequenceDatabase;
import SCIS.spade.idLists.IdListCreator_Bitmap;

public class AlgoSPADETest {

	private static SequenceDatabase load(String... lines) throws IOException {
		File file = File.createTempFile("spade", ".txt");
		file.deleteOnExit();
		// Lines are joined by newlines. A minimum of 0.0 still makes absoluteSupport 1, so every
		// item that occurs becomes frequent.
		Files.write(file.toPath(), String.join("\n", lines).getBytes());
		SequenceDatabase database = new SequenceDatabase(AbstractionCreator_Qualitative.getInstance(),
				IdListCreator_Bitmap.getInstance());
		database.loadFile(file.getPath(), 0.0);
		return database;
	}

	/**
	 * Each pattern, itemsets in brackets when they hold more than one item, mapped to
	 * "support/size/cohesion".
	 */
	private static TreeMap<String, String> mine(SequenceDatabase database, double minSup, boolean dfs, int maxLength) {
		AlgoSPADE algo = new AlgoSPADE(minSup, dfs, AbstractionCreator_Qualitative.getInstance(), maxLength);
		// keepPatterns must be true or no rules are produced; the last two arguments are not used.
		algo.runAlgorithm(database, CandidateGenerator_Qualitative.getInstance(), true, true, null);
		TreeMap<String, String> patterns = new TreeMap<String, String>();
		for (Rule rule : algo.rules) {
			String pattern = "";
			for (int i = 0; i < rule.antecedent.size(); i++) {
				List<Item> items = rule.antecedent.get(i).getItems();
				// An itemset [1, 2] becomes "1 2", printed as (1 2); a single item keeps no
				// brackets.
				String itemset = items.toString().replace(",", "").replace("[", "").replace("]", "");
				pattern += (i == 0 ? "" : " ") + (items.size() > 1 ? "(" + itemset + ")" : itemset);
			}
			patterns.put(pattern, (int) rule.support + "/" + rule.size + "/" + String.format("%.3f", rule.getCohesion()));
		}
		// Keys are unique strings, so equal sizes show that no pattern was mined twice.
		assertEquals(algo.rules.size(), patterns.size());
		return patterns;
	}

	@Test
	public void minesSupportsAndCohesionsBreadthAndDepthFirst() throws IOException {
		SequenceDatabase database = load("1 -1 2 -1 3 -1 -2", "1 -1 4 -1 2 -1 3 -1 -2 ", "3 -1 1 -1 2 -1 -2");
		for (boolean dfs : new boolean[] { false, true }) {
			// 0.6 of 3 sequences rounds up to 2. For 1 2 the windows are 2, 3 and 2 long, so
			// cohesion is 2 / (7/3) = 0.857. For 1 3 the windows are 3 and 4, giving 2 / 3.5 =
			// 0.571. Item 4 occurs in one sequence only and is left out. Both search orders must
			// give the same map.
			TreeMap<String, String> patterns = mine(database, 0.6, dfs, 3);
			assertEquals("{1=3/1/1.000, 1 2=3/2/0.857, 1 2 3=2/3/0.857, 1 3=2/2/0.571, 2=3/1/1.000, "
					+ "2 3=2/2/1.000, 3=3/1/1.000}", patterns.toString());
		}
	}

	@Test
	public void maxLengthBoundsThePatterns() throws IOException {
		SequenceDatabase database = load("1 -1 2 -1 3 -1 -2", "1 -1 4 -1 2 -1 3 -1 -2", "3 -1 1 -1 2 -1 -2");
		// Limit 2 drops 1 2 3.
		TreeMap<String, String> patterns = mine(database, 0.6, false, 2);
		assertEquals("[1, 1 2, 1 3, 2, 2 3, 3]", patterns.keySet().toString());
	}

	@Test
	public void supportIsAtLeastOneSequenceAndAnEmptyDatabaseGivesNoPattern() throws IOException {
		SequenceDatabase database = load("1 -1 2 -1 -2", "2 -1 1 -1 -2");
		// At 0.0 a single sequence is enough, so 1 2 and 2 1 both count.
		assertEquals("[1, 1 2, 2, 2 1]", mine(database, 0.0, false, 3).keySet().toString());
		// With no sequences there are no frequent items, and absoluteSupport still returns 1, so
		// no pattern comes out.
		database.loadFile(new ArrayList<Sequence>(), 0.0);
		assertTrue(mine(database, 0.5, false, 3).isEmpty());
	}

	@Test
	public void minesItemsetsOfSeveralItemsAndRepeatedItems() throws IOException {
		// (1 2) sits in one itemset, a window of 1, so its cohesion is 2/1 = 2. (1 2) 3 spans 2
		// itemsets, giving 3/2 = 1.5. 1 1 has windows of 3 and 2, giving 2/2.5 = 0.8.
		SequenceDatabase database = load("1 2 -1 3 -1 1 -1 -2", "1 2 -1 3 -1 -2", "1 -1 1 -1 3 -1 -2");
		assertEquals("{(1 2)=2/2/2.000, (1 2) 3=2/3/1.500, 1=3/1/1.000, 1 1=2/2/0.800, 1 3=3/2/1.000, "
				+ "2=2/1/1.000, 2 3=2/2/1.000, 3=3/1/1.000}", mine(database, 0.6, false, 3).toString());
	}

	@Test
	public void classSequencesKeepTheirIdsAndLabelsWithoutTheLabelItemset() throws IOException {
		SequenceDatabase all = load("1 -1 2 -1 9 -1 -2", "2 -1 1 -1 8 -1 -2", "1 -1 2 -1 9 -1 -2");
		ArrayList<Sequence> classNine = new ArrayList<Sequence>();
		for (Sequence sequence : all.getSequences()) {
			// Removing the label itemset from the clone leaves the loaded sequence with three
			// itemsets, as checked below.
			Sequence clone = sequence.cloneSequence();
			if (clone.getClassLabel() == 9) {
				assertEquals(2, clone.getRealItemsets().size());
				classNine.add(clone);
			}
		}
		assertEquals(3, all.getSequences().get(2).size());
		SequenceDatabase database = new SequenceDatabase(AbstractionCreator_Qualitative.getInstance(),
				IdListCreator_Bitmap.getInstance());
		// Sequences already in memory keep their ids 0 and 2, so the second has id 2, and its
		// label stays 9 after the removal.
		database.loadFile(classNine, 1.0);
		assertEquals(2, database.getSequences().get(1).getId());
		assertEquals(9, database.getSequences().get(1).getClassLabel());
		// Labels no longer take part, and 1.0 asks for both sequences, so only 1, 2 and 1 2
		// remain.
		assertEquals("{1=2/1/1.000, 1 2=2/2/1.000, 2=2/1/1.000}", mine(database, 1.0, false, 3).toString());
	}
}
