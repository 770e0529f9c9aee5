/*
 * Runs ten-fold cross-validation of a sequence classifier built from patterns mined separately for
 * each class. main reads per-class thresholds and settings from the argument array and loads the
 * sequences. It then indexes where each itemset occurs in every sequence through buildAllOne, and
 * calls runEachFold once per fold. Each fold mines patterns with SPADE on one class's training
 * sequences and scores their confidence against the other classes through the shared position
 * index. It keeps the rules that pass both thresholds and hands all kept rules to testing, which
 * orders, prunes and evaluates them. Per-fold accuracies, rule counts and classifier sizes go into
 * static fields, which main averages over ten at the end.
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

public class SCIS_topk_r1 {
	 /**
	  * Positions collected by findMiniWindow for the antecedent being checked; cleared at the
	  * start of each multi-itemset check in seqCoverSeq, so two checks on one instance must not
	  * interleave.
	  */
	 ArrayList<Integer> pathForMinWin = new ArrayList<>();
	 /**
	  * Item list whose indices serve as item and class numbers; class labels are among the
	  * entries, which is why main subtracts classNum when printing the item count.
	  */
	 ArrayList<String> allItems;
	 static String outputPathForRules = "C:\\cygwin64\\home\\user\\GAIA\\GAIA_implementation_package\\libsvm-3.18\\myTest";
	 private static String chooseClassifier;
     /**
      * One slot per fold; a slot stays 0 when chooseClassifier does not select that test, and main
      * still divides the sum by ten.
      */
     private static float[] accuracyHAR = new float[10];
     private static float[] accuracyMATCH = new float[10];
     private static int[] sizeofClassifierCBA = new int[10];
     private static int[]sizeofClassifierM = new int[10];
     /**
      * Summed over the ten folds and divided by ten in main.
      */
     private static float numRules = 0;
     private static float classifierSize = 0;
     /**
      * Maps each itemset to an array indexed by sequence position in the loaded data set; each
      * entry holds the ascending positions of that itemset in that sequence, or null where it is
      * absent. Filled once by buildAllOne, then read by seqCoverSeq and by the classifier builder.
      */
     private final HashMap<Itemset, int[][]> allPositionsOne  = new HashMap<>(5000);

 	
 	/**
 	 * Sum of mined pattern counts over all classes and folds; divided by ten it gives the total
 	 * per fold, not per class.
 	 */
 	static float avgNumFrePatterns = 0;
 	static int topk;
 	static int maxLength;
 	static int classNum;
    static double []minFres;
	static double []minInts;
	static double minConf;
		

 	public static void main(String[] args) throws IOException {
 		SCIS_topk_r1 scis = new SCIS_topk_r1();
 	 
 		// Argument positions used here: 0 class count, 3 interestingness thresholds, 5 max pattern
 		// length, 6 frequency thresholds, 7 data file, 8 minimum confidence, 9 classifier choice
 		// (M, C or MC), 10 top-k.
 		classNum = Integer.parseInt(args[0]);
 		
 		AbstractionCreator abstractionCreator = AbstractionCreator_Qualitative.getInstance();
         // Specify that we are using a bitmap representation
         IdListCreator idListCreator = IdListCreator_Bitmap.getInstance();
         SequenceDatabase sequenceDatabase = new SequenceDatabase(abstractionCreator, idListCreator);
 		   
 		DataConversionsCBS data = new DataConversionsCBS(args[0],  args[1], args[7]);
 		
 		minFres = new double[Integer.parseInt(args[0])];
 		
 		minInts = new double[Integer.parseInt(args[0])];
 		 
 		 // Each threshold list needs one value per class. Any other count is reported and the
 		 // program exits.
 		 for(int i = 0; i < args[3].split(",").length; i++ ){
 		    minInts[i] = Double.parseDouble(args[3].split(",")[i]);
 		  // The count check sits inside the loop, so a wrong count already fails on the first
 		  // pass, before any index past the array's end can be written.
 		  if(args[3].split(",").length != Integer.parseInt(args[0])){System.out.println("ERROR: the args[3]!"); System.exit(1);}
 		  }
 		 
 		    
 	    for(int i = 0; i < args[6].split(",").length; i++){
 		  minFres[i] = Double.parseDouble(args[6].split(",")[i]);
 		  if(args[6].split(",").length != Integer.parseInt(args[0])){System.out.println("ERROR: the args[6]!"); System.exit(1);}
 		 }
 	    
 	    maxLength = Integer.parseInt(args[5]);
	    minConf = Double.parseDouble(args[8]);
	    
	    chooseClassifier = args[9];
 	  
        scis.setAllItems(data.allUsedItems);
        System.out.println("The number of items: " + (scis.allItems.size() - classNum));
	    // Sequences are loaded once here; every fold is cut from this list in its file order.
	    sequenceDatabase.loadFile(args[7], 0.0);
        List<Sequence> dataSet = sequenceDatabase.getSequences();
        System.out.println("The size of data: " + dataSet.size());
        System.out.println("Max length of sequencial patterns:" + maxLength);
        System.out.println("SCIS         Frequency threshold: " + Double.parseDouble(args[6].split(",")[0]));
        System.out.println("Interestingness threshold: " + minInts[0]);
        // These branches only print; the choice itself is read from chooseClassifier in testing.
        if(args[9].equals("M")){
        	System.out.println("--Running the SCIS_MATCH method--");
        }
        else if(args[9].equals("C")){
        	System.out.println("--Running the SCIS_HAR method--");
        	}
        else if(args[9].equals("MC")){
        	System.out.println("--Running both SCIS_MATCH and SCIS_HAR method--");
        }
        topk = Integer.parseInt(args[10]);
        System.out.println("topk for match: "+ topk);


 	    long timeStart = System.currentTimeMillis();
 	    
 	    // Must run before the folds: the index covers the whole data set and every fold reuses it.
 	    scis.buildAllOne(dataSet);
 	   // Each pass uses fold i as test data and the other nine folds for training.
 	   for(int i = 0; i<10; i++){
   		  scis.runEachFold(0, dataSet,  args[0],  args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8], args[9], i);
   	     }
 	  
 	 // Each average divides by ten, matching the fixed number of folds.
 	 double sumCBA = 0;
     double sumM = 0;
	   for(int i = 0; i < 10; i++){
   		  sumCBA += accuracyHAR[i];
   	    }
   	    System.out.println("Average accuracy of 10 fold cross validation(HAR):" + sumCBA/10 + "%");
   	    
   	   for(int i = 0; i < 10; i++){
  		  sumM += accuracyMATCH[i];
  	    }
  	    System.out.println("Average accuracy of 10 fold cross validation(MATCH):" + sumM/10 + "%");
  	    
  	   System.out.println("Average number of frequent pattern:" + avgNumFrePatterns/10 );
  	   System.out.println("Average Number of rules:" + numRules/10 + "    Average size of Classifiers:" + classifierSize/10);
  	   
  	   long timeEnd = System.currentTimeMillis();
  	   System.out.println("Runtime:" + (float)(timeEnd - timeStart)/1000 + "s " );
 	   System.out.println("-------------------------------- end ------------------------------------\n");
 		
	}
    /**
     * run the algorithm for each iteration(each fold cross validation) 
     * @param tenthIndex
     * @param dataset
     * @param numClassesArg
     * @param dataFileArg
     * @param extra2
     * @param minIntsArg
     * @param extra4
     * @param maxLengthArg
     * @param minFresArg
     * @param datasetName
     * @throws IOException
     */
 	private void runEachFold(int tenthIndex, List<Sequence> dataset, String numClassesArg, String dataFileArg,
			String extra2, String minIntsArg, String extra4, String maxLengthArg, String minFresArg, String datasetName, String minConfArg, String chooseClassifierArg, int iFold) throws IOException {
 		// The folds are rebuilt from the same list on every call and nothing is shuffled, so they
 		// come out identical each time and iFold picks a consistent test block.
 		ArrayList<ArrayList<Sequence>> tenthDataSets = createTenthsDataSets(dataset);      
		ArrayList<Sequence> trainData = getTrainingData(tenthDataSets, iFold);
		// Supplies classLabel; a label's index in allItems is the class number stored at the end
		// of each sequence.
		DataConversionsCBS data = new DataConversionsCBS(classNum);
		boolean savePatterns = true;
	    boolean printResult = true;
	    boolean depthFirstSearch = false;
		AbstractionCreator abstractionCreator = AbstractionCreator_Qualitative.getInstance();
        // Specify that we are using a bitmap representation
        IdListCreator idListCreator = IdListCreator_Bitmap.getInstance();
        CandidateGenerator candidateGenerator = CandidateGenerator_Qualitative.getInstance();
	    ArrayList<Rule> allRulesTogether = new ArrayList<>();
	    int[] rulesInClasses = new int[classNum];
	    // For each class, mine frequent patterns on that class's training sequences only, then
	    // score them against the sequences of all other classes.
	    for(int i = 0; i < classNum; i++){
	    	int classNO = allItems.indexOf(data.classLabel[i]);
	    	ArrayList<List<Sequence>> mineDataAndRemainData = getmineDataAndRemainData(trainData, classNO );
	    	int oneClassDataSize = mineDataAndRemainData.get(0).size();
	    	
	    	System.out.print("size of class "+ i + ": " + oneClassDataSize);
	    
	        SequenceDatabase sequenceDatabase = new SequenceDatabase(abstractionCreator, idListCreator);
	        // Per-class minimum support taken from args[6], used both by SPADE and when loading
	        // the class data.
	        double support = minFres[i];
	        AlgoSPADE algo = new AlgoSPADE(support,  depthFirstSearch, abstractionCreator, maxLength);
	        sequenceDatabase.loadFile(mineDataAndRemainData.get(0), support);
	        algo.runAlgorithm(sequenceDatabase, candidateGenerator, savePatterns, printResult, null);
	        System.out.print("    NO. of patterns of class" + i + ": " + algo.rules.size());
	        avgNumFrePatterns += algo.rules.size();
	        // Must run before getInterestingRules: it computes confidence from raw support counts,
	        // which getInterestingRules then turns into fractions.
	        setOccurrenceInRemain(mineDataAndRemainData.get(1), algo.rules);
			ArrayList<Rule> rules = getInterestingRules(algo.rules, oneClassDataSize, i, classNO);
			rulesInClasses[i] =  rules.size();
			allRulesTogether.addAll(rules);
			System.out.println("    NO. of interesting rules of class"+ i + ": " + rulesInClasses[i]);
			
	    } //end of for
			// testing receives a separate list holding the training sequences.
			ArrayList<Sequence> currentTrainData = new ArrayList<>(trainData);
			ArrayList<Sequence> testingData =  tenthDataSets.get(iFold);
			testing(allRulesTogether, iFold, currentTrainData, testingData);

	}
    /**
     * test the testing data with the generated classifiers
     * @param allRules
     * @param iFold
     * @param currentTrainData
     * @param testingData
     */
    private void testing(ArrayList<Rule> allRules,  int iFold,  ArrayList<Sequence> currentTrainData, ArrayList<Sequence> testingData){
    	// helper is a fresh instance, so its allItems and pathForMinWin are its own and not this
    	// instance's.
    	SCIS_topk_r1 helper = new SCIS_topk_r1();
    	
    	// The classifier builder is given this instance's position index.
    	BuildingClassifierAndTest buildC = new BuildingClassifierAndTest(classNum, allPositionsOne);
		
		ArrayList<Rule> classifierM = new ArrayList<>();
		ArrayList<Rule> classifierCBA = new ArrayList<>();
		
		ArrayList<Rule> prunedRules = new ArrayList<>();
		
		// Sorts allRules in place; rulePruning depends on this order, because earlier rules claim
		// training sequences first.
		helper.getOrderedRules(allRules);
		//pruning patterns to build classifier using MATCH
		prunedRules = helper.rulePruning( buildC, allRules, currentTrainData, 3); 
		
		ArrayList<Rule> tempR = new ArrayList<>(prunedRules);
		// Works on a copy, so the prunedRules list itself is not handed to addDefaultClass.
		classifierM = buildC.addDefaultClass(tempR, currentTrainData, classNum, buildC, allItems);
		
		 
			sizeofClassifierM[iFold] = classifierM.size();
			sizeofClassifierCBA[iFold] = classifierCBA.size();
			
		
		System.out.println("NO. of all interesting rules: " + allRules.size() + "  Size of classifier(MATCH): " + classifierM.size() + "  Size of CBA: " + classifierCBA.size());
		// The running totals count all interesting rules before pruning, and the size of the MATCH
		// classifier.
		numRules += allRules.size();
		classifierSize += classifierM.size();
		
		
		//testing
		if(chooseClassifier.equals("C") || chooseClassifier.equals("MC")){
		    accuracyHAR[iFold] = buildC.testClassificationHAR(iFold, testingData, classifierM, allItems, topk);
		}
		
		if(chooseClassifier.equals("M") || chooseClassifier.equals("MC")){
			accuracyMATCH[iFold] = buildC.testClassificationMATCHtopk(iFold, testingData, classifierM, allItems, topk);
		}
		
		System.out.println("Accuracy_HAR "+ iFold + ":"+ accuracyHAR[iFold] + "   Accuracy_MATCH ( topk"+ topk + ")"+ iFold + ":" + accuracyMATCH[iFold]);
		System.gc();
	
    }
   
    /**
     * sort rules by confidence, then interestingness, then size, all descending
     * @param rules
     */
    private void getOrderedRules(ArrayList<Rule> rules){
    	 
    	Comparator<Rule> comparator = new Comparator<Rule>() {   
            @Override 
            public int compare(Rule p1, Rule p2) {  
            	// Negating Double.compare gives descending order. Example: confidence 0.9 sorts
            	// before 0.8; with equal confidence, interestingness 0.5 sorts before 0.3; only
            	// when both tie does the larger size come first.
            	if(p1.confidence != p2.confidence){ 	 		
 	 			  return -Double.compare(p1.confidence, p2.confidence); 
 	 		    } 	
            	else if(p1.interestingness != p2.interestingness){ 	 		
 	 			  return -Double.compare(p1.interestingness, p2.interestingness); 
 	 		    } 	 		 		  
	 		   return -Double.compare(p1.size, p2.size); 
            }
        };  
    	 
        // Collections.sort is stable, so rules tied on all three keys keep their input order.
        Collections.sort(rules, comparator);    
    
        
    }
        
    /**
     * keep the rules that cover training data; data covered at least
     * coverageThreshold times is removed from further consideration
     * @param buildC
     * @param allRules
     * @param currentTrainData
     * @param coverageThreshold
     */
    private ArrayList<Rule>  rulePruning(BuildingClassifierAndTest buildC, ArrayList<Rule> allRules, ArrayList<Sequence> currentTrainData, int coverageThreshold){
    	
    	ArrayList<Rule> prunedRules = new ArrayList<>();
    	ArrayList<Rule> sortedR = new ArrayList<>(allRules);
    	
    	// Pairs each training sequence with a cover count starting at zero; the list shrinks as
    	// sequences reach the threshold.
    	ArrayList<DataAndCoverCount> dcs = new ArrayList<DataAndCoverCount>();
    	for(int i = 0; i < currentTrainData.size(); i++ ){
    		DataAndCoverCount dc =  new DataAndCoverCount(0, currentTrainData.get(i));
    		dcs.add(dc);
    	}
    	
    	for (int i = 0; i < sortedR.size(); i++){
    		ArrayList<Integer> temp = new ArrayList<>();
    		for(int j = 0; j < dcs.size(); j++){
    			// A rule is kept once it covers at least one sequence still in the list; the flag
    			// is set on the Rule object itself, which allRules also holds.
    			if(buildC.ruleCoverData(dcs.get(j).data, sortedR.get(i), allItems)){
    				dcs.get(j).coverCount ++;
    				// Indices that reach the threshold are collected in ascending j order and
    				// removed only after the scan, so the scan's indices stay valid.
    				if(dcs.get(j).coverCount>= coverageThreshold){
    					temp.add(j);
    				}
    	    		sortedR.get(i).isAcRuleM = true;
    			}
    		}
    		if(sortedR.get(i).isAcRuleM){
    		   prunedRules.add(sortedR.get(i));
    		   // Each removal shifts later elements left by one, so every removal subtracts the
    		   // number of earlier removals. Example: temp [2, 5] removes index 2, then index 4,
    		   // which now holds the original element 5.
    		   int c = -1;
    		   for(int k: temp)
    		   {
    			   c++;
    			   dcs.remove(k - c);
    			   
    		   }
    		}
    	} // end of for sortedR
    	
    	return prunedRules;
    }
    /**
     * return all interesting rules for class "classIndex"
     * @param rules
     * @param oneClassDataSize
     * @param classIndex: index of the class
     * @param classNO: position of the class label inside allItems
     */
    private static ArrayList<Rule> getInterestingRules(ArrayList<Rule> rules, int oneClassDataSize, int classIndex, int classNO){
    	 
    	ArrayList<Rule> intRules = new ArrayList<>();
    	
    	for(Rule rule: rules){
    		// support arrives as the raw count from SPADE and leaves as a fraction of the class's
    		// training size. Example: 40 of 100 sequences gives 0.4, and with cohesion 0.5 the
    		// interestingness is 0.2.
    		double fre = rule.support/oneClassDataSize;
    		rule.support = fre;
    		double cohesion = rule.getCohesion(); 
    		double conf = rule.confidence;
            double interestingness = fre * cohesion; 
    		// Every rule has its fields updated here, including the rules that the thresholds then
    		// reject.
    		rule.consequent = classNO;
    		rule.interestingness = interestingness;

    		
    		// Both tests must hold: the global minConf and this class's own interestingness
    		// threshold.
    		if(conf>= minConf)
    			
    		{
    			if(interestingness >= minInts[classIndex]) 
                intRules.add(rule);
    		  }
    		  
    		  
    		}

    	
    	return intRules;
    }
   
	
    /**
     * all folds except iFold form the training data
     * @param tenthDataSets
     * @param iFold
     * @return
     */
    private static ArrayList<Sequence> getTrainingData(ArrayList<ArrayList<Sequence>> tenthDataSets, int iFold) {
		ArrayList<Sequence> trainData = new ArrayList<>();
		for (int i = 0; i < tenthDataSets.size(); i++) {
			if(i != iFold)
				{trainData.addAll(tenthDataSets.get(i));}
			
		}
		return trainData;
	}

	/**
	 * split the dataset into ten folds; the last fold takes the remainder
	 * @param dataset
	 * @return
	 */
	private static ArrayList<ArrayList<Sequence>> createTenthsDataSets(List<Sequence> dataset) {
		ArrayList<ArrayList<Sequence>> tenthDataSets = new ArrayList<ArrayList<Sequence>>();
		
		int numRows = dataset.size();
		if(numRows < 10){
			System.out.println("ERROR: only " + numRows + ", therefore cannot create tenths data sets!");
			System.exit(1);
		}
		
		// Example: 105 sequences give tenthSize 10; folds 0 to 8 take indices 0..89 in order, and
		// fold 9 takes the 15 sequences at 90..104.
		int tenthSize = numRows / 10;
		for (int index = 0; index < 9; index++) {
			tenthDataSets.add(new ArrayList<Sequence>());
			for (int tenthIndex = 0; tenthIndex < tenthSize; tenthIndex++) {
				tenthDataSets.get(index).add(dataset.get((index * tenthSize) + tenthIndex));
			}
		}
		tenthDataSets.add(new ArrayList<Sequence>());
		for (int tenthIndex = 0; tenthIndex < (dataset.size() - tenthSize * 9); tenthIndex++) {
			tenthDataSets.get(9).add(dataset.get(tenthSize * 9 + tenthIndex));
		}
		return tenthDataSets;
	}
	/**
	 * computing the occurrence of rules in the remain data(the all data of remain classes)
	 * @param remainData
	 * @param rules
	 */
	private void setOccurrenceInRemain(List<Sequence> remainData, ArrayList<Rule> rules){
		for(Rule rule: rules){
		 int ruleSupRemain = 0;
		 for (Sequence s: remainData){ 
			
			// s.getId() indexes the per-sequence arrays that buildAllOne filled by list position,
			// so the lookup finds the right sequence only when a sequence's id equals that
			// position.
			if(seqCoverSeq(s.getId(), rule.antecedent)){
				ruleSupRemain += 1;
			}
		} //end of remainData
		
		 // Confidence is support in the mined class over support in all classes. Example: support
		 // 40 in the class and 10 matches elsewhere gives 40/50 = 0.8. This runs before
		 // getInterestingRules, so support is still a raw count here.
		 rule.confidence =  rule.support/(ruleSupRemain + rule.support);//conf of rule
		} //end of rules
		
	}
	/**
	 * check whether the sequence with the given id contains the antecedent
	 * @param id
	 * @param antecedent
	 * @return
	 */
	private boolean seqCoverSeq(int id, Sequence antecedent) {
		// Fetch the positions of each antecedent itemset in the sequence; if any itemset is
		// absent, the sequence cannot contain the antecedent.
		int size = antecedent.size();
		int[][] positionList = new int[size][];
		for(int i = 0; i < size; i++)
		{
			if(allPositionsOne.get(antecedent.get(i))[id] == null)
			   return false;
		   positionList[i] = allPositionsOne.get(antecedent.get(i))[id];	
		}
		if(size == 1)
		    {return true;}
		
		
		// Start from the last occurrence of the final itemset, which leaves the most room for the
		// itemsets before it.
		int i = positionList[positionList.length -1]. length - 1;
		pathForMinWin.clear();
		int currentStart = positionList[positionList.length -1][i];
		
		// count is the index of the itemset just before the last, and success needs one position
		// found for each of the size - 1 earlier itemsets. Example: with A at [0,4], B at [2] and
		// C at [1,5], antecedent A,B,C starts at 5, B gives 2, A gives 0; the path holds 2 entries
		// = count + 1, so the sequence contains it.
		int count = positionList.length - 2;		
		findMiniWindow(positionList, count, currentStart );
		
		if(pathForMinWin.size() == count + 1 )
			return true;
		return false;
	
	}
   /**
    * walk backwards from the last item, collecting the latest earlier position of each preceding item
    * @param positionList
    * @param formerOne
    * @param currentStart
    */
	private void findMiniWindow(int[][] positionList, int formerOne, int currentStart ){
		// Takes the latest position of itemset formerOne strictly before currentStart, scanning
		// its ascending list from the end. Taking the latest leaves the most room for the itemsets
		// further back, so a miss here means no in-order match exists. Recursion stops at the
		// first miss, which leaves pathForMinWin short.
		if(formerOne < 0)
			return;
		// -1 means nothing was found, since positions are never negative.
		int nextStart = -1;
		for(int i = positionList[formerOne].length - 1; i >= 0; i--){
		   if(positionList[formerOne][i] < currentStart){
			   nextStart = positionList[formerOne][i];
			   
			   break;
		   }	
		}
		if(nextStart >= 0){
			pathForMinWin.add(nextStart);

			findMiniWindow(positionList, formerOne - 1, nextStart );
		}	
	   
   }
	/**
	 * record, for every itemset, its positions in each sequence of the data set
	 * @param dataSet
	 */
    private  void buildAllOne(List<Sequence> dataSet){
   	 // Positions k are visited in increasing order, so each per-sequence array stays ascending, as
   	 // findMiniWindow requires. Example: sequence 3 = A,B,A gives A's slot 3 = [0,2] and B's slot
   	 // 3 = [1].
   	 for(int j = 0; j< dataSet.size(); j++){
     	 for(int k = 0; k< dataSet.get(j).size(); k++){
     		 int[] positions = {} ;
     		 int[][] allP = new int[dataSet.size()][];
     		 // Itemsets that are equal as map keys share one entry; an existing entry's array is
     		 // reused, and only slot j is replaced with a copy grown by one position.
     		 if(allPositionsOne.containsKey(dataSet.get(j).get(k))){
     			allP = allPositionsOne.get(dataSet.get(j).get(k));  
     			if(allPositionsOne.get(dataSet.get(j).get(k))[j] == null){
     				 positions = new int[]{k};		
            		
     			}
     			else{
     				int count = allPositionsOne.get(dataSet.get(j).get(k))[j].length;
        			positions = Arrays.copyOf(allPositionsOne.get(dataSet.get(j).get(k))[j], count + 1);	
        			positions[count] = k;  
     			} 
                allP[j] = positions;
     			allPositionsOne.put(dataSet.get(j).get(k),allP); 
     		 }
     		 else{
            		 // An itemset seen for the first time gets an array sized to the whole data
            		 // set, with only slot j filled and the rest null.
            		 positions = new int[]{k};	
                     allP[j] = positions;
          			allPositionsOne.put(dataSet.get(j).get(k),allP); 
     		 } 
     	 }
     }; 
        
    }
    
    /**
     * split the training data into the data of class classNO and the data of the other classes
     * @param trainData
     * @param classNO
     * @return	
     */
    private static ArrayList<List<Sequence>> getmineDataAndRemainData( List<Sequence> trainData, int classNO)
    {
    	 ArrayList<List<Sequence>> mineDataAndRemainData = new ArrayList<>();
    	 // Index 0 holds the sequences of the class and index 1 holds all the others.
    	 mineDataAndRemainData.add(new ArrayList<>());
    	 mineDataAndRemainData.add(new ArrayList<>());
    	 List<Sequence> newtrainData = new ArrayList<>(trainData);
    	 for (int i = 0; i <trainData.size(); i++) {

	 			Sequence original = newtrainData.get(i);
	 			Sequence clone = original.cloneSequence(); 
	 			// The class is read from the first item of the last itemset, parsed as an integer
	 			// and compared with classNO.
	 			if(Integer.parseInt(clone.get(clone.size() - 1).getItems().get(0).toString()) == classNO){					
	 				
	 				// Only the class's own clones get getRealItemsets() applied before mining, and
	 				// its return value is not kept; the remaining clones are left as they were.
	 				clone.getRealItemsets();
	 				mineDataAndRemainData.get(0).add(clone);
	 			}
	 			else{
	 				mineDataAndRemainData.get(1).add(clone);
	 			}
    	 }
    	 return mineDataAndRemainData;
    }
    
    /**
     * check whether oneSequence contains the items of seq in order
     * @param oneSequence
     * @param seq
     * @return
     ***/

    static boolean sequenceCoverSeq( Sequence oneSequence, Sequence seq){
    	// Only the first item of each itemset is compared. Each match moves firstOccur past it, so
    	// each later itemset must appear further along. Example: A,B checked against B,A,C,B finds
    	// A at 1, then searches from 2 and finds B at 3, so the result is true.
    	int count = 0;
    	int occurTimes = 0;
    	int firstOccur = 0;
    	for (int i = 0; i< seq.size(); i++){
            count++;
    		// If the previous itemset was not found, occurTimes lags behind i and the method
    		// returns false at once.
    		if(occurTimes < i)
    			{return false;}
    		for(int j = firstOccur; j< oneSequence.size(); j++){
    		   if(oneSequence.get(j).getItems().get(0).equals(seq.get(i).getItems().get(0))){
    			   occurTimes++;
    			   if(count ==1){
    			     firstOccur = j + 1;
    			     count = 0;
    			   }
    			   break;
    		   }
    			
    		}
    	}
      if(seq.size() == occurTimes)
        	return true;
    	
    	return false;
    }
    
    /**
     * get the dataset for a certain class
     * @param trainData
     * @param className
     * @return
     */
	static List<Sequence> getDataset( List<Sequence> trainData, String className, ArrayList<Object> allItems) 
	{
		List<Sequence> data = new ArrayList<>();
		List<Sequence> newtrainData = new ArrayList<>(trainData);
		for (int i = 0; i <trainData.size(); i++) {

	 			Sequence original = newtrainData.get(i);
	 			Sequence clone = original.cloneSequence(); 
	 			// Same label test as in getmineDataAndRemainData, with the class number looked up
	 			// from className in allItems.
	 			if(Integer.parseInt(clone.get(clone.size() - 1).getItems().get(0).toString()) == allItems.indexOf(className)){
	 						
	 				clone.getRealItemsets();
	 				data.add(clone);
	 			}
	 		
		}
		
		return data;
	
	} 
 	
	    public void setAllItems(ArrayList<String> items){
	    	// Stores the list reference that was passed in.
	    	allItems = items;
	    }
 
 }
