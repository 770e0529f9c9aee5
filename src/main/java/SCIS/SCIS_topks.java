/*
 * Runs ten-fold cross-validation of a classifier built from sequential patterns. main reads
 * thresholds from the arguments, loads the sequences and indexes where every itemset occurs in
 * every sequence, then calls runEachFold once per fold and prints averaged accuracies. In each
 * fold, every class's training sequences are mined with AlgoSPADE, and each pattern's confidence
 * is measured against the other classes' sequences through the shared position index. Rules
 * passing the confidence and interestingness thresholds are pooled, sorted, pruned by coverage and
 * turned into a MATCH and/or CBA classifier. buildAllOne must run before any fold, because
 * seqCoverSeq and the classifier builder both read its map.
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

public class SCIS_topks {

	static int maxLength;
	static int classNum;	// input
	/**
	 * Per-class thresholds, indexed by the class's position i rather than its item code; filled in
	 * main from the comma lists in args[6] and args[3].
	 */
	static double[]minFres; //input
	static double[]minInts; //input
	static double minConf;	
	/**
	 * Scratch list shared by seqCoverSeq and findMiniWindow; it is cleared at the start of each
	 * check and holds the positions matched so far.
	 */
	ArrayList<Integer> pathForMinWin=new ArrayList<Integer>();
	/**
	 * Item names whose list index is the item code; class labels are among them and are located
	 * with indexOf.
	 */
	ArrayList<String> allItems;
	static String outputPathForRules = "C:\\cygwin64\\home\\user\\GAIA\\GAIA_implementation_package\\libsvm-3.18\\myTest";
	
	private static String chooseClassifier;
	/**
	 * Accuracies per fold; the MATCH table has a second index, topk minus one, for k from 1 to 10.
	 */
	private static float[] accuracyCBA = new float[10];	//10-fold, percentage%
	private static float[][] accuracyMATCH = new float[10][10];	//10-fold, percentage%
	private static int[] sizeofClassifierCBA = new int[10];
	private static int[] sizeofClassifierM = new int[10];
	/**
	 * Maps each itemset to a table with one row per dataset sequence; a row holds that itemset's
	 * ascending positions in the sequence, or null if it never occurs there.
	 */
	private final HashMap<Itemset,int[][]> allPositionsOne= new HashMap<>(5000);

	public static void main(String [] args) throws IOException {
		SCIS_topks scis = new SCIS_topks();
		classNum=Integer.parseInt(args[0]);
		
		// The body runs once, with ti equal to 10, which is handed to DataConversionsCBS and to
		// each fold.
		for(int ti=10;ti<=10;ti++){
		
			AbstractionCreator abstractionCreator = AbstractionCreator_Qualitative
					.getInstance();
			IdListCreator idListCreator = IdListCreator_Bitmap.getInstance();
			SequenceDatabase sequenceDatabase = new SequenceDatabase(
					abstractionCreator, idListCreator);
			
			DataConversionsCBS data=new DataConversionsCBS(args[0],args[1],args[7],ti);  //class minSup  input DB
			minFres=new double[Integer.parseInt(args[0])];
			minInts=new double[Integer.parseInt(args[0])];
			
			// The length check runs on the first pass, so a list whose length differs from the
			// class count ends the program with status 1 before any later values are stored.
			for(int i=0;i<args[3].split(",").length;i++){
				minInts[i]=Double.parseDouble(args[3].split(",")[i]);
				if(args[3].split(",").length!=Integer.parseInt(args[0])){
					System.out.println("ERROR: the args[3]!");
					System.exit(1);}
			}
			for(int i=0;i<args[6].split(",").length;i++){
				minFres[i]=Double.parseDouble(args[6].split(",")[i]);
				if(args[6].split(",").length!=Integer.parseInt(args[0])){
					System.out.println("ERROR: the args[6]!");
					System.exit(1);}
			}
			maxLength = Integer.parseInt(args[5]);
			minConf = Double.parseDouble(args[8]);
			chooseClassifier=args[9];
			scis.setAllItems(data.allUsedItems);
			// allItems also holds the class labels, so these are subtracted to report only real
			// items.
			System.out.println("The number of items: "+(scis.allItems.size()-classNum));
			sequenceDatabase.loadFile(args[7],0);		//dataset
			List<Sequence> dataSet=sequenceDatabase.getSequences();
			System.out.println("The size of data: " + dataSet.size());
			System.out.println("Max length of sequencial patterns:" + maxLength);
			System.out.println("SCIS         Frequency threshold: " + Double.parseDouble(args[6].split(",")[0]));
			if(args[9].equals("M"))
				System.out.println("--Running the SCII_MATCH method--");
			else if(args[9].equals("C"))
				System.out.println("--Running the SCII_CBA method--");
			else if(args[9].equals("MC"))
				System.out.println("--Running both SCII_MATCH and SCII_CBA method--");
			System.out.println();
			
			long timeStart = System.currentTimeMillis(); 
			// The index is built once over the full dataset and reused by every fold, so rows are
			// addressed by dataset position, not by fold position.
			scis.buildAllOne(dataSet);
			
			for (int iFold = 0; iFold < 10; iFold++) {
				scis.runEachFold(ti,dataSet,args[0],args[1],args[2],args[3],
						args[4],args[5],args[6],args[7],args[8],args[9],iFold);
			}
		
			// Each average divides by 10; entries for a classifier that was not chosen stay 0 and
			// pull its average down.
			double sumCBA=0;
			double sumM=0;
			for (int i = 0; i < 10; i++) {
				sumCBA+=accuracyCBA[i];
			}
			System.out.println("Average accuracy of 10 fold cross validation(CBA):"+sumCBA/10+"%");
			for (int topk = 1; topk <= 10; topk++) {
				sumM = 0;
				for (int i = 0; i < 10; i++) {
					sumM +=accuracyMATCH[i][topk - 1];
				}
				System.out.println("Average accuracy of 10 fold cross validation(MATCH)( topk"+topk+"): "+sumM/10+"%");
			}
			
			long timeEnd = System.currentTimeMillis(); 
			System.out.println("Runtime:" +(timeEnd-timeStart)/1000.0f+"s ");
			System.out.println("-------------------------------- end ------------------------------------\n");
			
		}
	}

	private void runEachFold(int ti,List<Sequence> dataset, String classCount,
			String inputFile, String outputFile, String minIntsText, String topKText, String maxLengthText,
			String minFresText, String datasetName, String minConfText,String classifierChoice,int iFold) throws IOException {
		
		// The split is rebuilt every fold from the same list order, so the ten parts are identical
		// across folds and fold iFold is held out.
		ArrayList<ArrayList<Sequence>> tenthDataSets = createTenthsDataSets(dataset);
		ArrayList<Sequence> trainData = getTrainingData(tenthDataSets, iFold);
		DataConversionsCBS data=new DataConversionsCBS(classNum);
			boolean savePatterns = true; // you can choose to save them to
											// file or not
			boolean printResult = true; // you can choose to show them on the
										// screen or not
			boolean depthFirstSearch = false; // false for breath first search
		    AbstractionCreator abstractionCreator = AbstractionCreator_Qualitative.getInstance();
		    IdListCreator idListCreator = IdListCreator_Bitmap.getInstance();
		    CandidateGenerator candidateGenerator = CandidateGenerator_Qualitative.getInstance();
		    
			ArrayList<Rule> allRulesTogether= new ArrayList<Rule>();
			int[] rulesInClasses=new int[classNum];
			
			for (int i = 0; i < classNum; i++) {
				// classNO is the label's item code and is matched against the label item in each
				// sequence, while i indexes the threshold arrays.
				int classNO = allItems.indexOf(data.classLabel[i]);
				ArrayList<List<Sequence>> mineDataAndRemainData = getmineDataAndRemainData(trainData,classNO);
				int oneClassDataSize=mineDataAndRemainData.get(0).size();
				System.out.print("size of class "+i+": "+oneClassDataSize);
				SequenceDatabase sequenceDatabase = new SequenceDatabase(abstractionCreator, idListCreator);
				// The per-class minimum frequency serves as the support threshold for both the
				// database load and the miner.
				double support=minFres[i];
				
				AlgoSPADE algo = new AlgoSPADE(support,depthFirstSearch,abstractionCreator,maxLength);
				sequenceDatabase.loadFile(mineDataAndRemainData.get(0), support); 
				algo.runAlgorithm(sequenceDatabase, candidateGenerator,savePatterns, printResult,null);
				System.out.print("    NO. of patterns of class"+i+": "+algo.rules.size());
				
				// Confidence must be computed here, while rule.support is still a count of class
				// sequences; getInterestingRules then overwrites support with a relative
				// frequency.
				setOccurrenceInRemain(mineDataAndRemainData.get(1),algo.rules);
				ArrayList<Rule> rules=getInterestingRules(algo.rules,oneClassDataSize,i,classNO);
				rulesInClasses[i]=rules.size();
				allRulesTogether.addAll(rules);
				System.out.println("    NO. of interesting rules of class"+i+": "+rulesInClasses[i]);
			}
			  //testing begins.
			ArrayList<Sequence> currentTrainData=new ArrayList<Sequence>(trainData);
			ArrayList<Sequence> testingData=tenthDataSets.get(iFold);
			testing(allRulesTogether,iFold,currentTrainData,testingData);
	}

	private void testing(ArrayList<Rule> allRules, int iFold,
			ArrayList<Sequence> currentTrainData,ArrayList<Sequence> testingData) {
		SCIS_topks helper = new SCIS_topks();
		BuildingClassifierAndTest buildC= new BuildingClassifierAndTest(classNum,allPositionsOne);
		ArrayList<Rule> classifierM=new ArrayList<Rule>();
		ArrayList<Rule> classifierCBA=new ArrayList<Rule>();
		
		ArrayList<Rule> prunedRules = new ArrayList<Rule>();
		// The pool is sorted in place, so rulePruning visits rules in priority order.
		helper.getOrderedRules(allRules);
		prunedRules = helper.rulePruning(buildC,allRules,currentTrainData,3);
		
		if (chooseClassifier.equals("M")||chooseClassifier.equals("MC")) {
			ArrayList<Rule> tempR = new ArrayList<Rule>(prunedRules);
			classifierM=buildC.addDefaultClass(tempR, currentTrainData,classNum,buildC,allItems);
		}
		if(chooseClassifier.equals("C")||chooseClassifier.equals("MC")) {
			classifierCBA = buildC.buildingCBAClassifier(buildC,prunedRules,currentTrainData,allItems);
		}
		sizeofClassifierM[iFold]=classifierM.size();
		sizeofClassifierCBA[iFold]=classifierCBA.size();
		
		System.out.println("NO. of all interesting rules: "+allRules.size()+"  Size of classifier(MATCH): "+classifierM.size()+ "  Size of CBA: "+classifierCBA.size());
		if (chooseClassifier.equals("C")||chooseClassifier.equals("MC")) {
			accuracyCBA[iFold]=buildC.testClassificationCBA(iFold,testingData,classifierCBA,allItems);
		}
		// MATCH is scored for every k from 1 to 10; the CBA figure printed alongside stays the
		// same for all k.
		for (int topk = 1; topk <= 10; topk++) {
			if (chooseClassifier.equals("M")||chooseClassifier.equals("MC")) {
				accuracyMATCH[iFold][topk-1]=buildC.testClassificationMATCHtopk(iFold,testingData,classifierM,allItems,topk);
			}
				System.out.println("Accuracy_CBA "+iFold+":"+accuracyCBA[iFold]+"   Accuracy_MATCH ( topk"+topk+")"+iFold+":"+accuracyMATCH[iFold][topk-1]);
		}

		
		System.gc();

	}

	/**
	 * Sorts descending by confidence, breaking ties by higher interestingness and then by larger
	 * size.
	 */
	private void getOrderedRules(ArrayList<Rule> rules) {

		Comparator<Rule> comparator = new Comparator<Rule>() {
			public int compare(Rule p1, Rule p2) {
				if(p1.confidence != p2.confidence)
					return -Double.compare(p1.confidence, p2.confidence);
				else if(p1.interestingness != p2.interestingness)
					return -Double.compare(p1.interestingness, p2.interestingness);
				else
					return -Double.compare(p1.size, p2.size);

			}
		};
		Collections.sort(rules, comparator);

			
	}
	
	

	//coverage rule pruning
	private ArrayList<Rule> rulePruning(BuildingClassifierAndTest buildC,
			ArrayList<Rule> allRules,ArrayList<Sequence> currentTrainData,int coverageThreshold) {
		// Keeps each rule, in sorted order, that covers at least one still-active training
		// sequence. Every sequence a rule covers gets its counter raised, and sequences reaching
		// coverageThreshold are dropped only after that rule's pass. With a threshold of 3, a
		// sequence stays active until its third covering rule has been kept. The isAcRuleM flag is
		// set on the shared Rule object itself.
		ArrayList<Rule> prunedRules=new ArrayList<Rule>();
		ArrayList<Rule> sortedR=new ArrayList<Rule>(allRules);
		
		ArrayList<DataAndCoverCount> dcs=new ArrayList<DataAndCoverCount>();
		
		for(int i=0; i<currentTrainData.size();i++){
			DataAndCoverCount dc=new DataAndCoverCount(0,currentTrainData.get(i));
			dcs.add(dc);			
		}
		for(int i=0;i<sortedR.size();i++){
			ArrayList<Integer> temp=new ArrayList<Integer>();
			for(int j=0; j<dcs.size();j++){
				if(buildC.ruleCoverData(dcs.get(j).data, sortedR.get(i),allItems)){
					dcs.get(j).coverCount++;
					if(dcs.get(j).coverCount>=coverageThreshold){
						temp.add(j);
					}
					sortedR.get(i).isAcRuleM=true;
				}		
			}
			if(sortedR.get(i).isAcRuleM){
				prunedRules.add(sortedR.get(i));
				// temp holds ascending indices, so each earlier removal shifts later ones left by
				// one; for temp [2,5], index 2 is removed, then 5-1=4.
				int c=-1;
				for(int k:temp)
					dcs.remove(k-(++c));
			}
		}
				
		return prunedRules;
	}

	/**
	 * Converts support to a frequency within the class and scores interestingness as frequency
	 * times cohesion. For example, a support of 30 in a class of 100 gives 0.3, and a cohesion of
	 * 0.5 gives 0.15. Every rule gets classNO as its consequent, but only rules meeting minConf
	 * and the class's minInts are returned.
	 */
	private static ArrayList<Rule> getInterestingRules(ArrayList<Rule> rules,int oneClassDataSize, int classIndex,int classNO) {
		
		ArrayList<Rule> intRules=new ArrayList<Rule>();
		
		double fre,conf,interestingness,cohesion;
		
		for(Rule rule:rules){
			fre=rule.support/oneClassDataSize;
			rule.support=fre;
			cohesion=rule.getCohesion();
			conf=rule.confidence;
			interestingness=fre*cohesion;
			rule.consequent=classNO;
			rule.interestingness=interestingness;
			
			if(conf>=minConf&&interestingness>=minInts[classIndex])
				intRules.add(rule);
						
		}
		
		return intRules;
	}


	//get trainData from tenthDataSets
	private static ArrayList<Sequence> getTrainingData(
			ArrayList<ArrayList<Sequence>> tenthDataSets, int count) {
		// Concatenates all parts except the one at index count, in part order.
		ArrayList<Sequence> trainData =new ArrayList<Sequence>();
		
		for (int i =0; i < tenthDataSets.size(); i++)
		{
			if (i == count)
				continue;
			trainData.addAll(tenthDataSets.get(i));
		}
		return trainData;
	}


	/**
	 * Each of the first nine parts gets numRows/10 sequences, and the tenth takes the rest; with
	 * 105 rows, the parts hold 10 each and the last holds 15. Fewer than 10 rows ends the program.
	 */
	private static ArrayList<ArrayList<Sequence>> createTenthsDataSets(List<Sequence> dataset) {
		ArrayList<ArrayList<Sequence>> tenthDataSets =new ArrayList<ArrayList<Sequence>>();
		int numRows = dataset.size();
		
		if (numRows < 10)
		{
			System.out.println("ERROR: only " + numRows +", therefore cannot create tenths data sets!");
			System.exit(1);
		}
		
		//divide by 10
		int tenthSize = numRows / 10;
		
		//build 9 data sets for each of the first 9 tenths
		for (int index = 0; index < 9; index++)
		{
			tenthDataSets.add(new ArrayList<Sequence>());
			//iterate over as many observations that fit in these data sets
			for (int tenthIndex = 0; tenthIndex < tenthSize; tenthIndex++)
			{
				tenthDataSets.get(index).add(dataset.get((index*tenthSize)+tenthIndex));
			}
		}
		//build 10th data set
		tenthDataSets.add(new ArrayList<Sequence>());
		for (int tenthIndex = 0; tenthIndex < dataset.size()-(tenthSize*9); tenthIndex++)
		{
			tenthDataSets.get(9).add(dataset.get((tenthSize*9)+tenthIndex));
		}
		
		return tenthDataSets;
	}

	/**
	 * Confidence is support divided by support plus the number of other-class sequences containing
	 * the antecedent; a support of 30 with 10 outside matches gives 30/40 = 0.75.
	 */
	private void setOccurrenceInRemain(List<Sequence> remainData, ArrayList<Rule> rules) {
		for(Rule rule:rules){
			int ruleSupRemain=0;
			for(Sequence s:remainData){
				if(seqCoverSeq(s.getId(),rule.antecedent))
					ruleSupRemain++;
			}
			rule.confidence=rule.support/(ruleSupRemain+rule.support);
		}
	}
	
	/**
	 * Checks containment using only the position index: the row is looked up with getId(), so it
	 * relies on ids matching the list positions buildAllOne used. Any itemset absent from the
	 * sequence fails at once, and a single present itemset succeeds.
	 */
	private boolean seqCoverSeq(int id,Sequence antecedent){
		int size=antecedent.size();
		int[][] positionList= new int[size][];
		
		for(int i=0;i<size;i++){
			if(allPositionsOne.get(antecedent.get(i))[id]==null)
				return false;
			positionList[i]=allPositionsOne.get(antecedent.get(i))[id];
		}
		if(size==1)
			return true;
		// Matching starts from the last occurrence of the final itemset, leaving the most room for
		// earlier itemsets to appear before it.
		int i=positionList[positionList.length-1].length-1;
		pathForMinWin.clear();
		int currentStart=positionList[positionList.length-1][i];
		int count=positionList.length-2;
		
		findMiniWindow(positionList, count, currentStart);
		// Success means one position was found for each of the size-1 earlier itemsets.
		if(pathForMinWin.size()==count+1){
			return true;
		}
		else 
			return false;
	}
	/**
	 * Walks backwards through the antecedent, picking for each itemset its latest position
	 * strictly before currentStart and recursing from there. For example, with A at [1,4] and B
	 * ending at 2, A's pick is 1. When nothing fits, it stops, leaving pathForMinWin short.
	 */
	private void findMiniWindow(int[][] positionList,int formerOne,int currentStart){
		if(formerOne<0)
			return;
		int nextStart=-1;
		
		for(int i=positionList[formerOne].length-1;i>=0;i--){
			if(positionList[formerOne][i]<currentStart){
				nextStart=positionList[formerOne][i];
				break;
			}
		}
		if(nextStart>=0){
			pathForMinWin.add(nextStart);
			findMiniWindow(positionList, formerOne-1, nextStart);
		}
		return;
	}
		/**
		 * For sequence j, the itemset at index k has k appended to row j of its table; sequence <A
		 * B A> gives A [0,2] and B [1]. Because k increases, each row stays ascending.
		 */
		private void buildAllOne(List<Sequence> dataSet) {
			for(int j=0;j<dataSet.size();j++){
				for(int k=0;k<dataSet.get(j).size();k++){
					int [] positions=new int[0];
					int[][] positionTable = new int[dataSet.size()][];
					if(allPositionsOne.containsKey(dataSet.get(j).get(k))){
						positionTable=allPositionsOne.get(dataSet.get(j).get(k));
						if(allPositionsOne.get(dataSet.get(j).get(k))[j]==null){
							positions=new int[]{k};
							positionTable[j]=positions;
						}
						else{
							int count=allPositionsOne.get(dataSet.get(j).get(k))[j].length;
							// Rows are grown by copying into an array one slot longer, then
							// storing k in the new last slot.
							positions=Arrays.copyOf(allPositionsOne.get(dataSet.get(j).get(k))[j],count+1);
							positions[count]=k;
							positionTable[j]=positions;
						}
						allPositionsOne.put(dataSet.get(j).get(k), positionTable);
					}
					else{
						positions=new int[]{k};
						positionTable[j]=positions;
						allPositionsOne.put(dataSet.get(j).get(k), positionTable);
					}
					
				}
			}
			
		}
	/**
	 * Splits the training sequences into those labelled classNO and the rest, working on clones so
	 * the fold data stays unchanged; only class sequences pass through getRealItemsets.
	 */
	private static ArrayList<List<Sequence>> getmineDataAndRemainData(List<Sequence> trainData,int classNO) {
		ArrayList<List<Sequence>> mineDataAndRemainData=new ArrayList<List<Sequence>>();  //0 mine 1 remain
		mineDataAndRemainData.add(new ArrayList<Sequence>());
		mineDataAndRemainData.add(new ArrayList<Sequence>());
		List<Sequence> newtrainData=new ArrayList<Sequence>(trainData);
		for(int i=0;i<trainData.size();i++){
			Sequence original=newtrainData.get(i);
			Sequence copy=original.cloneSequence();
			// The label is read as the first item of the last itemset, parsed as an integer item
			// code.
			if(Integer.parseInt(copy.get(copy.size()-1).getItems().get(0).toString())==classNO){
				copy.getRealItemsets();
				mineDataAndRemainData.get(0).add(copy);
			}
			else{
				mineDataAndRemainData.get(1).add(copy);
			}
		}
		return mineDataAndRemainData;
	}
	/**
	 * Checks whether the first items of seq appear in order within oneSequence, matching greedily
	 * at the earliest position after the previous match. Against <A C B>, <A B> matches at 0 and
	 * 2, while <B A> fails because nothing follows B. An empty seq returns true.
	 */
	static boolean sequenceCoverSeq(Sequence oneSequence,Sequence seq){
		int count=0;
		int occurTimes=0;
		int firstOccur=0;
		for(int i=0;i<seq.size();i++){
			count++;
			// If the previous item found no match, occurTimes lags behind i and the check stops
			// early.
			if(occurTimes<i)
				return false;
			for(int j=firstOccur;j<oneSequence.size();j++){
				if(oneSequence.get(j).getItems().get(0).equals(seq.get(i).getItems().get(0))){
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
	 * Returns clones of the sequences whose label code equals the index of className in allItems;
	 * a name missing from allItems gives -1, so only a label of -1 would match.
	 */
	static List<Sequence> getDataset(List<Sequence> trainData,String className,ArrayList<Object> allItems){
		List<Sequence> data=new ArrayList<Sequence>();
		List<Sequence> newtrainData=new ArrayList<Sequence>(trainData);
		for(int i=0;i<trainData.size();i++){
			Sequence original=newtrainData.get(i);  
			Sequence copy=original.cloneSequence();
			if(Integer.parseInt(copy.get(copy.size()-1).getItems().get(0).toString())==allItems.indexOf(className)){
				copy.getRealItemsets();   //the last itemset is class label ALSO
				data.add(copy);
			}
		}
		return data;
	}
	
	public void setAllItems(ArrayList<String> items) {
		allItems=items;
	}
}
