/*
 * Runs ten repetitions of 10-fold cross-validation for sequence classifiers built from
 * class-specific sequential patterns. For each repetition, main parses the thresholds, loads the
 * data set and calls buildAllOne, which indexes where every itemset occurs in every sequence.
 * runEachFold then cuts the data into contiguous tenths and mines SPADE patterns for each class
 * from the training part. It scores those patterns against the other classes with seqCoverSeq and
 * filters them by confidence and interestingness. testing sorts and prunes the pooled rules and
 * passes them to BuildingClassifierAndTest to build and score MATCH and/or CBA classifiers,
 * storing per-fold results in static arrays that main averages.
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

public class SCIS_topk_scale {

    /**
     * Number of top rules the MATCH test is told to use, read from args[10] and passed to
     * testClassificationMATCHtopk.
     */
    static int topk;
    static int maxLength;//Optional
    static int classNum;
    /**
     * Indexed by the class position i of the per-class loop; minFres[i] is the support handed to
     * SPADE for that class.
     */
    static double[] minFres; //frequency threshold for each  class
    /**
     * minInts[i] is the lowest frequency times cohesion that a rule of class i may have and still
     * be kept.
     */
    static double[] minInts;//interestingness threshold for each class
    /**
     * Applied to every class alike in getInterestingRules.
     */
    static double minConf;
    /**
     * Filled by findMiniWindow with matched positions of the earlier antecedent itemsets; shared
     * per instance and cleared at the start of each seqCoverSeq call.
     */
    ArrayList<Integer> pathForMinWin = new ArrayList<>();
    /**
     * The index of a class label in this list is the value each sequence stores as its class item;
     * the list's size includes the class labels.
     */
    ArrayList<String> allItems;

    static String outputPathForRules = "C:\\cygwin64\\home\\user1\\GAIA\\GAIA_implementation_package\\libsvm-3.18\\myTest";
    private static String chooseClassifier;

    /**
     * Static and shared by all ten repetitions of main; each fold overwrites its own slot, and a
     * classifier that is not chosen leaves its slots at zero.
     */
    private static float[] accuracyCBA = new float[10]; // one entry per fold of the 10 fold cross validation
    private static float[] accuracyMATCH = new float[10];
    private static int[] sizeofClassifierCBA = new int[10];
    private static int[] sizeofClassifierM = new int[10];

    /**
     * Maps each itemset to an array indexed by a sequence's position in the full data set; each
     * entry holds that itemset's positions in the sequence in ascending order, or null if it never
     * occurs there.
     */
    private final HashMap<Itemset, int[][]> allPositionsOne = new HashMap<>(5000);

    public static void main(String[] args) throws IOException {

        // Arguments read here: 0 class count, 3 interestingness list, 5 max pattern length, 6
        // frequency list, 7 data file, 8 minimum confidence, 9 classifier choice (M, C or MC), 10
        // topk.
        classNum = Integer.parseInt(args[0]);

        // Each repetition uses a fresh instance and a fresh position index; ti is passed on to the
        // data conversion.
        for(int ti =1;ti<=10;ti++){
            SCIS_topk_scale scis = new SCIS_topk_scale();
            AbstractionCreator abstractionCreator = AbstractionCreator_Qualitative.getInstance();

            IdListCreator idListCreator = IdListCreator_Bitmap.getInstance();
            SequenceDatabase sequenceDatabase = new SequenceDatabase(abstractionCreator, idListCreator);
            DataConversionsCBS data = new DataConversionsCBS(args[0], args[1],args[7],ti);//extract allUsed items

            minFres = new double[Integer.parseInt(args[0])];
            minInts = new double[Integer.parseInt(args[0])];


            // Each threshold list is comma-separated with one value per class; any other count
            // is reported and the program exits.
            for (int i = 0; i < args[3].split(",").length; i++) {
                minInts[i] = Double.parseDouble(args[3].split(",")[i]);
                // The count is checked on the first pass, so a list of the wrong length exits
                // before anything is written past the array.
                if (args[3].split(",").length != Integer.parseInt(args[0])) {
                    System.out.println("ERROR: the args[3]!");
                    System.exit(1);
                }
            }
            for (int i = 0; i < args[6].split(",").length; i++) {
                minFres[i] = Double.parseDouble(args[6].split(",")[i]);
                if (args[6].split(",").length != Integer.parseInt(args[0])) {
                    System.out.println("ERROR: the args[6]!");
                    System.exit(1);
                }
            }

            maxLength = Integer.parseInt(args[5]);
            minConf = Double.parseDouble(args[8]);
            chooseClassifier = args[9];
            scis.setAllItems(data.allUsedItems);
            // Class labels are among allItems, so they are subtracted to report only ordinary
            // items.
            System.out.println("The number of items: " + (scis.allItems.size() - classNum));//#items
            // The full data set; folds are later cut from this list by position.
            sequenceDatabase.loadFile(args[7], 0.0);
            List<Sequence> dataSet = sequenceDatabase.getSequences();
            System.out.println("The size of data: " + dataSet.size());
            System.out.println("Max length of sequencial patterns:" + maxLength);

            //print info and record start time
            System.out.println("SCIS         " + "Frequency threshold: " + Double.parseDouble(args[6].split(",")[0]));
            System.out.println("Interestingness threshold: " + minInts[0]);
            if (args[9].equals("M"))
                System.out.println("--Running the SCII_MATCH method--");
            else if (args[9].equals("C"))
                System.out.println("--Running the SCII_CBA method--");
            else if (args[9].equals("MC"))
                System.out.println("--Running both SCII_MATCH and SCII_CBA method--");

            topk = Integer.parseInt(args[10]);
            System.out.println("topk for match: " + topk);

            // The timed span covers the index build and all ten folds.
            long timeStart = System.currentTimeMillis();//record execution time
            //index the positions of every itemset in every sequence
            scis.buildAllOne(dataSet);

            for (int iFold = 0; iFold < 10; iFold++) {
                // Every fold re-splits the same dataSet the same way, so fold iFold tests on the
                // iFold-th tenth and trains on the rest.
                scis.runEachFold(ti,dataSet, args[0], args[1], args[2], args[3], args[4], args[5],
                        args[6], args[7], args[8], args[9], iFold);
            }//for the run of each fold

            double sumCBA = 0;
            double sumM = 0;
            for (int i = 0; i < 10; i++)
                sumCBA = sumCBA + accuracyCBA[i];
            // Always divides by 10, so a classifier that did not run reports 0%.
            System.out.println("Average accuracy of 10 fold cross validation(CBA):" + sumCBA / 10 + "%");
            for (int i = 0; i < 10; i++)
                sumM = sumM + accuracyMATCH[i];
            System.out.println("Average accuracy of 10 fold cross validation(MATCH):" + sumM / 10 + "%");
            //record end time
            long timeEnd = System.currentTimeMillis();
            System.out.println("Runtime:" + ((float) (timeEnd - timeStart) / 1000) + "s ");

            System.out.println("-------------------------------- end ------------------------------------\n");
        }

    }

    /**
     * Mines and filters rules for one fold and then tests them. For each class, the training data
     * is split into that class and the rest. SPADE mines the class part, confidence is computed
     * against the rest, and rules passing both thresholds are pooled for testing.
     */
    private void runEachFold(int ti, List<Sequence> dataset, String classCountArg, String inputPath, String rulesPath, String interestingnessArg,
                             String extraArg, String maxLengthArg, String frequencyArg, String datasetName, String minConfArg, String classifierArg, int iFold) throws IOException {
        ArrayList<ArrayList<Sequence>> tenthDataSets = createTenthsDataSets(dataset);
        ArrayList<Sequence> trainData = getTrainingData(tenthDataSets,iFold);

        // Built here only to read classLabel, whose order fixes the class position i.
        DataConversionsCBS data = new DataConversionsCBS(classNum);
        boolean savePatterns = true;
        boolean printResult = true;

        boolean depthFirstSearch = false;
        AbstractionCreator abstractionCreator = AbstractionCreator_Qualitative.getInstance();
        IdListCreator idListCreator = IdListCreator_Bitmap.getInstance();

        CandidateGenerator candidateGenerator = CandidateGenerator_Qualitative.getInstance();

        ArrayList<Rule> allRulesTogether = new ArrayList<>();
        int[] rulesInClasses = new int[classNum];

        for (int i = 0; i < classNum; i++) {
            // classNO is the label's index in allItems, which is what each sequence stores in its
            // last itemset, while i picks this class's thresholds.
            int classNO = allItems.indexOf(data.classLabel[i]);

            ArrayList<List<Sequence>> mineDataAndRemainData = getmineDataAndRemainData(trainData, classNO);
            // Used later as the denominator that turns SPADE support counts into frequencies.
            int oneClassDataSize = mineDataAndRemainData.get(0).size();
            System.out.print("size of class " + i + ": " + oneClassDataSize);
            SequenceDatabase sequenceDatabase = new SequenceDatabase(abstractionCreator, idListCreator);
            double support = minFres[i];
            AlgoSPADE algo = new AlgoSPADE(support, depthFirstSearch,
                    abstractionCreator, maxLength);
            sequenceDatabase.loadFile(mineDataAndRemainData.get(0), support);
            algo.runAlgorithm(sequenceDatabase,candidateGenerator,savePatterns, printResult, null);
            System.out.print("    NO. of patterns of class"+i+": "+algo.rules.size());
            //compute the occurrence of patterns in the remain datasets
            setOccurrenceInRemain(mineDataAndRemainData.get(1), algo.rules);

            // Must follow setOccurrenceInRemain: confidence needs the raw support count, which
            // getInterestingRules then replaces with a frequency.
            ArrayList<Rule> rules = getInterestingRules(algo.rules, oneClassDataSize, i, classNO);//fre and ints threshold is used here
            rulesInClasses[i] = rules.size();
            allRulesTogether.addAll(rules);
            System.out.println("    NO. of interesting rules of class"+i+": "+rulesInClasses[i]);
        }

        ArrayList<Sequence> currentTrainData = new ArrayList<>(trainData);
        // The held-out tenth, which getTrainingData left out of trainData.
        ArrayList<Sequence> testingData = tenthDataSets.get(iFold);//loads the testing data
        testing(allRulesTogether, iFold,currentTrainData,testingData);

    }// for each fold


    /**
     * Orders and prunes the pooled rules, builds the chosen classifiers from the pruned list, then
     * records sizes and accuracies in this fold's slots; buildC receives this instance's position
     * index.
     */
    private void testing(ArrayList<Rule> allRules, int iFold, ArrayList<Sequence> currentTrainData, ArrayList<Sequence> testingData) {
        SCIS_topk_scale helper = new SCIS_topk_scale();

        BuildingClassifierAndTest buildC = new BuildingClassifierAndTest(classNum,allPositionsOne);
        ArrayList<Rule> classifierM = new ArrayList<>();
        ArrayList<Rule> classifierCBA = new ArrayList<>();
        ArrayList<Rule> prunedRules = new ArrayList<>();


        // Sorting comes first because rulePruning keeps rules in list order, so earlier rules
        // claim coverage of training records before later ones.
        helper.getOrderedRules(allRules);//precedence for rules are get here
        // With coverage threshold 3, a training record drops out once three kept rules cover it.
        prunedRules = helper.rulePruning(buildC, allRules, currentTrainData,3);

        if (chooseClassifier.equals("M") || chooseClassifier.equals("MC")) {
            // A separate list keeps the MATCH build from sharing the pruned list object with the
            // CBA build.
            ArrayList<Rule> tempR = new ArrayList<>(prunedRules);
            //now, rule pruning is applied
            classifierM = buildC.addDefaultClass(tempR, currentTrainData, classNum,buildC,allItems);
        }
        if (chooseClassifier.equals("C") || chooseClassifier.equals("MC")) {
            classifierCBA = buildC.buildingCBAClassifier(buildC,prunedRules, currentTrainData, allItems);
        }
        sizeofClassifierM[iFold] = classifierM.size();
        sizeofClassifierCBA[iFold] = classifierCBA.size();
        System.out.println("NO. of all interesting rules: " + allRules.size() + "  Size of classifier(MATCH): " + classifierM.size() + "  Size of CBA: " + classifierCBA.size());
        if (chooseClassifier.equals("C") || chooseClassifier.equals("MC"))
            accuracyCBA[iFold] = buildC.testClassificationCBA(iFold,testingData, classifierCBA, allItems);
        if (chooseClassifier.equals("M") || chooseClassifier.equals("MC")) {
            accuracyMATCH[iFold] = buildC.testClassificationMATCHtopk(iFold,testingData, classifierM, allItems, topk);
        }
        System.out.println("Accuracy_CBA " + iFold + ":" + accuracyCBA[iFold] + "   Accuracy_MATCH ( topk" + topk + ")" + iFold + ":" + accuracyMATCH[iFold]);
        System.gc();
    }


    /**
     * Sorts in place with the highest confidence first, ties broken by higher interestingness and
     * then by larger size; two rules at confidence 0.9 with interestingness 0.2 and 0.3 end up
     * with the 0.3 rule ahead.
     */
    private void getOrderedRules(ArrayList<Rule> rules) {
        Comparator<Rule> comparator = new Comparator<Rule>() {

            @Override
            public int compare(Rule p1, Rule p2) {
                if (p1.confidence != p2.confidence)
                    return -Double.compare(p1.confidence, p2.confidence);
                else if (p1.interestingness != p2.interestingness)
                    return -Double.compare(p1.interestingness, p2.interestingness);
                else
                    return -Double.compare(p1.size, p2.size);
            }
        };
        Collections.sort(rules, comparator);
    }

    /**
     * Rules are taken in the given order, and each training record carries a count of kept rules
     * covering it. A rule that covers at least one remaining record is kept and raises the count
     * of every record it covers; records reaching coverageThreshold are removed before the next
     * rule. A rule covering no remaining record is dropped. With threshold 3, a record covered by
     * the 1st, 2nd and 5th rules leaves after the 5th, so later rules are never tested against it.
     */
    private ArrayList<Rule> rulePruning(BuildingClassifierAndTest buildC, ArrayList<Rule> allRules, ArrayList<Sequence> currentTrainData,int coverageThreshold) {
        ArrayList<Rule> prunedRules  = new ArrayList<>();
        ArrayList<Rule> sortedR = new ArrayList<>(allRules);

        ArrayList<DataAndCoverCount> dcs = new ArrayList<>();
        for(int i=0; i<currentTrainData.size(); i++) {
            DataAndCoverCount dc = new DataAndCoverCount(0,currentTrainData.get(i));
            dcs.add(dc);
        }


        for (int i = 0; i < sortedR.size(); i++) {
            ArrayList<Integer> temp = new ArrayList<>();
            for(int j=0; j<dcs.size(); j++) {
                if(buildC.ruleCoverData(dcs.get(j).data, sortedR.get(i), allItems)) {
                    dcs.get(j).coverCount++;
                    if(dcs.get(j).coverCount>=coverageThreshold) temp.add(j);
                    // Sets the flag on the Rule object itself, which is the same object placed in
                    // prunedRules.
                    sortedR.get(i).isAcRuleM = true;
                }
            }
            if(sortedR.get(i).isAcRuleM) {
                prunedRules.add(sortedR.get(i));
                // indices in temp are ascending, so shift each by the number already removed
                int c=-1;
                // For temp = [2, 5, 7], the removals hit positions 2, 4 and 5 of the shrinking
                // list.
                for (int k : temp){
                    c++;
                    dcs.remove(k-c);
                }
            }
        }
        return prunedRules;
    }


    /**
     * Changes each rule's support count into a frequency within its class, sets its
     * interestingness to frequency times cohesion and its consequent to classNO, and keeps the
     * rules that meet minConf and minInts[classIndex]; every rule is updated, kept or not. For
     * example, support 30 in a class of 60 gives 0.5, and with cohesion 0.8 the interestingness is
     * 0.4.
     */
    private static ArrayList<Rule> getInterestingRules(ArrayList<Rule> rules, int oneClassDataSize, int classIndex, int classNO) {
        ArrayList<Rule> intRules = new ArrayList<>();
        for (Rule rule : rules) {
            double fre = rule.support / oneClassDataSize;
            rule.support = fre;
            double cohesion = rule.getCohesion();
            double conf = rule.confidence;
            double interestingness = fre * cohesion;
            rule.consequent = classNO;
            rule.interestingness = interestingness;

            if (conf >= minConf && interestingness >= minInts[classIndex]) {
                intRules.add(rule);
            }

        }
        return intRules;
    }

    /**
     * Concatenates every tenth except iFold, keeping the fold order.
     */
    private static ArrayList<Sequence> getTrainingData(ArrayList<ArrayList<Sequence>> tenthDataSets, int iFold) {

        ArrayList<Sequence> trainData = new ArrayList<>();
        for (int i = 0; i < tenthDataSets.size(); i++) {
            if (i != iFold) {
                trainData.addAll(tenthDataSets.get(i));
            }
        }
        return trainData;
    }

    /**
     * Cuts dataset into ten contiguous, unshuffled parts: the first nine get numRows / 10
     * sequences each and the last takes the remainder. With 105 sequences, folds 0 to 8 hold 10
     * and fold 9 holds 15; fewer than 10 sequences end the program.
     */
    private static ArrayList<ArrayList<Sequence>> createTenthsDataSets(List<Sequence> dataset) {
        ArrayList<ArrayList<Sequence>> tenthDataSets = new ArrayList<>();
        int numRows = dataset.size();
        if (numRows < 10) {
            System.out.println("ERROR: only " + numRows + ", therefore cannot create tenths data sets!");
            System.exit(1);
        }
        int tenthSize = numRows / 10;
        for (int index = 0; index < 9; index++) {
            tenthDataSets.add(new ArrayList<>());
            for (int tenthIndex = 0; tenthIndex < tenthSize; tenthIndex++) {
                tenthDataSets.get(index).add(dataset.get(index * tenthSize + tenthIndex));
            }
        }
        // add last one
        tenthDataSets.add(new ArrayList<>());
        for (int tenthIndex = 0; tenthIndex < (dataset.size() - tenthSize * 9); tenthIndex++) {
            tenthDataSets.get(9).add(dataset.get(tenthSize * 9 + tenthIndex));
        }

        return tenthDataSets;
    }

    /**
     * For each mined rule, counts the training sequences of other classes that contain its
     * antecedent and sets rule.confidence from that count.
     */
    private void setOccurrenceInRemain(List<Sequence> remainData, ArrayList<Rule> rules) {

        for (Rule rule : rules) {
            int ruleSupRemain = 0;
            for (Sequence s : remainData) {
                // s is looked up by its id in allPositionsOne, so its id must equal its position
                // in the data set given to buildAllOne.
                if (seqCoverSeq(s.getId(), rule.antecedent)){
                    ruleSupRemain++;
                }
            }
            // Confidence is support in the mined class over support in all training sequences;
            // with 30 matches in the class and 10 elsewhere it is 30 / 40 = 0.75. This runs before
            // getInterestingRules, so rule.support is still a raw count here.
            rule.confidence = rule.support / (ruleSupRemain + rule.support);
        }
    }


    /**
     * Tests whether sequence id contains the antecedent's itemsets in order, using the position
     * index. It fails at once if any itemset is absent from the sequence, and otherwise anchors on
     * the last occurrence of the final itemset and walks backward. Example: for antecedent a,b,c
     * with positions a [0,4], b [2] and c [3,5], it starts at c=5, then b takes 2 and a takes 0.
     * Two earlier positions are found, which equals count + 1, so the sequence is covered.
     */
    private boolean seqCoverSeq(int id, Sequence antecedent) {
        int size = antecedent.size();

        int[][] positionList = new int[size][];
        for (int i = 0; i < size; i++) {
            if (allPositionsOne.get(antecedent.get(i))[id] == null)
                return false;
            else
                positionList[i] = allPositionsOne.get(antecedent.get(i))[id];
        }

        if (size == 1)
            return true;//cover without issue

        // The latest occurrence of the last itemset leaves the most room for the earlier ones.
        int i = positionList[positionList.length - 1].length - 1;

        pathForMinWin.clear();
        int currentStart = positionList[positionList.length - 1][i];
        int count = positionList.length - 2;
        findMiniWindow(positionList, count, currentStart);

        // count + 1 equals size - 1, meaning one matched position for every itemset before the
        // last.
        if (pathForMinWin.size() == count + 1)
            return true;

        return false;
    }

    /**
     * Working from itemset formerOne down to 0, picks for each the latest position strictly below
     * the one chosen after it and appends it to pathForMinWin. Taking the latest earlier position
     * leaves the widest range for the itemsets still to match. It stops at the first itemset with
     * no such position, which leaves the path short.
     */
    private void findMiniWindow(int[][] positionList, int formerOne, int currentStart) {
        if (formerOne < 0) return;
        int nextStart = -1;
        for (int i = positionList[formerOne].length - 1; i >= 0; i--) {
            if (positionList[formerOne][i] < currentStart) {
                nextStart = positionList[formerOne][i];
                break;
            }
        }
        if (nextStart >= 0) {
            pathForMinWin.add(nextStart);
            findMiniWindow(positionList, formerOne - 1, nextStart);
        }

    }

    /**
     * Fills allPositionsOne in one pass over dataSet. For sequence j and itemset position k, it
     * appends k to entry j of that itemset's array; the array is created, sized to the data set,
     * the first time the itemset is seen. Because k rises within a sequence, each entry stays
     * ascending. Keys depend on Itemset's equals and hashCode, so equal itemsets in different
     * sequences share one array.
     */
    private void buildAllOne(List<Sequence> dataSet) {

        for (int j = 0; j < dataSet.size(); j++) {
            for (int k = 0; k < dataSet.get(j).size(); k++) {
                int[] positions = new int[0];
                int[][] allP = new int[dataSet.size()][];
                if (allPositionsOne.containsKey(dataSet.get(j).get(k))) {
                    allP = allPositionsOne.get(dataSet.get(j).get(k));
                    if (allPositionsOne.get(dataSet.get(j).get(k))[j] == null) {
                        positions = new int[]{k};
                        allP[j] = positions;
                    } else {
                        int count = allPositionsOne.get(dataSet.get(j).get(k))[j].length;
                        // Copies the entry into an array one longer and writes k into the new last
                        // slot.
                        positions = Arrays.copyOf(allPositionsOne.get(dataSet.get(j).get(k))[j], count + 1);
                        positions[count] = k;
                        allP [j]= positions;
                    }
                    allPositionsOne.put(dataSet.get(j).get(k), allP);
                } else {
                    positions = new int[]{k};
                    allP[j] = positions;
                    allPositionsOne.put(dataSet.get(j).get(k), allP);
                }
            }
        }
    }

    /**
     * Splits the training data into two lists of clones. Index 0 holds sequences whose last
     * itemset's first item, parsed as an integer, equals classNO; index 1 holds all the others.
     * Only the class sequences get getRealItemsets called on them before mining.
     */
    private static ArrayList<List<Sequence>> getmineDataAndRemainData(List<Sequence> trainData, int classNO) {
        ArrayList<List<Sequence>> mineDataAndRemainData = new ArrayList<>();
        mineDataAndRemainData.add(new ArrayList<>());
        mineDataAndRemainData.add(new ArrayList<>());
        List<Sequence> newtrainData = new ArrayList<>(trainData);
        for (int i = 0; i < trainData.size(); i++) {
            Sequence original = newtrainData.get(i);
            Sequence sequenceCopy = original.cloneSequence();
            if (Integer.parseInt(sequenceCopy.get(sequenceCopy.size() - 1).getItems().get(0).toString()) == classNO) {
                sequenceCopy.getRealItemsets();
                mineDataAndRemainData.get(0).add(sequenceCopy);
            } else {
                mineDataAndRemainData.get(1).add(sequenceCopy);//including datasequences of all classes except currentClass
            }
        }
        return mineDataAndRemainData;
    }

    /**
     * Tests whether oneSequence contains seq's itemsets in order, comparing only the first item of
     * each itemset with equals. Each match moves the scan start past the matched position.
     * Example: with oneSequence a,b,c and seq a,c, a matches at 0, the scan resumes at 1, c
     * matches at 2, and occurTimes 2 equals size 2.
     */
    static boolean sequenceCoverSeq(Sequence oneSequence, Sequence seq) {
        int count = 0;
        int occurTimes = 0;
        int firstOccur = 0;

        for (int i = 0; i < seq.size(); i++) {//determine whether oneSequence contains seq[i]
            count++;
            // An itemset left unmatched on the previous step makes occurTimes fall behind i, so
            // the search stops here.
            if (occurTimes < i)
                return false;
            for (int j = firstOccur; j < oneSequence.size(); j++) {
                if (oneSequence.get(j).getItems().get(0).equals(seq.get(i).getItems().get(0))) {
                    occurTimes++;
                    // count is 1 at every match reached, since any earlier miss has already
                    // returned, so firstOccur advances after each match.
                    if (count == 1) {
                        firstOccur = j + 1;
                        count = 0;
                    }
                    break;
                }
            }
        }
        if (seq.size() != occurTimes) return false;
        return true;

    }

    /**
     * Returns clones of the training sequences whose stored class index equals className's index
     * in allItems, each with getRealItemsets called on it, in the same way as index 0 of
     * getmineDataAndRemainData.
     */
    static List<Sequence> getDataset(List<Sequence> trainData, String className, ArrayList<Object> allItems) {
        List<Sequence> data = new ArrayList<>();
        List<Sequence> newtrainData = new ArrayList<>(trainData);
        for (int i = 0; i < trainData.size(); i++) {
            Sequence original = newtrainData.get(i);
            Sequence sequenceCopy = original.cloneSequence();
            if (Integer.parseInt(sequenceCopy.get(sequenceCopy.size() - 1).getItems().get(0).toString()) == allItems.indexOf(className)) {
                sequenceCopy.getRealItemsets();
                data.add(sequenceCopy);
            }
        }
        return data;

    }

    public void setAllItems(ArrayList<String> items) {
        allItems = items;
    }
}
