/*
 * Runs, for each ti from 1 to 10, a ten-fold cross validation of a sequential-pattern classifier.
 * Each run loads the sequence file and builds a table of where every itemset occurs in every
 * sequence. For each fold it mines patterns per class with SPADE, scores them as class rules,
 * prunes them by training-data coverage, and tests the resulting classifier. main writes per-class
 * thresholds into static fields that runEachFold and getInterestingRules read. buildAllOne must
 * run before any fold, because seqCoverSeq and BuildingClassifierAndTest read the position table
 * it fills.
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

//Uses a hash table of item positions per sequence for rule pruning and coverage checks
public class SCIS_topk_scale_r1
{  
	static int topk;
	static int maxLength;
	static int classNum;
	/**
	 * Per-class thresholds indexed by the class position i used in runEachFold, both sized from
	 * args[0]: minFres is the SPADE support threshold and minInts the lowest interestingness a
	 * rule may have.
	 */
	static double [] minFres;
	static double [] minInts;
	/**
	 * Lowest confidence a rule may have to be kept by getInterestingRules, read from args[8].
	 */
	static double  minConf;
	/**
	 * Scratch list shared by seqCoverSeq and findMiniWindow. seqCoverSeq clears it before each
	 * search, so its contents are valid only until the next call.
	 */
	ArrayList<Integer> pathForMinWin = new ArrayList<Integer>();
	/**
	 * Item labels whose list index is the integer code used inside sequences. Class labels are
	 * among them, which is why main subtracts classNum when it prints the item count.
	 */
	ArrayList<String> allItems;
	static String outputPathForRules="C:\\cygwin64\\home\\user\\GAIA\\GAIA_implementation_package\\libsvm-3.18\\myTest";
	/**
	 * "M", "C" or "MC" from args[9]; testing runs the HAR test for "C" or "MC" and the MATCH test
	 * for "M" or "MC".
	 */
	private static String chooseClassifier;
	
	/**
	 * One slot per fold, indexed by iFold. These arrays are static, so each outer run overwrites
	 * the previous run's values before main averages them.
	 */
	private static float[] accuracyHAR = new float [10];
	private static float[] accuracyMATCH = new float [10];
	
	private static int[] sizeofClassifierCBA = new int [10];
	private static int[] sizeofClassifierM = new int [10];
	
	/**
	 * Maps each itemset to an array with one row per sequence of the loaded data set. Row j holds
	 * the ascending positions of that itemset in sequence j, or null when it does not occur there.
	 * It is shared with BuildingClassifierAndTest.
	 */
	private final HashMap<Itemset, int[][]> allPositionsOne = new HashMap<Itemset, int[][]>(5000);


	public static void main(String[] args) throws IOException 
	 { 	
		 // The class count from args[0]. The comma lists in args[3] and args[6] must each hold
		 // exactly this many values.
		 classNum = Integer.parseInt(args[0]);
		for(int ti=1; ti<=10; ti++){
			SCIS_topk_scale_r1 scis = new SCIS_topk_scale_r1();
			AbstractionCreator abstractionCreator = AbstractionCreator_Qualitative.getInstance();
			IdListCreator idListCreator = IdListCreator_Bitmap.getInstance();
						
			SequenceDatabase sequenceDatabase = new SequenceDatabase(abstractionCreator, idListCreator);
			DataConversionsCBS data = new DataConversionsCBS(args[0],args[1],args[7], ti);
			minFres = new double [Integer.parseInt(args[0])];
			minInts = new double [Integer.parseInt(args[0])];
			// One interestingness threshold per class, comma separated. A count mismatch is
			// reported and the program exits.
			for(int i=0; i<args[3].split(",").length; i++){
				minInts[i] = Double.parseDouble(args[3].split(",")[i]);
			    if(args[3].split(",").length!=Integer.parseInt(args[0])){
			    	System.out.println("ERROR: the args[3]!");
			    	System.exit(1);
			    }
			}
			
			// Same per-class parsing as above, applied to the frequency thresholds.
			for(int i=0; i<args[6].split(",").length; i++){
				minFres[i] = Double.parseDouble(args[6].split(",")[i]);
				if(args[6].split(",").length!=Integer.parseInt(args[0])){
					System.out.println("ERROR: the args[6]!");
					System.exit(1);
				}
			}
			maxLength = Integer.parseInt(args[5]);
			minConf = Double.parseDouble(args[8]);
			chooseClassifier = args[9];
			scis.setAllItems(data.allUsedItems);
			System.out.println("The number of items: "+(scis.allItems.size()-classNum));
			sequenceDatabase.loadFile(args[7], 0.0);
			List<Sequence> dataSet = sequenceDatabase.getSequences();
			System.out.println("The size of data: "+dataSet.size());
			System.out.println("Max length of sequencial patterns:"+maxLength);
			System.out.println("SCIS         Frequency threshold: "+Double.parseDouble(args[6].split(",")[0]));
			System.out.println("Interestingness threshold: "+minInts[0]);
			if(args[9].equals("M"))
				System.out.println("--Running the SCII_MATCH method--");
			else if(args[9].equals("C"))
				System.out.println("--Running the SCII_CBA method--");
			else if(args[9].equals("MC"))
				System.out.println("--Running both SCII_MATCH and SCII_CBA method--");
			
			topk = Integer.parseInt(args[10]);
			System.out.println("topk for match: "+topk);
			long timeStart = System.currentTimeMillis();
			// Built once per run over the whole data set, before folding, so each fold can address
			// a sequence by its position in dataSet.
			scis.buildAllOne(dataSet);
			// Each call rebuilds the same contiguous folds and holds out fold iFold for testing.
			for(int iFold=0; iFold<10; iFold++){
				scis.runEachFold(ti, dataSet, args[0],args[1],args[2],args[3],args[4],args[5],args[6],args[7],args[8],args[9], iFold);
			}
			// Divides by 10 because each of the ten folds fills one slot.
			double sumCBA=0;
			double sumM=0;
			for(int i=0; i<10; i++){ 
				sumCBA+=accuracyHAR[i];
			}
			System.out.println("Average accuracy of 10 fold cross validation(CBA):"+sumCBA/10+"%");
			for(int i=0; i<10; i++){
				sumM+=accuracyMATCH[i];
			}
			System.out.println("Average accuracy of 10 fold cross validation(MATCH):"+sumM/10+"%");
			long timeEnd = System.currentTimeMillis();	
	         System.out.println("Runtime:"+(timeEnd-timeStart)/1000.0F+"s ");
	         System.out.println("-------------------------------- end ------------------------------------\n");
		}
	}
	
	private void runEachFold(int ti, List<Sequence> dataset, String arg0, String arg1, String arg2, String arg3, String arg4, 
			String arg5, String arg6, String datasetName, String arg8, String arg9, int iFold) throws IOException{	
		ArrayList<ArrayList<Sequence>> tenthDataSets = createTenthsDataSets(dataset);
		ArrayList<Sequence> trainData=getTrainingData(tenthDataSets,iFold);
		// Used here only for its classLabel array; looking each label up in allItems gives that
		// class's item code.
		DataConversionsCBS data = new DataConversionsCBS(classNum);
		
		 boolean savePatterns = true;
		 boolean printResult = true;
		 boolean depthFirstSearch = false; 
		 AbstractionCreator abstractionCreator = AbstractionCreator_Qualitative.getInstance();
		 IdListCreator idListCreator = IdListCreator_Bitmap.getInstance();
		 CandidateGenerator candidateGenerator = CandidateGenerator_Qualitative.getInstance();
		 int oneClassDataSize;	
		 
		 ArrayList<Rule> allRulesTogether = new ArrayList<Rule>();
		 int [] rulesInClasses=new int[classNum];
		 for(int i=0;i<classNum;i++){
			 ArrayList<Rule> rules;
			 int classNO = allItems.indexOf(data.classLabel[i]);
			 // Index 0 holds the training sequences of class i, index 1 holds all other training
			 // sequences.
			 ArrayList<List<Sequence>> mineDataAndRemainData = getmineDataAndRemainData(trainData, classNO);	
			 oneClassDataSize = mineDataAndRemainData.get(0).size();
			 System.out.print("size of class "+i+": "+oneClassDataSize);
			 SequenceDatabase sequenceDatabase = new SequenceDatabase(abstractionCreator, idListCreator);
			 double support = minFres[i];
			 AlgoSPADE algo = new AlgoSPADE(support , depthFirstSearch, abstractionCreator, maxLength);
			 sequenceDatabase.loadFile(mineDataAndRemainData.get(0), support);
			 algo.runAlgorithm(sequenceDatabase, candidateGenerator, savePatterns, printResult, null);
			 System.out.print("    NO. of patterns of class"+i+": "+algo.rules.size());
			
			 // Must come before getInterestingRules, which replaces support with a fraction.
			 setOccurrenceInRemain(mineDataAndRemainData.get(1), algo.rules);
			 rules=getInterestingRules(algo.rules, oneClassDataSize, i, classNO);
			 rulesInClasses[i]=rules.size();
			 allRulesTogether.addAll(rules);
			 System.out.println("    NO. of interesting rules of class"+i+": "+rulesInClasses[i]);
		 }
		
		 ArrayList<Sequence> currentTrainData = new ArrayList<>(trainData);
		 ArrayList<Sequence> testingData = tenthDataSets.get(iFold);
		 testing(allRulesTogether, iFold, currentTrainData, testingData);
	}
	
	private void testing(ArrayList<Rule> allRules, int iFold, ArrayList<Sequence> currentTrainData, ArrayList<Sequence> testingData) {
		SCIS_topk_scale_r1 helper = new SCIS_topk_scale_r1();
		BuildingClassifierAndTest buildC = new BuildingClassifierAndTest(classNum, allPositionsOne);
		ArrayList<Rule> classifierM = new ArrayList<Rule>();
		ArrayList<Rule> classifierCBA = new ArrayList<Rule>();
		ArrayList<Rule> prunedRules = new ArrayList<Rule>();
		
		// Sorts allRules in place, so the pruning below visits rules in rank order.
		helper.getOrderedRules(allRules);
		// With a threshold of 3, a training sequence stays in the pool until three kept rules have
		// covered it.
		prunedRules =helper.rulePruning(buildC, allRules, currentTrainData,3);
		
		ArrayList<Rule> tempR = new ArrayList<Rule>(prunedRules);
		classifierM=buildC.addDefaultClass(tempR, currentTrainData, classNum, buildC,allItems);
  
		sizeofClassifierM[iFold] = classifierM.size();
		// Both tests receive classifierM; classifierCBA stays empty, so the recorded CBA size is
		// zero.
		sizeofClassifierCBA[iFold] = classifierCBA.size();
		System.out.println("NO. of all interesting rules: "+allRules.size()+
    			  "  Size of classifier(MATCH): "+classifierM.size()+  "  Size of CBA: "+classifierCBA.size());
		if(chooseClassifier.equals("C") || chooseClassifier.equals("MC"))
			accuracyHAR[iFold] = buildC.testClassificationHAR(iFold, testingData, classifierM, this.allItems,topk);
		if(chooseClassifier.equals("M") || chooseClassifier.equals("MC"))
			accuracyMATCH[iFold] = buildC.testClassificationMATCHtopk(iFold, testingData, classifierM, this.allItems, topk);//test the MATCH classifier
		System.out.println("Accuracy_HAR "+iFold+":"+accuracyHAR[iFold]+"   Accuracy_MATCH ( topk"+topk+")"+iFold+":"+accuracyMATCH[iFold]);
		System.gc();			
	}
	
	/**
	 * Ranks rules by confidence, then interestingness, then size, each descending. For example,
	 * two rules with confidence 0.9 are ordered by interestingness, and the one with 0.4 comes
	 * before the one with 0.3.
	 */
	private void getOrderedRules(ArrayList<Rule> rules) {
			Comparator<Rule> comparator = new Comparator<Rule>() {
				public int compare(Rule p1, Rule p2) {
					if(p1.confidence != p2.confidence) 
						return -Double.compare(p1.confidence, p2.confidence);
					if(p1.interestingness != p2.interestingness) 
						return -Double.compare(p1.interestingness, p2.interestingness);
					return -Double.compare(p1.size, p2.size); 
						}
					};
			Collections.sort(rules, comparator);
	}
	
    /**
     * Walks the ranked rules over a shrinking pool of training sequences. A rule is kept if it
     * covers at least one sequence still in the pool. Each sequence covered that reaches
     * coverageThreshold covers is then dropped, so later rules are judged only on sequences not
     * yet covered often enough.
     */
    private ArrayList<Rule> rulePruning( BuildingClassifierAndTest buildC, ArrayList<Rule> allRules, ArrayList<Sequence> currentTrainData, int coverageThreshold) {
	ArrayList<Rule> prunedRules = new ArrayList<Rule>();
	ArrayList<Rule> sortedR = new ArrayList<>(allRules);
	ArrayList<DataAndCoverCount> dcs = new ArrayList<>();
	
	for(int i=0; i<currentTrainData.size(); i++){
			DataAndCoverCount dc = new DataAndCoverCount(0, currentTrainData.get(i));
			dcs.add(dc);  
    }
	
    for(int i=0; i<sortedR.size(); i++){
    	ArrayList<Integer> temp = new ArrayList<Integer>();
    	for(int j=0; j<dcs.size(); j++){
    		// Every covered sequence counts toward its own threshold, even if it is not removed
    		// yet.
    		if(buildC.ruleCoverData(dcs.get(j).data, sortedR.get(i), allItems)){
	    		dcs.get(j).coverCount+=1;
	    		if(dcs.get(j).coverCount>=coverageThreshold)
	    			temp.add(j);
	    		sortedR.get(i).isAcRuleM =true;
	    	}
    	}
    	if(sortedR.get(i).isAcRuleM){
    		prunedRules.add(sortedR.get(i));
    		// indices shift left by one after each removal
    		int c = -1;
    		for(int  k:temp){
    			c++;
    			dcs.remove(k-c);
    		}
    	}
	}
	return prunedRules;
 }
	
	/**
	 * Turns raw support into a fraction of the class size, sets interestingness to that fraction
	 * times cohesion, and keeps rules meeting both minConf and the class's minInts. For example,
	 * support 30 in a class of 60 gives 0.5, and with cohesion 0.8 the interestingness is 0.4.
	 */
	private static ArrayList<Rule> getInterestingRules(ArrayList<Rule> rules, int oneClassDataSize, int classIndex, int classNO) {
		ArrayList<Rule> intRules = new ArrayList<Rule>();
		for( Rule rule:rules){
			double fre = rule.support/oneClassDataSize;
			rule.support = fre;
			double cohesion = rule.getCohesion();
			double conf = rule.confidence;
			double interestingness = fre*cohesion;
			// The consequent is the class's item code, not its position i.
			rule.consequent = classNO;
			rule.interestingness = interestingness;
			if(conf>=minConf && interestingness>=minInts[classIndex])
				intRules.add(rule); 
		}
		return intRules;
	}

	/**
	 * Joins the nine folds other than iFold, keeping their order.
	 */
	private static ArrayList<Sequence> getTrainingData(ArrayList<ArrayList<Sequence>> tenthDataSets, int iFold) {
		ArrayList<Sequence> trainData = new ArrayList<>();
		for(int i=0; i<tenthDataSets.size(); i++){
			if(i!=iFold)
				trainData.addAll(tenthDataSets.get(i));
		}
		return trainData; 
	}
	
    private static ArrayList<ArrayList<Sequence>> createTenthsDataSets(List<Sequence> dataset) {
		ArrayList<ArrayList<Sequence>> tenthDataSets = new ArrayList<ArrayList<Sequence>>();
		int numRows = dataset.size();
		if(numRows<10){
			System.out.println("ERROR: only "+numRows+", therefore cannot create tenths data sets!" );
			System.exit(1);
		}
		// With 105 rows tenthSize is 10, so folds 0 to 8 get 10 rows each and fold 9 gets the
		// remaining 15.
		int tenthSize = numRows/10;
		// the first nine folds have equal size, the last one takes the rest
		for (int index =0; index<9; index++) {
			tenthDataSets.add(new ArrayList<>());
			for (int tenthIndex =0; tenthIndex<tenthSize; tenthIndex++) 
				tenthDataSets.get(index).add(dataset.get(index*tenthSize+tenthIndex));
		}
		tenthDataSets.add(new ArrayList<>());
		for (int tenthIndex =0; tenthIndex<dataset.size()-tenthSize*9; tenthIndex++) 
			tenthDataSets.get(9).add(dataset.get(tenthSize*9+tenthIndex));
		return tenthDataSets;
	}

    /**
     * Confidence is support / (support + matches in other classes). Here support is still a raw
     * count, e.g. 30 and 10 gives 0.75. This must run before getInterestingRules turns support into
     * a fraction.
     */
    private void setOccurrenceInRemain(List<Sequence> remainData, ArrayList<Rule> rules) {
		for(Rule rule:rules){
			int ruleSupRemain = 0;
			for(Sequence s:remainData){
				// s.getId() is used as the row index into allPositionsOne, so ids must equal
				// positions in the list that buildAllOne indexed.
				if( seqCoverSeq(s.getId(), rule.antecedent)){
					ruleSupRemain++;
				}	
			}
			rule.confidence = rule.support/(ruleSupRemain+rule.support);
		}
	}

    /**
     * Tests whether the antecedent's itemsets occur in sequence id at strictly increasing
     * positions. It anchors on the last occurrence of the last itemset, then lets findMiniWindow
     * pick, for each earlier itemset, its latest occurrence before the previous pick. Taking the
     * latest possible positions leaves the most room for the itemsets before them.
     */
    private boolean seqCoverSeq(int id, Sequence antecedent) {
		
		int size = antecedent.size();
		int[][] positionList = new int[size][];
		for(int i=0; i<size; i++){
			// An itemset absent from this sequence rules out a match at once.
			if(allPositionsOne.get(antecedent.get(i))[id]==null)
				return false;
			else
				positionList[i]=allPositionsOne.get(antecedent.get(i))[id];
		}
		if(size == 1)
			return true;
		else{
			// walk backwards from the last occurrence of the last itemset
			int i = positionList[positionList.length-1].length-1;
			pathForMinWin.clear();
			int currentStart = positionList[positionList.length-1][i];
			int count = positionList.length-2;
			findMiniWindow(positionList,count,currentStart);
			if(pathForMinWin.size()==count+1)
				return true;
		}
		return false;
	}

    /**
     * Recurses from itemset formerOne down to 0, adding one position per itemset to pathForMinWin.
     * It stops early when some itemset has no occurrence before currentStart, which leaves the
     * path short.
     */
    private void findMiniWindow(int[][] positionList, int formerOne, int currentStart) {
		if(formerOne>=0){
			int nextStart=-1;
			for(int i=positionList[formerOne].length-1; i>=0; i--){
				// The test is strict, so two itemsets of the antecedent can never share a
				// position.
				if(positionList[formerOne][i]<currentStart){
					nextStart = positionList[formerOne][i];
					break;
				}
			}
			// Positions are never negative, so -1 means no earlier occurrence was found.
			if(nextStart>=0){
				pathForMinWin.add(nextStart);
				findMiniWindow(positionList, formerOne-1,nextStart);
			}
		}
		else
			return;
	}

    /**
     * Scans each sequence j and position k, appending k to the row j of that itemset's entry.
     * Because k only grows, every row stays in ascending order. Lookups rely on Itemset equality
     * and hashing to merge equal itemsets from different sequences.
     */
    private void buildAllOne(List<Sequence> dataSet) {
		for(int j=0; j<dataSet.size(); j++){
			for(int k=0; k<dataSet.get(j).size(); k++){ 
					// The fresh allP array is used only when the itemset has not been seen before;
					// otherwise the stored array is reused.
					int[] positions = new int[0];
					int[][] allP = new int[dataSet.size()][];
					if(allPositionsOne.containsKey(dataSet.get(j).get(k))){
						allP = allPositionsOne.get(dataSet.get(j).get(k));
						if(allPositionsOne.get(dataSet.get(j).get(k))[j]==null){
							positions = new int[]{k};
							allP[j] = positions;
						}	
						else {
							int count = allPositionsOne.get(dataSet.get(j).get(k))[j].length;
							// Grows the row by one slot per extra occurrence, keeping earlier
							// positions in place.
							positions = Arrays.copyOf(allPositionsOne.get(dataSet.get(j).get(k))[j], count+1);
							positions[count] = k;
							allP[j] = positions;		
						}
						allPositionsOne.put(dataSet.get(j).get(k), allP);
					}	
					else{
						positions = new int[]{k};
						allP[j] = positions;	
						allPositionsOne.put( dataSet.get(j).get(k), allP);
					}	
			}
		}	
	}

    private static ArrayList<List<Sequence>> getmineDataAndRemainData(List<Sequence> trainData, int classNO) {
		ArrayList<List<Sequence>> mineDataAndRemainData = new ArrayList<List<Sequence>>();
		
		mineDataAndRemainData.add(new ArrayList<Sequence>());
		mineDataAndRemainData.add(new ArrayList<Sequence>());
		
		List<Sequence> newtrainData = new ArrayList<Sequence>(trainData);
		for(int i=0; i<trainData.size(); i++){
			Sequence seq=newtrainData.get(i);
			Sequence copy = seq.cloneSequence();

			// The class label is the first item of the last itemset, parsed as an integer and
			// compared with the class's item code.
			if(Integer.parseInt(copy.get(copy.size()-1).getItems().get(0).toString())==classNO){
						copy.getRealItemsets();
						mineDataAndRemainData.get(0).add(copy);		
			}
			else 
				mineDataAndRemainData.get(1).add(copy);	
		}
		return mineDataAndRemainData;		
	}

	/**
	 * Tests whether the first items of seq's itemsets appear in order in oneSequence, matching
	 * each at its earliest position after the previous match. For example, first items <a,b,c>
	 * contain <a,c> but not <c,a>.
	 */
	static boolean sequenceCoverSeq(Sequence oneSequence, Sequence seq) {
		  int count=0;
		  int occurTimes=0;
		  int firstOccur=0;
		for(int i=0; i< seq.size(); i++){
			count++;
			// occurTimes falls behind i only when the previous itemset found no match, so the
			// search stops there.
			if(occurTimes<i)
				return false;
			for(int j=firstOccur; j<oneSequence.size(); j++){
				if( oneSequence.get(j).getItems().get(0).equals(seq.get(i).getItems().get(0))){	
						occurTimes++;
						if(count==1){
							firstOccur=j+1;
							count=0;
						}
					break;
				}
			}	
		}	
		if(seq.size()!=occurTimes)
			return false; 			
		return true;
	}
	
	/**
	 * Returns clones of the training sequences whose class item code equals the index of className
	 * in allItems.
	 */
	static List<Sequence> getDataset(List<Sequence> trainData, String className, ArrayList<Object> allItems) {
		List<Sequence> data = new ArrayList<Sequence>();
		List<Sequence> newtrainData = new ArrayList<Sequence>(trainData);
		for(int i=0; i<trainData.size(); i++){
			Sequence seq=newtrainData.get(i);
			Sequence copy = seq.cloneSequence();

			if(Integer.parseInt(copy.get(copy.size()-1).getItems().get(0).toString())==allItems.indexOf(className)){
						copy.getRealItemsets();
						data.add(copy);		
			}
		}	
		return data;
	}

	public void setAllItems(ArrayList<String> items) {
		allItems = items;
	}
}
