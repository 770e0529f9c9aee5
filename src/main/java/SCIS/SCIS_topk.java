/*
 * Runs ten-fold cross-validation of a sequence-rule classifier over one sequence dataset read from
 * command-line arguments. main builds one item-to-positions index over the whole dataset with
 * buildAllOne, then calls runEachFold once per fold. Each fold mines patterns per class with
 * SPADE, scores them as rules by confidence and frequency times cohesion, sorts and prunes them by
 * training-data coverage, and passes the result to BuildingClassifierAndTest for CBA and/or MATCH
 * testing. Per-fold accuracies and classifier sizes go into static arrays that main averages at
 * the end. seqCoverSeq and findMiniWindow share the pathForMinWin list, so coverage checks must
 * not run concurrently.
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

public class SCIS_topk {

	/**
	 * Number of best-matching rules the MATCH test uses per sequence, read from args[10].
	 */
	static int topk;
	static int maxLength;
	static int classNum;
	/**
	 * Per-class thresholds, indexed by class position: minFres is the SPADE support for that
	 * class's data and minInts the least interestingness a rule needs.
	 */
	static double[] minFres,minInts;
	static double minConf;
	/**
	 * Scratch list filled by findMiniWindow and read by seqCoverSeq; it is cleared at the start of
	 * each multi-item check.
	 */
	ArrayList<Integer> pathForMinWin= new ArrayList<Integer>();
	ArrayList<String> allItems;
 
	
	static String outputPathForRules="C:\\cygwin64\\home\\user\\GAIA\\GAIA_implementation_package\\libsvm-3.18\\myTest";
	private static String chooseClassifier;
	/**
	 * One slot per fold; a slot stays 0 when its classifier type is not chosen, and that 0 still
	 * counts in the printed average.
	 */
	private static float[] accuracyCBA = new float[10];
	private static float[] accuracyMATCH = new float[10];
	private static int[] sizeofClassifierCBA = new int[10];
	private static int[] sizeofClassifierM = new int[10];

	/**
	 * Maps each itemset to an array indexed by sequence (its index in the loaded list), holding
	 * the ascending positions where that itemset occurs; a null entry means the sequence lacks it.
	 */
	private final HashMap<Itemset, int[][]> allPositionsOne = new HashMap<>(5000);

	public static void main(String[] args) throws IOException {		
		SCIS_topk scis = new SCIS_topk();
		//args[0]: number of classes; args[3]: interestingness thresholds; args[5]: max pattern length;
		//args[6]: frequency thresholds; args[7]: dataset file; args[8]: min confidence;
		//args[9]: classifier (M, C or MC); args[10]: topk
		classNum=Integer.parseInt(args[0]);
		AbstractionCreator abstractionCreator=AbstractionCreator_Qualitative.getInstance();
		IdListCreator idListCreator=IdListCreator_Bitmap.getInstance();
		SequenceDatabase sequenceDatabase = new SequenceDatabase(abstractionCreator,idListCreator);
		DataConversionsCBS data = new DataConversionsCBS(args[0],args[1],args[7]);
		minFres=new double[Integer.parseInt(args[0])];
		minInts=new double[Integer.parseInt(args[0])];
		// The length check runs on the first pass, so a count that differs from the class number
		// exits before any extra value is stored.
		for(int i=0;i<args[3].split(",").length;i++){
			minInts[i]=Double.parseDouble(args[3].split(",")[i]);
			if(args[3].split(",").length!=Integer.parseInt(args[0])){
				System.out.println("ERROR: the args[3]!");
				System.exit(1);
			}
		}
		for(int i=0;i<args[6].split(",").length;i++){
			minFres[i]=Double.parseDouble(args[6].split(",")[i]);
			if(args[6].split(",").length!=Integer.parseInt(args[0])){
				System.out.println("ERROR: the args[6]!");
				System.exit(1);
			}
		}
		maxLength=Integer.parseInt(args[5]);
		minConf=Double.parseDouble(args[8]);
		chooseClassifier=args[9];
		scis.setAllItems(data.allUsedItems);
		// Class labels are among allItems, so they are subtracted to report only ordinary items.
		System.out.println("The number of items: "+(scis.allItems.size()-classNum));
		//Load database
		sequenceDatabase.loadFile(args[7],0.0);
		List<Sequence> dataSet = sequenceDatabase.getSequences();		  
		System.out.println("The size of data: "+dataSet.size());
		System.out.println("Max length of sequencial patterns:"+maxLength);
		System.out.println("SCIS         Frequency threshold: "+Double.parseDouble(args[6].split(",")[0]));
		System.out.println("Interestingness threshold: "+minInts[0]);
		if(args[9].equals("M")){
			System.out.println("--Running the SCII_MATCH method--");
		}else if(args[9].equals("C")){
			System.out.println("--Running the SCII_CBA method--");
		}else if(args[9].equals("MC")){
			System.out.println("--Running both SCII_MATCH and SCII_CBA method--");
		}
		topk=Integer.parseInt(args[10]);
		System.out.println("topk for match: "+topk);
		long timeStart = System.currentTimeMillis();
		// The index is built once over the whole dataset, so every fold's coverage checks can look
		// up any sequence by id.
		scis.buildAllOne(dataSet);
		for(int iFold=0;iFold<10;iFold++){
			// The split is rebuilt on every call but always comes out the same, so iFold selects a
			// different tenth each time.
			scis.runEachFold(0,dataSet,args[0],args[1],args[2],args[3],args[4],args[5],args[6],args[7],args[8],args[9],iFold);
		}
		//***********************************************display accuracy****************************************************
		double sumCBA=0, sumM=0;
		for(int i=0;i<10;i++){
			sumCBA+=accuracyCBA[i];
		}
		System.out.println("Average accuracy of 10 fold cross validation(CBA):"+sumCBA/10.0+"%");
		
		for(int i=0;i<10;i++){
			sumM+=accuracyMATCH[i];
		}
		System.out.println("Average accuracy of 10 fold cross validation(MATCH):"+sumM/10.0+"%");
		//*******************************************************************************************************************
		long timeEnd = System.currentTimeMillis();
		System.out.println("Runtime:"+(float)(timeEnd - timeStart)/1000+"s ");
		System.out.println("-------------------------------- end ------------------------------------\n");
	}


	private void runEachFold(int tenthIndex, List<Sequence> dataset, String arg0, String arg1, String arg2, String arg3,
			String arg4, String arg5, String arg6, String datasetName, String arg8, String arg9,int iFold) throws IOException {
		// create 10 data sets (1 tenth)
		ArrayList<ArrayList<Sequence>> tenthDataSets = createTenthsDataSets(dataset);
		// get training data and testing data
		ArrayList<Sequence> trainData= getTrainingData(tenthDataSets,iFold);
		// Only classLabel is read from this object; each label is turned into its index in
		// allItems, which is the value stored as the last item of a labeled sequence.
		DataConversionsCBS data =new DataConversionsCBS(classNum);
		boolean savePatterns=true;
		boolean printResult=true;
		boolean depthFirstSearch=false;
		//for Qualitative pattern
		AbstractionCreator abstractionCreator=AbstractionCreator_Qualitative.getInstance();
		//classic spade
		IdListCreator idListCreator=IdListCreator_Bitmap.getInstance();
		
		CandidateGenerator candidateGenerator=CandidateGenerator_Qualitative.getInstance();
		ArrayList<Rule> allRulesTogether=new ArrayList<Rule>();
		//get the number of rules belongs to each class
		int[] rulesInClasses=new int[classNum];
		//find all interesting rules
		for(int i=0;i<classNum;i++){
			int classNO=allItems.indexOf(data.classLabel[i]);
			//get mineData and remain data
			ArrayList<List<Sequence>> mineDataAndRemainData = getmineDataAndRemainData(trainData, classNO);
			// The class's own sequences, with their label removed, are what SPADE mines; the other
			// classes' sequences are kept to count how often each pattern occurs outside the
			// class.
			int oneClassDataSize = mineDataAndRemainData.get(0).size();
			System.out.print("size of class "+i+": "+oneClassDataSize);			
			//for spade
			SequenceDatabase sequenceDatabase=new SequenceDatabase(abstractionCreator,idListCreator);
			double support=minFres[i];
			AlgoSPADE algo = new AlgoSPADE(support, depthFirstSearch, abstractionCreator, maxLength);
			sequenceDatabase.loadFile(mineDataAndRemainData.get(0),support);
			algo.runAlgorithm(sequenceDatabase, candidateGenerator, savePatterns, printResult, null);
			System.out.print("    NO. of patterns of class"+i+": "+algo.rules.size());
			//get the confidence
			setOccurrenceInRemain(mineDataAndRemainData.get(1), algo.rules);
			ArrayList<Rule> rules = getInterestingRules(algo.rules,oneClassDataSize,i,classNO);
			rulesInClasses[i]=rules.size();
			allRulesTogether.addAll(rules);
			System.out.println("    NO. of interesting rules of class"+i+": "+rulesInClasses[i]);
		}
      //build classifier and do prediction
		ArrayList<Sequence> currentTrainData = new ArrayList<Sequence>(trainData);
		ArrayList<Sequence> testingData=tenthDataSets.get(iFold);
		testing(allRulesTogether, iFold, currentTrainData, testingData);
	}

	private void testing(ArrayList<Rule> allRules, int iFold,
			ArrayList<Sequence> currentTrainData, ArrayList<Sequence> testingData) {
		// Sorting and pruning go through a fresh instance, so they use that instance's fields
		// rather than this one's.
		SCIS_topk scis = new SCIS_topk();
		BuildingClassifierAndTest buildC= new BuildingClassifierAndTest(classNum,allPositionsOne);
		ArrayList<Rule> classifierM= new ArrayList<Rule>();
		ArrayList<Rule> classifierCBA= new ArrayList<Rule>();
		ArrayList<Rule> prunedRules=new ArrayList<Rule>();
		//sort all interesting rules
		scis.getOrderedRules(allRules);
		//prunning
		prunedRules= scis.rulePruning(buildC, allRules, currentTrainData, 3);
		if(chooseClassifier.equals("M")||chooseClassifier.equals("MC")){
			//for classifier M
			ArrayList<Rule> tempR=new ArrayList<Rule>(prunedRules);
			// The pruned list is copied first, so building the MATCH classifier cannot change the
			// list the CBA builder receives.
			classifierM = buildC.addDefaultClass(tempR, currentTrainData,classNum,buildC,allItems);
		}
		if(chooseClassifier.equals("C")||chooseClassifier.equals("MC")){
			//for classifier CBA
			classifierCBA=buildC.buildingCBAClassifier(buildC,prunedRules,currentTrainData,allItems);
		}
		sizeofClassifierM[iFold]=classifierM.size();
		sizeofClassifierCBA[iFold]=classifierCBA.size();
		System.out.println("NO. of all interesting rules: "+allRules.size()+
						 "  Size of classifier(MATCH): "+classifierM.size()+
						 "  Size of CBA: "+classifierCBA.size());
		//Testing and get the accuracy for each fold
		if(chooseClassifier.equals("C")||chooseClassifier.equals("MC")){
			accuracyCBA[iFold] = buildC.testClassificationCBA(iFold, testingData, classifierCBA, allItems);
		}
		if(chooseClassifier.equals("M")||chooseClassifier.equals("MC")){
			accuracyMATCH[iFold] = buildC.testClassificationMATCHtopk(iFold, testingData, classifierM, allItems,topk);
		}
		System.out.println("Accuracy_CBA "+iFold+":"+accuracyCBA[iFold]+"   Accuracy_MATCH ( topk"+topk+")"+iFold+":"+accuracyMATCH[iFold]);
		System.gc();
	
	
}


	/**
	 * Sorts in place, best first: higher confidence, then higher interestingness, then larger
	 * size. For example, two rules with confidence 0.9 are ordered by interestingness, and if that
	 * ties too, the larger rule comes first.
	 */
	private void getOrderedRules(ArrayList<Rule> rules) {
		Comparator<Rule> comparator=new Comparator<Rule>(){

			@Override
			public int compare(Rule p1, Rule p2) {
				if(p1.confidence!=p2.confidence){
					return -Double.compare(p1.confidence, p2.confidence);
				}else if(p1.interestingness!=p2.interestingness){
					return -Double.compare(p1.interestingness, p2.interestingness);
				}else{
					return -Double.compare(p1.size,p2.size);
				}
			}		
		};
		Collections.sort(rules,comparator);
	}


	/**
	 * Works through the sorted rules in order, keeping a rule only if it covers at least one
	 * training sequence that is still present. Each sequence counts how many kept rules have
	 * covered it and is removed once the count reaches coverageThreshold, so later, weaker rules
	 * are judged only against the sequences that remain. The isAcRuleM flag is set on the shared
	 * Rule objects themselves.
	 */
	private ArrayList<Rule> rulePruning(BuildingClassifierAndTest buildC,ArrayList<Rule> allRules,
			ArrayList<Sequence> currentTrainData, int coverageThreshold) {
		ArrayList<Rule> prunedRules= new ArrayList<Rule>();
				ArrayList<Rule> sortedR= new ArrayList<Rule>(allRules);
		//--------------------rulePruning-------
				ArrayList<DataAndCoverCount> dcs= new ArrayList<DataAndCoverCount>();
				//construct the base data
				for(int i=0;i<currentTrainData.size();i++){
					DataAndCoverCount dc=new DataAndCoverCount(0,currentTrainData.get(i));
					dcs.add(dc);
				}
				//sortedR: all interesting rules
				for(int i=0;i<sortedR.size();i++){
					//trainData
					ArrayList<Integer> temp = new ArrayList<Integer>();
					for(int j=0;j<dcs.size();j++){
						if(buildC.ruleCoverData(dcs.get(j).data,sortedR.get(i),allItems)){
							dcs.get(j).coverCount++;
							if(dcs.get(j).coverCount>=coverageThreshold){
								temp.add(j);
							}
							sortedR.get(i).isAcRuleM=true;
						}
					}
					if(sortedR.get(i).isAcRuleM==true){
						prunedRules.add(sortedR.get(i));
						//remove the data covered often enough
						int c=-1;
						for(int k:temp){
							c++;
							dcs.remove(k-c);
						}
					}
				}
		return prunedRules;
	}


	/**
	 * Turns the absolute support into a fraction of the class size and scores interestingness as
	 * frequency times cohesion. Example: support 30 in a class of 60 gives 0.5, and with cohesion
	 * 0.8 the score is 0.4. A rule is kept only if its confidence is at least minConf and its
	 * score is at least the threshold for that class. Every mined rule has its support, consequent
	 * and interestingness overwritten, kept or not.
	 */
	private static ArrayList<Rule> getInterestingRules(ArrayList<Rule> rules,
			int oneClassDataSize, int classIndex,int classNO) {
		ArrayList<Rule> intRules=new ArrayList<Rule>();
		for(Rule rule:rules){
			double fre = rule.support/oneClassDataSize;
			rule.support=fre;
			double cohesion = rule.getCohesion();
			double conf=rule.confidence;
			double interestingness=fre*cohesion;
			rule.consequent=classNO;
			rule.interestingness=interestingness;
			if(conf<minConf){
				//rules below the confidence threshold are discarded
			}else {
				if(interestingness>=minInts[classIndex]){
					intRules.add(rule);
				}
			}
		}
		return intRules;
	}


	private static ArrayList<Sequence> getTrainingData(
			ArrayList<ArrayList<Sequence>> tenthDataSets, int iFold) {
		ArrayList<Sequence> trainData= new ArrayList<Sequence>();
		for(int i=0;i<tenthDataSets.size();i++){
			if(i!=iFold){
				trainData.addAll(tenthDataSets.get(i));
			}
		}
		return trainData;
	}


	/**
	 * Splits the data in its given order, with no shuffling. Each of the first nine tenths gets
	 * numRows/10 sequences and the last gets the rest. Example: 105 rows give nine tenths of 10
	 * and a last tenth of 15. Fewer than 10 rows ends the program.
	 */
	private static ArrayList<ArrayList<Sequence>> createTenthsDataSets(List<Sequence> dataset) {
		ArrayList<ArrayList<Sequence>> tenthDataSets = new ArrayList<ArrayList<Sequence>>( );
		int numRows = dataset.size( );
		if ( numRows < 10 ) {
			System.out.println("ERROR: only "+numRows+", therefore cannot create tenths data sets!");
			System.exit(1);
		}
		int i, j, k, m;
		int s = numRows / 10;
		for ( i = 0; i < 9; i++ ) {
			tenthDataSets.add(new ArrayList<Sequence>());
			for ( j = 0; j < s; j++ ) {
				k = ( i * s ) + j;
				tenthDataSets.get(i).add( dataset.get(k) );
			}

		}
		tenthDataSets.add(new ArrayList<Sequence>());
		for ( m = 0; m < dataset.size( )-(s*9); m++ ) {
			tenthDataSets.get(9).add( dataset.get((s*9)+m) );
		}
		return tenthDataSets;
	}


	/**
	 * Counts, for each rule, the non-class sequences that contain its antecedent, looked up
	 * through the shared position index by sequence id.
	 */
	private void setOccurrenceInRemain(List<Sequence> remainData, ArrayList<Rule> rules) {
		for(Rule rule:rules){
			int ruleSupRemain=0;
			for(Sequence s:remainData){
				if(seqCoverSeq(s.getId(), rule.antecedent)){
					ruleSupRemain++;					
				}
			}
				// This must run before getInterestingRules. Here support is still the absolute count
				// within the class. Example: 30 in the class and 10 in the other classes gives
				// 30/(30+10) = 0.75.
				rule.confidence = rule.support/(ruleSupRemain+rule.support);
		}
		
	}


	/*
	 * Check if the sequence with the given id contains the items of antecedent in order
	 */
	//fast version by checking all positions of items
	private boolean seqCoverSeq(int id, Sequence antecedent) {
		// Needs every antecedent itemset to be a key of allPositionsOne; a sequence that lacks any
		// one of them is rejected at once.
		int size=antecedent.size();
		int[][] positionList=new int[size][];
		//get the all positions of all items in all rules
		for(int i=0;i<size;i++){			
			if(allPositionsOne.get(antecedent.get(i))[id]!=null){
				positionList[i]=allPositionsOne.get(antecedent.get(i))[id];
			}else{
				return false;
			}
		}
		if(size==1){
			return true;
		}else{
			// Matching works backward from the last occurrence of the final itemset, since the
			// latest end leaves the most room for earlier items. Example: A at {0,4}, B at {2}, C
			// at {1,5} starts at 5, picks B at 2 and then A at 0, so the path has 2 entries, which
			// equals count+1, and the result is true.
			int i=positionList[positionList.length-1].length-1;
			pathForMinWin.clear();
			int currentStart=positionList[positionList.length-1][i];
			int count=positionList.length-2;
			findMiniWindow(positionList,count,currentStart);
			if(pathForMinWin.size()==count+1){
				return true;
			}else {
				return false;
			}
		}
		
	}


	//find the mini window recursively
	private void findMiniWindow(int[][] positionList, int formerOne,
			int currentStart) {
		if(formerOne>=0){
			int nextStart=-1;
			for(int i=positionList[formerOne].length-1;i>=0;i--){
				if(positionList[formerOne][i]<currentStart){
					nextStart=positionList[formerOne][i];
					break;
				}
			}
			if(nextStart>=0){
				pathForMinWin.add(nextStart);
				findMiniWindow(positionList,formerOne-1,nextStart);
			}else {
				return;
			}
		}else{
			return;
		}
	}


	/**
	 * Scans each sequence left to right and appends each position to that itemset's entry for the
	 * sequence, so each position list comes out ascending. An itemset seen for the first time gets
	 * a new array with one slot per sequence. A repeat occurrence copies the existing list into
	 * one that is one longer.
	 */
	private void buildAllOne(List<Sequence> dataSet) {
		for(int j=0;j<dataSet.size();j++){			
			for(int k=0;k<dataSet.get(j).size();k++){
				int[] positions=new int[0];
				int[][] allP=new int[dataSet.size()][];
				if(allPositionsOne.containsKey(dataSet.get(j).get(k))){
					allP=allPositionsOne.get(dataSet.get(j).get(k));
					if(allPositionsOne.get(dataSet.get(j).get(k))[j]==null){
						positions=new int[]{k};
						allP[j]=positions;						
					}else {
						int count=allPositionsOne.get(dataSet.get(j).get(k))[j].length;
						positions=Arrays.copyOf(allPositionsOne.get(dataSet.get(j).get(k))[j], count+1);
						positions[count]=k;
						allP[j]=positions;							
					}
					allPositionsOne.put(dataSet.get(j).get(k), allP);
				}else {
					positions=new int[]{k};
					allP[j]=positions;
					allPositionsOne.put(dataSet.get(j).get(k), allP);

				}
			}
		}
		
	}


	/**
	 * Index 0 gets clones of the sequences whose last item parses to classNO, with that label
	 * removed; index 1 gets clones of all others, label kept. The original training sequences are
	 * left unchanged.
	 */
	private static ArrayList<List<Sequence>> getmineDataAndRemainData(List<Sequence> trainData, int classNO) {
		ArrayList<List<Sequence>> mineDataAndRemainData = new ArrayList<List<Sequence>>();
		mineDataAndRemainData.add(new ArrayList<Sequence>());
		mineDataAndRemainData.add(new ArrayList<Sequence>());
		List<Sequence> newtrainData = new ArrayList<Sequence>(trainData);
		for(int i=0;i<trainData.size();i++){
			Sequence original= newtrainData.get(i);
			Sequence clone = original.cloneSequence();
			if(Integer.parseInt(clone.get(clone.size()-1).getItems().get(0).toString())==classNO){
				clone.getRealItemsets();//remove the class label
				mineDataAndRemainData.get(0).add(clone);
			}else {
				mineDataAndRemainData.get(1).add(clone);
			}
		}
		return mineDataAndRemainData;
		
	}
	/*
	 * Check if the items of seq occur in oneSequence in order
	 */
	static boolean sequenceCoverSeq(Sequence oneSequence, Sequence seq){

		int count=0;
		int occurTimes=0;
		int firstOccur=0;
		for(int i=0;i<seq.size();i++){
			count++;
			if(occurTimes<i){//for AAA or AB=>B
				return false;
			}
			//check whether seq is contained in any one of all sequences from the database			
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
		if(seq.size()!=occurTimes){
			return false;
		}
		return true;
	}
	
	/**
	 * Same label test as getmineDataAndRemainData, but it keeps only the matching class (label
	 * removed) and finds the label's number by looking className up in the given list.
	 */
	static List<Sequence> getDataset(List<Sequence> trainData, String className,ArrayList<Object> allItems) {
		List<Sequence> data = new ArrayList<Sequence>();
		List<Sequence> newtrainData = new ArrayList<Sequence>(trainData);
		for(int i=0;i<trainData.size();i++){
			Sequence original= newtrainData.get(i);
			Sequence clone = original.cloneSequence();
			if(Integer.parseInt(clone.get(clone.size()-1).getItems().get(0).toString())==allItems.indexOf(className)){
				clone.getRealItemsets();//remove the class label
				data.add(clone);
			}
		}
		return data;
	}
	
	/**
	 * Keeps the caller's list itself; the positions of labels in it decide the class numbers used
	 * throughout.
	 */
	public void setAllItems(ArrayList<String> items) {
		allItems=items;
		
	}

}
