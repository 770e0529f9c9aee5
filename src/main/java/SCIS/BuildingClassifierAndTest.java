package SCIS;

import SCIS.spade.dataStructures.Itemset;
import SCIS.spade.dataStructures.Sequence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Contains methods for: building classifier based on rules
 * -CBA building method -Reorder rules if two or more rules are applicable to the
 * test data -classification by the top-k rules
 * -testing classifier
 */

public class BuildingClassifierAndTest {
	/**
	 * Display names built as "Class1".."ClassN"; index i holds the name of label i, counting from
	 * 1.
	 */
	public String[] classLabel;
	public int classNum;

	private final static class RuleReorder implements Comparator<Rule> {// sorts rules by descending reorder value

		public int compare(Rule c1, Rule c2) {
			return -Double.compare(c1.reorder, c2.reorder);
		}
	}

	// positions found by the last minimum window search
	ArrayList<Integer> pathForMinWin = new ArrayList<Integer>();

	/**
	 * Read by seqCoverSeq and getMinInterval as allPositionsOne.get(item)[sequenceId]; a null
	 * entry means the item never occurs in that sequence. Position arrays are scanned from the end
	 * as if ascending.
	 */
	private final HashMap<Itemset, int[][]> allPositionsOne; // mapping is from the Set of 1-size items to a array of sequences containing this item. For
																// each sequence, the array contains all the indexes of sequence where the item appeared

	public BuildingClassifierAndTest(int classNum, HashMap<Itemset, int[][]> allPositionsOne) {
		this.classLabel = new String[classNum];
		for (int i = 0; i < classLabel.length; i++)
			classLabel[i] = "Class" + Integer.toString(i + 1);
		this.classNum = classNum;
		// Shallow copy: later puts on the caller's map are not seen, but the int[][] arrays are
		// shared.
		this.allPositionsOne = new HashMap<Itemset, int[][]>(allPositionsOne);
	}

	/**
	 * 
	 * @param dataObject examples
	 * @param r          one rule
	 * @return if this rule applies to the train data
	 */
	public boolean ruleCoverData(Sequence dataObject, Rule r, ArrayList<String> allItems) {
		// if true, the rule will be marked and OK to be in the final rule list.
		boolean flag = false;
		// Labels are compared as item indexes: class labels are the last classNum entries of
		// allItems, so consequent is an index into allItems, not 0..classNum-1.
		if (dataObject.getClassLabel() == r.consequent
				&& seqCoverSeq(dataObject.getId(), r.antecedent)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 
	 * @param currentTrainData currentTrainData after deleting data covered by
	 *                         rules.
	 * @param classifier       after deleting rules that are not able to cover any
	 *                         data
	 * @return classifier
	 */
	public ArrayList<Rule> renewDefaultClassMulti(ArrayList<Sequence> currentTrainData,
			ArrayList<Rule> classifier, ArrayList<String> allItems, int classNum) {
		int[] count = new int[classNum];
		// This is the same list object, so the caller's classifier is changed in place.
		ArrayList<Rule> newClassifier = classifier;
		for (int i = 0; i < classNum; i++) {
			for (int j = 0; j < currentTrainData.size(); j++) {
				// Label index allItems.size()-1-i is counted into slot classNum-1-i, so count[0]
				// is the first label item. With 10 items and 3 classes, label 9 goes to count[2]
				// and label 7 to count[0].
				if (allItems.size() - 1 - i == currentTrainData.get(j).getClassLabel()) {
					count[classNum - 1 - i]++;// the last classNum entries in allItems are the labels
				}
			}
		}
		int index = 0;
		// Ties go to the lowest slot, and when the remaining data is empty every count is 0, so
		// the first label becomes the default.
		int max = count[0];
		for (int i = 1; i < classNum; i++) {
			if (count[i] > max) {
				max = count[i];
				index = i;
			}
		}
		// Maps the winning slot back to an item index: 10 items, 3 classes, index 1 gives label 8.
		// The default rule has no antecedent, which is how it is found and dropped on the next
		// call.
		Rule dRule = new Rule(allItems.size() - classNum + index);
		for (Rule r : newClassifier) {
			// A rule with a null antecedent never covers anything in seqCoverSeq and only acts as
			// the default, so the previous one goes before the new one is appended.
			if (r.antecedent == null) {
				newClassifier.remove(r);
			}
		}
		newClassifier.add(dRule);
		return newClassifier;
	}

	/**
	 * totalErrors.get(i) is taken to belong to the classifier after its i-th accepted rule, so the
	 * rules up to that one are kept and later non-default rules are removed. On equal errors the
	 * earliest prefix wins.
	 */
	public ArrayList<Rule> findLowestErrorsRuleAndClearC(
			ArrayList<Integer> totalErrors, ArrayList<Rule> classifier) {
		int s = totalErrors.get(0);
		int index = 0;
		for (int i = 0; i < totalErrors.size(); i++) {
			if (totalErrors.get(i) < s) {
				s = totalErrors.get(i);
				index = i;
			}
		}
		int c = -1;
		int k = classifier.size() - 1;
		// Removes positions index+1 .. k-1; each removal shifts the list left, so j-c always
		// points at index+1. The last element, the default rule, is never removed.
		for (int j = index + 1; j < k; j++) {
			c++;
			classifier.remove(j - c);
		}
		return classifier;
	}

	public ArrayList<ArrayList<Sequence>> createTenthsDataSets(ArrayList<Sequence> dataset) {
		ArrayList<ArrayList<Sequence>> tenthDataSets = new ArrayList<ArrayList<Sequence>>();
		int numRows = dataset.size();

		if (numRows < 10) {
			System.out.println("ERROR: only " + numRows + ", therefore cannot create tenths data sets!");
			System.exit(1);
		}

		// With 25 rows, tenthSize is 2: nine folds of 2 and a last fold of the remaining 7 rows.
		// Fewer than 10 rows would give empty folds, so the program exits.
		int tenthSize = numRows / 10;
		// the first nine sets will be of size: numRows/10, the last set will be of
		// size: the total for the rest.

		for (int index = 0; index < 9; index++) {
			tenthDataSets.add(new ArrayList<Sequence>());
			for (int tenthIndex = 0; tenthIndex < tenthSize; tenthIndex++) {
				tenthDataSets.get(index).add(dataset.get(index * tenthSize + tenthIndex));
			}
		}
		tenthDataSets.add(new ArrayList<Sequence>());
		for (int tenthIndex = 0; tenthIndex < dataset.size() - (tenthSize * 9); tenthIndex++) {
			tenthDataSets.get(9).add(dataset.get((tenthSize * 9) + tenthIndex));
		}

		return tenthDataSets;
	}

	protected float testClassificationMATCH(int count, ArrayList<Sequence> testData,
			ArrayList<Rule> classifier, ArrayList<String> allItems) { // test the classifier on the dataset prepared for testing
		float accuracy;
		if (testData == null) {
			System.out.println("ERROR: No test data");
			return 0;
		}
		int size = testData.size();
		if (classifier == null) {
			System.out.println("No classification rules generated!");
			return 0;
		}
		int errorNum = ComputeErrorNum_byFirstOne(count, testData, classifier, allItems);
		// classification accuracy
		accuracy = (float) ((size - errorNum) * 100.0 / size);
		return (accuracy);
	}

	protected float testClassificationCBA(int count, ArrayList<Sequence> testData,
			ArrayList<Rule> classifier, ArrayList<String> allItems) { // test the classifier on the dataset prepared for testing
		float accuracy;
		if (testData == null) {
			System.out.println("ERROR: No test data");
			return 0;
		}
		int size = testData.size();
		if (classifier == null) {
			System.out.println("No classification rules generated!");
			return 0;
		}
		int errorNum = computeErrorNumWithCBA(testData, classifier, allItems);
		// classification accuracy
		accuracy = (float) ((size - errorNum) * 100.0 / size);
		return (accuracy);
	}

	public int computeErrorNumWithCBA(ArrayList<Sequence> testData,
			ArrayList<Rule> classifier, ArrayList<String> allItems) {
		int count = 0; // number of incorrect classified
		for (int j = 0; j < testData.size(); j++) {
			int label = testData.get(j).getClassLabel();
			// CBA prediction: the first covering rule in list order decides, so list order is the
			// priority.
			for (int i = 0; i < classifier.size(); i++) { // for one test example, predict label
				if (seqCoverSeq(testData.get(j).getId(),
						classifier.get(i).antecedent)) { // predict label of test data
					if (label == classifier.get(i).consequent) {// predict right label
						break;
					} else if (label != classifier.get(i).consequent) { // the first one covering test example has
																		// wrong label
						count++;
						break;
					}
				} else {
					// Only reached when no earlier rule covered the example; the last rule, taken
					// as the default, then predicts.
					if (i == classifier.size() - 1 && label != classifier.get(i).consequent) { // no rule to predict,
																								// predict with last one
																								// in C
						count++;
					}
				}

			}
		}
		return count;
	}

	/**
	 * True when the antecedent's items occur in sequence id in their antecedent order, each at a
	 * strictly smaller position than the next.
	 */
	private boolean seqCoverSeq(int id, Sequence antecedent) {
		if (antecedent == null)
			return false;
		ArrayList<int[]> positionList = new ArrayList<int[]>();
		for (int i = 0; i < antecedent.size(); i++) {
			if (allPositionsOne.get(antecedent.get(i))[id] == null)
				return false; // one element in antecedent does not appear in the sequence, antecedent not applies to
								// the sequence.
			positionList.add(allPositionsOne.get(antecedent.get(i))[id]); // the positions of the element of the
																			// antecedent in this sequence
		}
		if (antecedent.size() == 1) // one-length rule in one sequence
			return true;
		else {// we should find out whether there is a mini window of the rule
			// Only the latest end position is tried: if no ordered path ends there, no earlier end
			// can have one, because an earlier end leaves fewer positions before it.
			int i = positionList.get(positionList.size() - 1).length - 1;// search from the last position of the
																			// last element
			pathForMinWin.clear();
			int currentStart = (positionList.get(positionList.size() - 1))[i];// the last end index
			int count = positionList.size() - 2;
			findMiniWindow(positionList, count, currentStart);
			// findMiniWindow adds one position per earlier element, size-1 in all, and stops at
			// the first element with no position before the current one.
			if (pathForMinWin.size() == count + 1)// a complete path was found, so the antecedent occurs in order
				return true;
			else
				return false;
		}

	}

	public int ComputeErrorNum_byFirstOne(int tenthCount, ArrayList<Sequence> testData,
			ArrayList<Rule> classifier, ArrayList<String> allItems) {// compute the error number for each casted
																		// example
		int count = 0; // number of incorrect classified
		for (int i = 0; i < testData.size(); i++) {
			Rule firstRule = findFirstReorderedRule(testData, classifier, i, allItems);
			if (firstRule == null) {
				// With no covering rule, the last classifier rule acts as the default; an empty
				// classifier throws here.
				if (testData.get(i).getClassLabel() != classifier.get(classifier.size() - 1).consequent)
					count++;
			} else { // found a rule, examine whether classifying correctly
				if (testData.get(i).getClassLabel() != firstRule.consequent) {
					count++;
				}

			}

		}
		return count;
	}

	public Rule findFirstReorderedRule(ArrayList<Sequence> testData,
			ArrayList<Rule> allRules, int id, ArrayList<String> allItems) {// this is the procedure of looking for rule
																			// with subseq covered by testdata[id]
		ArrayList<Rule> reorderedRules = new ArrayList<Rule>();
		for (int i = 0; i < allRules.size(); i++) {// for antecedent without sequence covered, not evaluated
			if (seqCoverSeq(testData.get(id).getId(), allRules.get(i).antecedent))
				reorderedRules.add(allRules.get(i));
		}
		// For rules longer than 1, reorder = confidence * size / shortest window span, so a
		// tighter match ranks higher. Confidence 0.8, size 2 and span 4 give 0.4. Length-1 rules
		// keep their confidence. The value is written on the shared Rule objects.
		if (reorderedRules.size() > 1) {
			for (int i = 0; i < reorderedRules.size(); i++) {
				if (reorderedRules.get(i).size > 1) {
					reorderedRules.get(i).reorder = reorderedRules.get(i).confidence *
							reorderedRules.get(i).size / getMinInterval(testData.get(id).getId(),
									reorderedRules.get(i).antecedent);
				} else {
					reorderedRules.get(i).reorder = reorderedRules.get(i).confidence;
				}
			}
			Comparator<Rule> comparator = new RuleReorder();
			Collections.sort(reorderedRules, comparator);
			return reorderedRules.get(0);
		} else if (reorderedRules.size() == 1)
			return reorderedRules.get(0);
		else
			return null;
	}

	private double getMinInterval(int id, Sequence antecedent) {
		// minintervalofone = span of the antecedent
		if (antecedent.size() > 1) {// meaning that the antecedent contains more than one element
			ArrayList<int[]> positionList = new ArrayList<int[]>();// positionlist is all the ends of a specific
																	// sequence
			ArrayList<Integer> minWins = new ArrayList<Integer>();// stores all the states of minimal window for a rule
																	// covered in one specfic sequence
			for (int i = 0; i < antecedent.size(); i++) {
				positionList.add(allPositionsOne.get(antecedent.get(i))[id]);
			}
			// Each occurrence of the last element is tried as a window end, and the shortest span
			// is kept.
			for (int i = 0; i < positionList.get(positionList.size() - 1).length; i++) {
				pathForMinWin.clear();
				int currentStart = (positionList.get(positionList.size() - 1))[i];
				int count = positionList.size() - 2;// count means to which index have finished the calculation
				findMiniWindow(positionList, count, currentStart); // look for minimum window ending at currentStart
				if (pathForMinWin.size() == count + 1) {// means now at least one path is calculated, we can calculate
														// the minimal window
					int winLength = getMiniWin(currentStart, pathForMinWin);
					minWins.add(winLength);
				}
			}
			// only when all ends are searched, will return
			return getMinInList(minWins);
		} else // one element of antecedent, =1
			return 1.0;
	}

	private int getMinInList(ArrayList<Integer> minWins) {
		// Assumes at least one window was found, which holds when seqCoverSeq already accepted
		// this antecedent for the same sequence; an empty list throws.
		int min = minWins.get(0);
		for (int i = 1; i < minWins.size(); i++) {
			if (min > minWins.get(i))
				min = minWins.get(i);
		}
		return min;
	}

	private int getMiniWin(int currentStart, ArrayList<Integer> path) {
		int last = path.get(path.size() - 1);
		path.clear();
		return currentStart - last + 1;

	}

	/**
	 * Greedy: for each earlier element it takes the latest position before the current one, which
	 * gives the shortest window ending at that end. The result goes into the shared pathForMinWin,
	 * latest element first, so the last entry is the window start.
	 */
	private void findMiniWindow(ArrayList<int[]> positionList, int formerOne,
			int currentStart) {// walks backwards through the elements, picking for each the latest position
								// before currentStart
		if (formerOne >= 0) {
			int nextStart = -1;
			for (int i = positionList.get(formerOne).length - 1; i >= 0; i--) {
				if (positionList.get(formerOne)[i] < currentStart) {
					nextStart = positionList.get(formerOne)[i];
					break;
				}
			}
			if (nextStart >= 0) {
				pathForMinWin.add(nextStart);
				findMiniWindow(positionList, formerOne - 1, nextStart);
			}
		}

	}

	public ArrayList<Rule> buildingCBAClassifier(BuildingClassifierAndTest buildC, ArrayList<Rule> sortedR,
			ArrayList<Sequence> currentTrainData, ArrayList<String> allItems) {
		ArrayList<Rule> classifier = new ArrayList<Rule>();
		ArrayList<Integer> TotalErrors = new ArrayList<Integer>();
		ArrayList<Rule> defaults = new ArrayList<Rule>();
		// Copy, so deleting covered examples leaves currentTrainData whole for the error count
		// below.
		ArrayList<Sequence> uncoveredTrainData = new ArrayList<Sequence>(currentTrainData);

		for (int i = 0; i < sortedR.size(); i++) { // cover and delete
			ArrayList<Integer> temp = new ArrayList<Integer>();
			for (int j = 0; j < uncoveredTrainData.size(); j++) {
				if (buildC.ruleCoverData(uncoveredTrainData.get(j), sortedR.get(i), allItems)) {
					temp.add(j);
					sortedR.get(i).isAcRuleCBA = true;// marking the coverage: it is applicable rule and should be
														// in
				}
			}
			if (sortedR.get(i).isAcRuleCBA) {
				classifier.add(sortedR.get(i));
				// delete train_data that is covered
				int c = -1;
				for (int k : temp) {
					c++;
					uncoveredTrainData.remove(k - c);
				}
				// A fresh default rule is appended after each accepted rule, and errors are then
				// measured on the full training data with it in place.
				classifier = buildC.renewDefaultClassMulti(uncoveredTrainData, classifier, allItems, classNum);
				defaults.add(classifier.get(classifier.size() - 1));
				TotalErrors.add(buildC.computeErrorNumWithCBA(currentTrainData, classifier, allItems));
			}

		}
		// with no accepted rule the classifier is the default rule alone
		if (TotalErrors.isEmpty())
			return buildC.renewDefaultClassMulti(currentTrainData, classifier, allItems, classNum);
		// find out the lowest error num among TotalErrors
		classifier = buildC.findLowestErrorsRuleAndClearC(TotalErrors, classifier);
		// the default that was in place when the kept rules' errors were counted, the one renewed
		// after the last kept rule
		classifier.set(classifier.size() - 1, defaults.get(classifier.size() - 2));
		return classifier;
	}

	public ArrayList<Rule> addDefaultClass(ArrayList<Rule> prunedRules, ArrayList<Sequence> inputTrainData,
			int labelCount, BuildingClassifierAndTest buildC, ArrayList<String> allItems) {
		ArrayList<Sequence> currentTrainData = new ArrayList<Sequence>(inputTrainData);
		for (int i = 0; i < prunedRules.size(); i++) { // cover and delete
			ArrayList<Integer> temp = new ArrayList<Integer>();
			for (int j = 0; j < currentTrainData.size(); j++) {
				if (seqCoverSeq(
						currentTrainData.get(j).getId(), prunedRules.get(i).antecedent)) {
					temp.add(j);
					// Here coverage ignores the rule's label, unlike ruleCoverData.
					prunedRules.get(i).isAcRuleM = true;// marking the coverage: it is applicable rule and should be
														// in
				}
			}
			if (prunedRules.get(i).isAcRuleM) {
				// delete train_data that is covered
				int c = -1; // c records the number of deletion.
				for (int k : temp) {
					c++;
					currentTrainData.remove(k - c);
				}
			}

		}
		ArrayList<Rule> classifier = buildC.renewDefaultClassMulti(currentTrainData, prunedRules, allItems, classNum);
		return classifier;
	}

	public float testClassificationMATCHtopk(int count, ArrayList<Sequence> testData,
			ArrayList<Rule> classifier, ArrayList<String> allItems, int k) {
		float accuracy;
		if (testData == null) {
			System.out.println("ERROR: No test data");
			return 0;
		}
		int size = testData.size();
		if (classifier == null) {
			System.out.println("No classification rules generated!");
			return 0;
		}
		int errorNum = ComputeErrorNum_byTopkRules(count, testData, classifier, allItems, k);
		// classification accuracy
		accuracy = (float) ((size - errorNum) * 100.0 / size);
		return (accuracy);
	}

	public float testClassificationHAR(int count, ArrayList<Sequence> testData,
			ArrayList<Rule> classifier, ArrayList<String> allItems, int k) {
		float accuracy;
		if (testData == null) {
			System.out.println("ERROR: No test data");
			return 0;
		}
		int size = testData.size();
		if (classifier == null) {
			System.out.println("No classification rules generated!");
			return 0;
		}
		int errorNum = ComputeErrorNum_HAR(count, testData, classifier, allItems, k);
		// classification accuracy
		accuracy = (float) ((size - errorNum) * 100.0 / size);
		return (accuracy);
	}

	public int ComputeErrorNum_byTopkRules(int tenthCount, ArrayList<Sequence> testData,
			ArrayList<Rule> classifier, ArrayList<String> allItems, int k) {// compute the error number for
																			// each casted example
		int count = 0; // number of incorrect classified
		for (int i = 0; i < testData.size(); i++) {
			ArrayList<Rule> topkRules = findTopkReorderedRule(testData, classifier, i, allItems, k);
			if (topkRules == null) {
				if (testData.get(i).getClassLabel() != classifier.get(classifier.size() - 1).consequent)
					count++;
			} else { // found a rule, examine whether classifying correctly
				// Topk never returns an empty list, since null is returned when nothing covers.
				if (testData.get(i).getClassLabel() != getClassLabelOfTopk(topkRules, allItems.size())) {
					count++;
				}
			}
		}
		return count;
	}

	public int ComputeErrorNum_HAR(int tenthCount, ArrayList<Sequence> testData,
			ArrayList<Rule> classifier, ArrayList<String> allItems, int k) {// compute the error number for each
																			// casted example
		int count = 0; // number of incorrect classified
		for (int i = 0; i < testData.size(); i++) {
			ArrayList<Rule> topkRules = findTopkReorderedRuleHAR(testData, classifier, i, allItems, k);
			if (topkRules == null) {
				if (testData.get(i).getClassLabel() != classifier.get(classifier.size() - 1).consequent)
					count++;
			} else { // found a rule, examine whether classifying correctly
				if (testData.get(i).getClassLabel() != getClassLabelOfTopk(topkRules, allItems.size())) {
					count++;
				}
			}
		}
		return count;
	}

	public ArrayList<Rule> findTopkReorderedRuleHAR(ArrayList<Sequence> testData,
			ArrayList<Rule> allRules, int id, ArrayList<String> allItems, int k) {// this is the procedure of
																					// looking for rule with subseq
																					// covered by testdata[id]
		ArrayList<Rule> reorderedRules = new ArrayList<Rule>();
		for (int i = 0; i < allRules.size(); i++) {// for antecedent without sequence covered, not evaluated
			if (seqCoverSeq(testData.get(id).getId(), allRules.get(i).antecedent))
				reorderedRules.add(allRules.get(i));
		}
		if (reorderedRules.size() >= 1) {
			for (int i = 0; i < reorderedRules.size(); i++) {
				// HAR ranks covering rules by confidence alone, with no window term.
				reorderedRules.get(i).reorder = reorderedRules.get(i).confidence;
			}
			Comparator<Rule> comparator = new RuleReorder();
			Collections.sort(reorderedRules, comparator);
			return getTopk(reorderedRules, k);
		} else
			return null;
	}

	private int getClassLabelOfTopk(ArrayList<Rule> topkRules, int NumAllItems) {
		double[] countOfLabel = new double[classNum];
		for (Rule r : topkRules) {
			// Votes are weighted by each rule's reorder score; label item index minus (NumAllItems
			// - classNum) gives the slot 0..classNum-1.
			countOfLabel[r.consequent + classNum - NumAllItems] += r.reorder;
		}
		double max = -1.0;
		int index = -1;
		for (int j = 0; j < countOfLabel.length; j++) {
			// On tied scores the lower label slot wins.
			if (countOfLabel[j] > max) {
				max = countOfLabel[j];
				index = j;
			}
		}
		return NumAllItems + index - classNum;
	}

	public ArrayList<Rule> findTopkReorderedRule(ArrayList<Sequence> testData,
			ArrayList<Rule> allRules, int id, ArrayList<String> allItems, int k) {// this is the procedure of
																					// looking for rule with subseq
																					// covered by testdata[id]
		ArrayList<Rule> reorderedRules = new ArrayList<Rule>();
		for (int i = 0; i < allRules.size(); i++) {// for antecedent without sequence covered, not evaluated
			if (seqCoverSeq(testData.get(id).getId(), allRules.get(i).antecedent))
				reorderedRules.add(allRules.get(i));
		}
		if (reorderedRules.size() >= 1) {
			for (int i = 0; i < reorderedRules.size(); i++) {
				if (reorderedRules.get(i).size > 1) {
					reorderedRules.get(i).reorder = reorderedRules.get(i).confidence *
							reorderedRules.get(i).size / getMinInterval(testData.get(id).getId(),
									reorderedRules.get(i).antecedent);
				} else {
					reorderedRules.get(i).reorder = reorderedRules.get(i).confidence;
				}
			}
			Comparator<Rule> comparator = new RuleReorder();
			Collections.sort(reorderedRules, comparator);
			return getTopk(reorderedRules, k);
		} else
			return null;
	}

	private ArrayList<Rule> getTopk(ArrayList<Rule> reorderedRules, int k) {
		ArrayList<Rule> topkRules = new ArrayList<>();
		int len = reorderedRules.size();
		// Returns fewer than k rules when fewer cover; k <= 0 gives an empty list and
		// getClassLabelOfTopk then yields an index one below the first label.
		for (int i = 0; i < k && i < len; i++) {
			topkRules.add(reorderedRules.get(i));
		}
		return topkRules;
	}
}
