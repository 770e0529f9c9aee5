package SCIS.spade.dataStructures;

import SCIS.spade.idLists.IdList;
import SCIS.spade.idLists.IdListCreator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The sequences to mine, with the frequent single items and their id-lists.
 */
public class SequenceDatabase {

	private final AbstractionCreator abstractionCreator;
	private final IdListCreator idListCreator;
	private ArrayList<Sequence> sequences = new ArrayList<Sequence>();
	private final ArrayList<Pattern> frequentItems = new ArrayList<Pattern>();

	public SequenceDatabase(AbstractionCreator abstractionCreator, IdListCreator idListCreator) {
		this.abstractionCreator = abstractionCreator;
		this.idListCreator = idListCreator;
	}

	/**
	 * Reads a file as DataConversionsCBS writes it: a sequence a line, items separated by spaces,
	 * -1 ending an itemset and -2 the sequence. The sequences get ids 0..n-1 in line order.
	 */
	public void loadFile(String path, double minSupport) throws IOException {
		ArrayList<Sequence> loaded = new ArrayList<Sequence>();
		BufferedReader reader = new BufferedReader(new FileReader(path));
		String line;
		while ((line = reader.readLine()) != null) {
			// Blank lines take no id, so the ids stay consecutive.
			if (line.trim().isEmpty()) {
				continue;
			}
			Sequence sequence = new Sequence(loaded.size());
			Itemset itemset = new Itemset();
			// Trimmed first, so leading or trailing spaces give no empty token.
			for (String token : line.trim().split("\\s+")) {
				// Tokens after -2 are ignored, and items not closed by -1 before -2 are dropped.
				if (token.equals("-2")) {
					break;
				} else if (token.equals("-1")) {
					sequence.add(itemset);
					itemset = new Itemset();
				} else {
					itemset.addItem(new Item(Integer.parseInt(token)));
				}
			}
			// A line without -2 still becomes a sequence.
			loaded.add(sequence);
		}
		reader.close();
		loadFile(loaded, minSupport);
	}

	/**
	 * Takes sequences already in memory; they keep their ids.
	 * 
	 * @param minSupport the share of the sequences that a frequent item occurs in
	 */
	public void loadFile(List<Sequence> sequences, double minSupport) {
		this.sequences = new ArrayList<Sequence>(sequences);
		// A TreeMap keeps the item ids ascending, which is the order getFrequentItems gives.
		TreeMap<Integer, IdList> idLists = new TreeMap<Integer, IdList>();
		for (Sequence sequence : sequences) {
			for (int position = 0; position < sequence.size(); position++) {
				for (Item item : sequence.get(position).getItems()) {
					if (!idLists.containsKey(item.getId())) {
						idLists.put(item.getId(), idListCreator.create());
					}
					// Keyed by the sequence's id, not its index, so id-lists match sequences that
					// keep their ids.
					idLists.get(item.getId()).addAppearance(sequence.getId(), position);
				}
			}
		}
		int minCount = absoluteSupport(minSupport, sequences.size());
		// Cleared so that reloading replaces the previous items.
		frequentItems.clear();
		for (Integer item : idLists.keySet()) {
			if (idLists.get(item).getSupport() >= minCount) {
				// Each single item becomes a pattern of one itemset, with sameItemset false.
				Sequence pattern = abstractionCreator.extend(new Sequence(-1), new Item(item), false);
				frequentItems.add(new Pattern(pattern, idLists.get(item), false));
			}
		}
	}

	/**
	 * The number of sequences that a share of them comes to, rounded up, and at least 1.
	 */
	public static int absoluteSupport(double minSupport, int sequenceCount) {
		// 0.6 of 3 is 1.8, which rounds up to 2; a share of 0, or 0 sequences, gives 1.
		return Math.max(1, (int) Math.ceil(minSupport * sequenceCount));
	}

	public List<Sequence> getSequences() {
		return sequences;
	}

	/**
	 * The frequent single items, ascending, each a pattern of one itemset.
	 */
	public List<Pattern> getFrequentItems() {
		return frequentItems;
	}
}
