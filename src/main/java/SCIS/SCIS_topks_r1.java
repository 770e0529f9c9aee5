/*
 * Mines class-specific sequential rules with SPADE and scores them by ten-fold cross-validation.
 * main reads the thresholds and the data file, then runs buildAllOne once to index where each
 * itemset occurs in each sequence; only after that does it call runEachFold for each fold. In each
 * fold, every class's training rows are mined. Confidence is measured against the other classes'
 * rows through the position index, and rules are filtered on confidence and frequency × cohesion.
 * The kept rules are sorted, pruned by training coverage and tested for top-k 1 to 15, with
 * per-fold accuracies stored in static arrays that main averages.
 */
package SCIS;

import SCIS.spade.AlgoSPADE;
import SCIS.spade.candidatePatternsGeneration.CandidateGenerator;
import SCIS.spade.candidatePatternsGeneration.CandidateGenerator_Qualitative;
import SCIS.spade.dataStructures.AbstractionCreator;
import SCIS.spade.dataStructures.AbstractionCreator_Qualitative;
import SCIS.spade.dataStructures.Itemset;
import SCIS.spade.dataStructures.Sequence;
import SCIS.spade.dataStructures.SequenceDatabase;
import SCIS.spade.idLists.IdListCreator;
import SCIS.spade.idLists.IdListCreator_Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * This class represents the "SCIS" algorithm for class association rule mining
 * In order to find the rules, the algorithm (1) creates initial rules with 1-length, (2) compute the interestingness/frequency/cohesion/Confidence of each rule, (3) selects the interesting rules
 */
public class SCIS_topks_r1 {

	/** minimum support **/
	static double[] minFres;
	/** minimum interestingness for each class **/
	static double[] minInts;
	/** minimum confidence **/
	static double minConf;
	

	/**
	 * Pattern length limit handed to every AlgoSPADE run, read from args[5].
	 */
	static int maxLength;
	/**
	 * Scratch list shared by seqCoverSeq and findMiniWindow: cleared at each seqCoverSeq call,
	 * then given one position per earlier antecedent element that findMiniWindow manages to place.
	 */
	ArrayList<Integer> pathForMinWin = new ArrayList<Integer>();

	/**
	 * Number of classes from args[0]; it sizes the threshold arrays and bounds the per-class
	 * mining loop.
	 */
	static int classNum;
	/**
	 * Item list whose index of a class label is the integer that getmineDataAndRemainData compares
	 * with the first item of a sequence's last itemset.
	 */
	ArrayList<String> allItems;

	/**
	 * For test evaluate
	 */
	static String outputPathForRules = "C:\\cygwin64\\home\\jdoe\\GAIA\\GAIA_implementation_package\\libsvm-3.18\\myTest";

	/**
	 * Taken from args[9]; "C" runs HAR testing, "M" runs MATCH testing and "MC" runs both.
	 */
	private static String chooseClassifier;

	// testing Classifier, the algorithm generate 10 classifiers in 10 fold cross validation
	private static float[][] accuracyHAR = new float[10][15];
	/**
	 * Indexed [fold][topk - 1] like accuracyHAR; entries stay 0 for a method that chooseClassifier
	 * does not select.
	 */
	private static float[][] accuracyMATCH = new float[10][15];
	/**
	 * Classifier size recorded per fold, one slot for each of the ten folds.
	 */
	private static int[] sizeofClassifierCBA = new int[10];
	private static int[] sizeofClassifierM = new int[10];
	// get all possible positions for all items
	private final HashMap<Itemset, int[][]> allPositionsOne = new HashMap<Itemset, int[][]>(5000);
	
	/**
	 * Reads classNum from args[0], per-class interestingness from args[3], frequency from args[6],
	 * length limit from args[5], minimum confidence from args[8] and classifier choice from
	 * args[9]. It loads sequences from args[7], indexes them, runs ten folds and prints mean
	 * accuracy per top-k.
	 */
	public static void main(String[] args) throws IOException {
		SCIS_topks_r1 scis=new SCIS_topks_r1();
		classNum = Integer.parseInt(args[0]);
		// The bounds make this loop run once, with ti = 10, which is passed on to
		// DataConversionsCBS and runEachFold.
		for (int ti=10;ti<=10;ti++){
		// create data conversion object to read data input
		AbstractionCreator abstractionCreator = AbstractionCreator_Qualitative.getInstance();
		IdListCreator idListCreator = IdListCreator_Bitmap.getInstance();

		SequenceDatabase sequenceDatabase = new SequenceDatabase(
				abstractionCreator, idListCreator);
		// Supplies allUsedItems, which becomes allItems and so defines the integer used for each
		// class label.
		DataConversionsCBS data = new DataConversionsCBS(args[0],args[1],args[7],ti);
		
		//////// multiple minimum supports for each class/////////////////
		minFres = new double[Integer.parseInt(args[0])];
		minInts = new double[Integer.parseInt(args[0])];
		
		// Only the first split length drives the loop; a count other than classNum is reported
		// and the program exits.
		for (int i=0; i<args[3].split(",").length;i++){
			minInts[i] = Double.parseDouble(args[3].split(",")[i]);
			if (args[3].split(",").length != Integer.parseInt(args[0])){
				System.out.println("ERROR: the args[3]!");
				System.exit(1);
			}
		}
		// Entry i becomes the SPADE support threshold for class i, so the values must be given in
		// class order.
		for (int i=0; i<args[6].split(",").length;i++){
			minFres[i] = Double.parseDouble(args[6].split(",")[i]);
			if (args[6].split(",").length != Integer.parseInt(args[0])){
				System.out.println("ERROR: the args[6]!");
				System.exit(1);
			}
		}
	
		maxLength = Integer.parseInt(args[5]);
		minConf = Double.parseDouble(args[8]);
		chooseClassifier = args[9];

		
		scis.setAllItems(data.allUsedItems);
		// Class labels sit in the same item list, so they are subtracted to count ordinary items
		// only.
		System.out.println("The number of items: " + (scis.allItems.size()-classNum));
		// The order of the loaded list fixes both the contiguous fold split and the row index j
		// used by buildAllOne.
		sequenceDatabase.loadFile(args[7], 0.0); //0.0 by default
		List<Sequence> dataSet = sequenceDatabase.getSequences(); // read data
		System.out.println("The size of data: " + dataSet.size());
		System.out.println("Max length of sequencial patterns:"+ maxLength);
		System.out.println("SCIS         Frequency threshold: " + Double.parseDouble(args[6].split(",")[0]));
		

		if (args[9].equals("M")){
			System.out.println("--Running the SCII_MATCH method--");
		}
		else if (args[9].equals("C")){
			System.out.println("--Running the SCII_HAR method--");
		}
		else if (args[9].equals("MC")){
			System.out.println("--Running both SCII_MATCH and SCII_CBA method--");
		}
		
		System.out.println();
		long timeStart = System.currentTimeMillis();
		// Built once over the whole data set, test rows included, and shared by every fold; it
		// must exist before runEachFold, because setOccurrenceInRemain looks sequences up in it.
		scis.buildAllOne(dataSet);
		for (int iFold = 0; iFold < 10; iFold++){
			scis.runEachFold(ti, dataSet, args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8], args[9], iFold);
		}
		
				// For each top-k the ten fold accuracies are summed and divided by ten; a method
				// not chosen by args[9] contributes zeros and so averages to 0.
				double sumCBA = 0;
				double sumM = 0;
				/** HAR */
				for (int topk =1; topk <=15; topk++){
				 sumM = 0;
				 sumCBA = 0;
				for (int i = 0; i < 10 ; i++){
					sumCBA += accuracyHAR[i][topk-1];
					sumM += accuracyMATCH[i][topk-1];
				    
				}
				System.out.println("Average accuracy of 10 fold cross validation(HAR)( topk" + topk +"): " + sumCBA/10 +"%");

				/** MATCH */
				System.out.println("Average accuracy of 10 fold cross validation(MATCH)( topk" + topk + "): " + sumM/10 + "%");
				}
			long timeEnd = System.currentTimeMillis();
			System.out.println("Runtime:" + (timeEnd - timeStart)/1000f+ "s ");
			System.out.println("-------------------------------- end ------------------------------------\n");
		}
	}

	/**
	 * Mines, filters and collects rules for every class on the nine training tenths, then builds
	 * and tests classifiers on tenth iFold. The tenths are recomputed from the same ordered list
	 * on each call, so every fold sees the same split.
	 */
	private void runEachFold(int ti, List<Sequence> dataset, String numClassesArg, String outputPath1,
			String outputPathForRules, String interestingnessArg, String arg4, String maxLengthArg,
			String frequencyArg, String datasetName, String minConfArg, String classifierArg, int iFold) throws IOException {
		// store training data and its testing data
		ArrayList<ArrayList<Sequence>> tenthDataSets = createTenthsDataSets(dataset);
		ArrayList<Sequence> trainData = getTrainingData(tenthDataSets, iFold);
		/** constructor for data splitting*/
		DataConversionsCBS data = new DataConversionsCBS(classNum);
		
		boolean savePatterns = true;
		boolean printResult = true;
		boolean depthFirstSearch = false;
		AbstractionCreator abstractionCreator = AbstractionCreator_Qualitative.getInstance();
		IdListCreator idListCreator = IdListCreator_Bitmap.getInstance();
		CandidateGenerator candidateGenerator = CandidateGenerator_Qualitative.getInstance();

		ArrayList<Rule> allRulesTogether = new ArrayList<Rule>();
		int[] rulesInClasses = new int[classNum];
		for (int i = 0; i < classNum; i++) {
			// use the set of class items as class Label
			int classNO = allItems.indexOf(data.classLabel[i]);
			// get trainData for mine and for remains
			ArrayList<List<Sequence>> mineDataAndRemainData = getmineDataAndRemainData(trainData, classNO);
			
			// get the size of training data for current class, for the purpose of confidence
			int oneClassDataSize = mineDataAndRemainData.get(0).size();
			
			System.out.print("size of class " + i + ": " + oneClassDataSize);
			
			SequenceDatabase sequenceDatabase = new SequenceDatabase(
					abstractionCreator, idListCreator);


			// SPADE runs only on this class's rows, so this threshold applies within the class,
			// not across all data.
			double support = minFres[i];
			AlgoSPADE algo = new AlgoSPADE(support, depthFirstSearch,
					abstractionCreator, maxLength);
			sequenceDatabase.loadFile(mineDataAndRemainData.get(0), support);
			algo.runAlgorithm(sequenceDatabase, candidateGenerator,
					savePatterns, printResult, null);
			// At this point the rule supports are raw counts within the class rows; they are
			// converted to frequencies later, in getInterestingRules.
			System.out.print("    NO. of patterns of class" + i + ": " + algo.rules.size());
			
			///////////////set the occurrence for each patterns in remain data/////////////
			setOccurrenceInRemain(mineDataAndRemainData.get(1), algo.rules);
			///////////////////
			ArrayList<Rule> rules = getInterestingRules(algo.rules, oneClassDataSize, i, classNO);
			// Rules of all classes are pooled; their consequent field, set in getInterestingRules,
			// keeps their class apart.
			rulesInClasses[i] = rules.size();
			allRulesTogether.addAll(rules);
			System.out.println("    NO. of interesting rules of class" + i + ": "+ rulesInClasses[i]);
		}

		// Pruning and the default class are decided on training rows only, while testingData is
		// the held-out tenth.
		ArrayList<Sequence> currentTrainData = new ArrayList<Sequence>(trainData);
		ArrayList<Sequence> testingData = tenthDataSets.get(iFold);
		testing(allRulesTogether,  iFold, currentTrainData, testingData);
}

	/**
	 * Sorts and prunes the pooled rules into one classifier, then evaluates it fifteen times on
	 * the test fold with top-k from 1 to 15, writing into the static accuracy arrays at row iFold.
	 */
	private void testing(ArrayList<Rule> allRules,  int iFold,
			ArrayList<Sequence> currentTrainData, ArrayList<Sequence> testingData) {
		SCIS_topks_r1 helper = new SCIS_topks_r1();
		BuildingClassifierAndTest buildC = new BuildingClassifierAndTest(classNum, allPositionsOne);
		ArrayList<Rule> classifierM = new ArrayList<Rule>();
		ArrayList<Rule> classifierCBA = new ArrayList<Rule>();

		// add default class for classifier
		ArrayList<Rule> prunedRules = new ArrayList<Rule>();
		// Sorting must come first: rulePruning walks rules in list order, so earlier rules claim
		// training rows before later ones.
		helper.getOrderedRules(allRules);
		// With threshold 1, a training row is removed as soon as one kept rule covers it.
		prunedRules = helper.rulePruning(buildC, allRules, currentTrainData, 1);
		ArrayList<Rule> tempR = new ArrayList<Rule>(prunedRules);
		
		classifierM = buildC.addDefaultClass(tempR, currentTrainData, classNum, buildC, allItems);
		sizeofClassifierM[iFold] = classifierM.size();
		sizeofClassifierCBA[iFold] = classifierCBA.size();

		System.out.println("NO. of all interesting rules: " + allRules.size()+"  Size of classifier(MATCH): " + classifierM.size()+"  Size of CBA: " + classifierCBA.size());
		
		// The same classifier is tested for each top-k; only the topk argument passed to the test
		// methods changes.
		for (int topk =1; topk <=15; topk++){
		if (chooseClassifier.equals("C")||chooseClassifier.equals("MC")){
			accuracyHAR[iFold][topk-1] = buildC.testClassificationHAR(iFold, testingData, classifierM, allItems,topk);
		}

		if (chooseClassifier.equals("M")||chooseClassifier.equals("MC")){
			accuracyMATCH[iFold][topk-1] = buildC.testClassificationMATCHtopk(iFold, testingData, classifierM, allItems,topk);
		}
		System.out.println("Accuracy_HAR "+iFold +":"+accuracyHAR[iFold][topk-1] +"   Accuracy_MATCH ( topk"+topk+")"+iFold+":"+accuracyMATCH[iFold][topk-1]);
		}
		System.gc();
	}

	/**
	 * Sorts in place by descending confidence, then descending interestingness, then descending
	 * size. For example, (0.9, 0.1) comes before (0.8, 0.5), and for equal confidence 0.9 a rule
	 * with interestingness 0.3 comes before one with 0.2. Collections.sort is stable, so full ties
	 * keep their pooled order.
	 */
	private void getOrderedRules(ArrayList<Rule> rules) {
		
		Comparator<Rule> comparator = new Comparator<Rule>() {

			@Override
			public int compare(Rule p1, Rule p2) {
				if (p1.confidence != p2.confidence){
					return -Double.compare(p1.confidence, p2.confidence);
				}if (p1.interestingness != p2.interestingness){
					return -Double.compare(p1.interestingness, p2.interestingness);
				}
				return -Double.compare(p1.size, p2.size);
			}

		};
		Collections.sort(rules, comparator);

	}


		/**
		 * Database-coverage pruning: each training row gets a cover counter. A rule is kept only
		 * if it covers at least one row still present, and rows whose counter reaches
		 * coverageThreshold are removed before the next rule is checked.
		 */
		private ArrayList<Rule> rulePruning(BuildingClassifierAndTest buildC, ArrayList<Rule> allRules, ArrayList<Sequence> currentTrainData, 
				int coverageThreshold) {
			ArrayList<Rule> prunedRules = new ArrayList<Rule>();
			ArrayList<Rule> sortedR = new ArrayList<Rule>(allRules);
			ArrayList<DataAndCoverCount> dcs = new ArrayList<DataAndCoverCount>();
			for (int i = 0; i < currentTrainData.size(); i++){
				DataAndCoverCount dc = new DataAndCoverCount(0, currentTrainData.get(i));
				dcs.add(dc);
			}

			for (int i = 0; i < sortedR.size(); i++){
				ArrayList<Integer> temp = new ArrayList<Integer>();
				for (int j = 0; j < dcs.size(); j++){
					// The isAcRuleM flag is set on the shared Rule object itself, so the rule is
					// marked whenever it covers any remaining row.
					if (buildC.ruleCoverData(dcs.get(j).data, sortedR.get(i), allItems)){
						dcs.get(j).coverCount ++;
						if (dcs.get(j).coverCount >= coverageThreshold){
							temp.add(j);
						}
						sortedR.get(i).isAcRuleM = true;
					}
				}
				if (sortedR.get(i).isAcRuleM){
					prunedRules.add(sortedR.get(i));
					// indices shift left after each removal
					int c = -1;
					for(int k: temp){
						c++;
						// Because j only grows, temp is ascending; for temp = [2, 5, 6] this
						// removes positions 2, 4 and 4, which were rows 2, 5 and 6.
						dcs.remove(k-c );
					}
				}
			}

			return prunedRules;

		}

	/*
	 * Find the interesting rules
	 */
	private static ArrayList<Rule> getInterestingRules(ArrayList<Rule> rules, int oneClassDataSize, int classIndex, int classNO) {

		// Works on the Rule objects from SPADE directly, so support, consequent and
		// interestingness change even on rules that are rejected.
		ArrayList<Rule> intRules = new ArrayList<Rule>();

		for (Rule rule: rules ){
			// Raw count over class size; for example, 8 occurrences among 40 class rows gives 0.2,
			// and a cohesion of 0.5 then yields an interestingness of 0.1.
			double fre = rule.support/oneClassDataSize;
			rule.support = fre;
			double cohesion = rule.getCohesion();
			double conf = rule.confidence;
			double interestingness = fre*cohesion;
			// filter uninteresting pattern which is not satisfied with the confidence threshold
			// and filter the redundant patterns which are not needed
			rule.consequent = classNO;
			rule.interestingness = interestingness;
			// Both thresholds must hold; confidence was already filled in by
			// setOccurrenceInRemain.
			if (conf >= minConf && interestingness >= minInts[classIndex]){
				intRules.add(rule);
			}

		}

		return intRules;
	}

	
	/**
	 * Concatenates every tenth except tenth iFold, keeping fold order.
	 */
	private static ArrayList<Sequence> getTrainingData(ArrayList<ArrayList<Sequence>> tenthDataSets, int iFold) {
		ArrayList<Sequence> trainData = new ArrayList<Sequence>();
		for (int i = 0 ; i < tenthDataSets.size(); i++){
			if (i != iFold){
				trainData.addAll(tenthDataSets.get(i));
			}
		}
		return trainData;
	}

	/**
	 * Splits the list into contiguous tenths without shuffling; the first nine get numRows / 10
	 * rows each and the last gets the rest. For example, 105 rows give nine tenths of 10 and a
	 * last tenth of 15.
	 */
	private static ArrayList<ArrayList<Sequence>> createTenthsDataSets(List<Sequence> dataset) {
		ArrayList<ArrayList<Sequence>> tenthDataSets = new ArrayList<ArrayList<Sequence>>();

		int numRows = dataset.size();
		if (numRows < 10){
			System.out.println("ERROR: only " + numRows + ", therefore cannot create tenths data sets!");
			System.exit(1);
		}
		int tenthSize = numRows/ 10;

		for (int index = 0; index < 9; index++) {
			tenthDataSets.add(new ArrayList<Sequence>());
			for (int tenthIndex = 0; tenthIndex < tenthSize; tenthIndex++){
				tenthDataSets.get(index).add(dataset.get(index* tenthSize+ tenthIndex));
			}
		}

		tenthDataSets.add(new ArrayList<Sequence>());
		// Takes every row from index tenthSize * 9 up to the end, so the remainder of the integer
		// division lands here.
		for (int tenthIndex = 0; tenthIndex < dataset.size() - tenthSize*9; tenthIndex++){
			tenthDataSets.get(9).add(dataset.get(tenthSize*9 + tenthIndex));
		}

		return tenthDataSets;
	}

	/**
	 * Counts, for each rule, the other-class rows that contain its antecedent in order, and turns
	 * that count into the rule's confidence.
	 */
	private void setOccurrenceInRemain(List<Sequence> remainData, ArrayList<Rule> rules) {

		for (Rule rule:rules){
			int ruleSupRemain = 0;
			for (Sequence s: remainData){
				// getId() is used as the row index that buildAllOne assigned from list position,
				// so a sequence id must equal its position in the loaded data set.
				if (seqCoverSeq(s.getId(), rule.antecedent)){
					ruleSupRemain++;
				}
			}
			// At this point support is still the raw count in the class data (getInterestingRules
			// divides it later), so confidence = inClass / (inClass + inOtherClasses). Example: 8
			// in class and 2 elsewhere gives 0.8. This must run before getInterestingRules, which
			// reads confidence and overwrites support.
			rule.confidence = rule.support/(ruleSupRemain + rule.support);
		}
	}


	/**
	 * compare sequence1 with sequence2
	 * 
	 * @param oneSequence
	 * @param seq
	 * @return true or false
	 */
	static boolean sequenceCoverSeq(Sequence oneSequence, Sequence seq) {
		// count resets to 0 on each match, so after a match the next element again updates
		// firstOccur; matching is greedy and in order, on the first item of each itemset.
		int count = 0;
		int occurTimes = 0;
		int firstOccur = 0;
		for (int i = 0; i < seq.size(); i++) {

			count++;
				// occurTimes falls behind i only when the previous element found no match, so the
				// method can stop at once.
				if (occurTimes < i) {
					return false;
				}
		
			for (int j = firstOccur; j < oneSequence.size(); j++) {

				// The search starts at firstOccur, just past the previous match. For seq [a, c] in
				// [a, b, c], a matches at 0, and the search for c starts at 1 and finds it at 2.
				if (oneSequence.get(j).getItems().get(0).equals(seq.get(i).getItems().get(0))) {
					occurTimes++;
					if (count == 1) {
						firstOccur = j + 1;
						count = 0;
					}
					break;
				}
			}
		}
		// An empty seq matches, since both counts are 0.
		if (seq.size() == occurTimes){
			return true;
		}
		return false;
	}

	/**
	 * build dataset for each class
	 * 
	 * @param trainData
	 * @param className
	 * @return
	 */

	static List<Sequence> getDataset(List<Sequence> trainData , String className , ArrayList<Object> allItems) {
		
		// Rows are cloned, so calling getRealItemsets on a copy leaves trainData unchanged.
		List<Sequence> data = new ArrayList<Sequence>();
		List<Sequence> newtrainData = new ArrayList<Sequence>(trainData);
		for (int i = 0; i < trainData.size(); i++) {
			Sequence original = newtrainData.get(i);
			Sequence copy = original.cloneSequence();
			// The class is encoded as the integer in the first item of the last itemset, compared
			// with the label's index in allItems.
			if (Integer.parseInt(copy.get(copy.size() - 1).getItems().get(0).toString()) == allItems.indexOf(className)) {
				copy.getRealItemsets();
				data.add(copy);
			}
		}
		return data;
	}
	
    /**
     * Tells whether row id contains the antecedent itemsets in order, using only the position
     * lists from allPositionsOne instead of scanning the sequence.
     */
    private  boolean seqCoverSeq(int id, Sequence antecedent) {
		int size = antecedent.size();
		int[][] positionList = new int[size][];
		for (int i =0;i<size;i++){
			// Map lookup goes through Itemset's equals and hashCode; a null row means this itemset
			// never occurs in sequence id.
			if (allPositionsOne.get(antecedent.get(i))[id] == null){
				return false;
			}else{
			positionList[i] = allPositionsOne.get(antecedent.get(i))[id];
			}
		}
		// A single present itemset is a match without any ordering check.
		if (size ==1){
			return true;
		}
		// The lists are ascending, so this index picks the latest occurrence of the last element,
		// which leaves the most room for the earlier ones.
		int i=positionList[positionList.length-1].length-1;
		pathForMinWin.clear();
		int currentStart = positionList[positionList.length-1][i] ;
		// Index of the element just before the last one; findMiniWindow moves from there toward
		// index 0.
		int count = positionList.length - 2;
		findMiniWindow(positionList, count, currentStart);
		// A match needs one recorded position per element before the last. For example, a:[0,4],
		// b:[2], c:[1,5] gives start 5, then b at 2 and a at 0, so two entries match size 3.
		if (pathForMinWin.size() == count+1){
			return true;
		}else{
			return false;
		}
	}
    
	// walks backwards through the position lists, recording for each earlier element
	// the latest position that lies before the current one
	private void findMiniWindow(int[][] positionList, int formerOne, int currentStart) {
		if (formerOne >= 0 ){
			int nextStart = -1;
			// Scanning from the end finds the latest position strictly before currentStart;
			// elements at the same itemset index do not count as ordered.
			for (int i = positionList[formerOne].length - 1; i >=0; i--){
				if (positionList[formerOne][i] < currentStart){
					nextStart = positionList[formerOne][i];
					break;
				}
			}
			// Stops the recursion as soon as one element cannot be placed, which leaves
			// pathForMinWin short and makes seqCoverSeq return false.
			if (nextStart >= 0){
				pathForMinWin.add(nextStart);
				findMiniWindow(positionList, formerOne - 1, nextStart);
			}else{
				return;
			}
		}else{
			return;
		}
		
	}


    /**
     * Fills allPositionsOne: each distinct itemset maps to an array with one row per sequence, and
     * row j lists, in ascending order, the itemset indexes k where it occurs in sequence j. Rows
     * stay null where it is absent. For example, sequence 3 = [a, b, a] gives a → row 3 {0, 2} and
     * b → row 3 {1}.
     */
    private void buildAllOne(List<Sequence> dataSet) {
    	for (int j = 0; j< dataSet.size(); j++){
    		for (int k = 0; k <dataSet.get(j).size(); k++){
    			int[] positions = new int[0];
    	 		// A new key gets an array sized to the whole data set, so any row index from 0 to
    	 		// dataSet.size() - 1 can be looked up later.
    	 		int[][] allP = new int[dataSet.size()][];
    			if (allPositionsOne.containsKey(dataSet.get(j).get(k))){
    				allP = allPositionsOne.get(dataSet.get(j).get(k));
    				if (allPositionsOne.get(dataSet.get(j).get(k))[j] == null){
    					 positions = new int[]{k};
    					 allP[j] = positions;
    				}else{
    					int count = allPositionsOne.get(dataSet.get(j).get(k))[j].length;
    					// The row grows by one slot for each further occurrence; k only increases,
    					// so the positions stay sorted as findMiniWindow requires.
    					positions  = Arrays.copyOf(allPositionsOne.get(dataSet.get(j).get(k))[j], count+1);
    					positions[count] = k;
    					allP[j] =positions;
    				}
    				allPositionsOne.put(dataSet.get(j).get(k), allP);
    				
    			}else{
    				 positions = new int[]{k};
    				allP[j] = positions;
    				allPositionsOne.put(dataSet.get(j).get(k), allP);
    			}
    			
    		}
    	}
	}

	/**
	 * 
	 * @param trainData
	 * @param classNO
	 * @return mineDataAndRemainData the only difference is that the last
	 *         item(classlabel) is removed
	 */
	private static ArrayList<List<Sequence>> getmineDataAndRemainData (List<Sequence> trainData, int classNO)
	{
		ArrayList<List<Sequence>> mineDataAndRemainData = new ArrayList<List<Sequence>>();
		mineDataAndRemainData.add(new ArrayList<Sequence>());		
		mineDataAndRemainData.add(new ArrayList<Sequence>());
		
		// Splits training rows by class: index 0 holds this class's rows and index 1 holds all
		// other rows.
		List<Sequence> newtrainData = new ArrayList<Sequence>(trainData);
		for (int i = 0; i < trainData.size(); i++) {
			Sequence original = newtrainData.get(i);

			Sequence copy = original.cloneSequence();
			
			// if this sequence has reached the mined class
			if (Integer.parseInt(copy.get(copy.size() - 1).getItems().get(0).toString()) == classNO) {
				// Only the mined class rows go through getRealItemsets before SPADE sees them; the
				// other rows are used only for their ids.
				copy.getRealItemsets();
				mineDataAndRemainData.get(0).add(copy);
			//otherwise to put remain data together
			}else{
				mineDataAndRemainData.get(1).add(copy);
			}
		}
		return mineDataAndRemainData;
	}
	
	
	/**
	 * Stores the given list itself, not a copy, so later changes to it show through allItems.
	 */
	public void setAllItems(ArrayList<String> items) {
		allItems = items;
	}
}
