package SCIS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.StringTokenizer;

public class DataConversionsCBS {

	int lineCount = 0;
	public String[] classLabel;
	
	public String[] datasetsFiles;
	private String outFilename = "";
	int countClass1=0;
	PrintStream outResults = null;
	PrintStream outSystem = System.out;

	private final ArrayList<Object> allItems = new ArrayList<Object>();
	public final ArrayList<String> allUsedItems = new ArrayList<String>();
	private final ArrayList<ArrayList<Object>> translations = new ArrayList<ArrayList<Object>>();
	public final ArrayList<ArrayList<Integer>> dataset = new ArrayList<ArrayList<Integer>>();
	public final ArrayList<String> data = new ArrayList<String>();
	
		public DataConversionsCBS(int classNum){
			classLabel = new String[classNum];
			for (int i = 0; i < classLabel.length; i++) { 
				classLabel[i] = "Class" + Integer.toString(i+1);
			}
		}

		/**
		 * 
		 * @param classNum number of classes
		 * @param in comma-separated list of input files, one per class
		 * @param out output file
		 * @param ti number of tenths of the shuffled data to convert
		 */
	public DataConversionsCBS(String classNum, String in, String out, int ti) {
			classLabel = new String[Integer.parseInt(classNum)];
			for (int i = 0; i < classLabel.length; i++) { 
				classLabel[i] = "Class" + Integer.toString(i+1);
			}
			datasetsFiles = new String[Integer.parseInt(classNum)];
			// Too few file names are reported and the program exits.
			if(in.split(",").length < Integer.parseInt(classNum)){	
				System.out.println("ERROR: the args[0] is too big!");
				System.exit(1);
			}
			for (int i = 0; i < datasetsFiles.length; i++) { 
				datasetsFiles[i] = in.split(",")[i];
			}
			outFilename = out;
			loadDataGetTranslations();
			randomSortData(data);
			// Only the first data.size()*ti/10 shuffled transactions are indexed and written; e.g.
			// 95 transactions with ti=3 gives 285/10 = 28 by integer division.
			getUsedDatasetAnditems(data.size()*ti/10);	
			printToFile_A();
	}
	
	
	public DataConversionsCBS(String classNum, String in, String out) {
		classLabel = new String[Integer.parseInt(classNum)];
		for (int i = 0; i < classLabel.length; i++) { 
			classLabel[i] = "Class" + Integer.toString(i+1);
		}
		datasetsFiles = new String[Integer.parseInt(classNum)];
		if(in.split(",").length < Integer.parseInt(classNum)){	
			System.out.println("ERROR: the args[0] is too big!");
			System.exit(1);
		}
		for (int i = 0; i < datasetsFiles.length; i++) { 
			datasetsFiles[i] = in.split(",")[i];
		}
		outFilename = out;
		try {
			outResults = new PrintStream(new FileOutputStream(new File(
					outFilename)));
		} catch (Exception ex) {
			ex.printStackTrace();
			outSystem.println("Cannot create results output file! Output on screen used.");
			outResults = System.out;
		}
		loadDataGetTranslations();
		randomSortData(data);
		// All shuffled transactions are converted here.
		getUsedDatasetAnditems(data.size());	
		// printToFile_A opens and closes its own stream on outFilename, so the one opened above is
		// closed before it is replaced.
		outResults.close();
		printToFile_A();
		try {
			outResults.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			outSystem.println("Error while closing files.");
		}	
	}

	private void loadDataGetTranslations() {
		// The data is read into translations and data (as text lines)
		
		for(int i = 0; i<classLabel.length; i++) {
			countClass1 = 0;
			try {
				// Open the file
                                File file = new File(datasetsFiles[i]);
				BufferedReader fin = new BufferedReader(new FileReader(file));

				// Preserves the translations for each transaction 
				ArrayList<Object> translation = new ArrayList<Object>();
				String line = "";
				String tmp;
				int flag = 0, lineC = 0;

				// Load data; the end of the file ends the last transaction as a blank row would
				while ((tmp = fin.readLine()) != null || flag > 0) {
					if (tmp == null) tmp = "";
					// lineCount caps how many transactions are kept per file; 0 means no cap, and
					// once the cap is reached the rest of the file is not read.
					if(((lineCount != 0) && (lineC <lineCount)) || lineCount == 0){
						tmp = tmp.trim();
						// An empty row ends the current transaction
						if (tmp.equals("")){
							// flag counts item rows since the last blank line, so repeated blank
							// lines never produce an empty transaction.
							if(flag > 0){	
								flag = 0;
								translation.add(classLabel[i]);
								countClass1++;
								translations.add(translation);
								// The class label is always the last token of a text line, which
								// getUsedDatasetAnditems relies on.
								line += classLabel[i];
								data.add(line);
								line = "";
								lineC++;
								// Create new arraylist for each transaction
								translation = new ArrayList<Object>();
							}else{
								flag = 0;
								translation = new ArrayList<Object>();		
								line = "";
							}	
						}else{		
							StringTokenizer st = new StringTokenizer(tmp);
							// Only the first whitespace-separated token of each non-empty row is
							// used as the item.
							Object token = st.nextToken().trim();					
							// Start adding the item in order for each transaction
							flag++;
							// The text line keeps every token, repeats included, while translation
							// keeps each token once.
							line += token +" ";	
							// Add all the read tokens to the set 
							if (!translation.contains(token)){
								translation.add(token);
							}
							if (!allItems.contains(token)){
								allItems.add(token);
							}
						}
					}else{
						break;
					}
				}
				fin.close();
			} catch (Exception e) {
				e.printStackTrace();
				outSystem.println("Error while reading input file! Exiting.");
				System.exit(1);
			}
		}
		
		for(int i = 0; i<classLabel.length; i++) {
			allItems.add(classLabel[i]);
		}
	}
	
	
	private void getUsedDatasetAnditems(int lineNum){
		dataset.add(new ArrayList<Integer>());
		int lineC = 0;
		try {
			// The first pass assigns indexes in order of first appearance across the chosen
			// transactions, so the indexes depend on the shuffle.
			while (lineC <= lineNum - 1){
					String tmp = data.get(lineC);
					String[] items = tmp.trim().split(" ");
						// Collect the items used (the last token is the class label)
						lineC++;				
						for (int j = 0; j < items.length - 1; j++) {
							if (!allUsedItems.contains(items[j]))
								allUsedItems.add(items[j]);
						}
			}
			// Class labels are appended after all items, so with k used items the label of class c
			// gets index k+c-1.
			for(int i=0; i<classLabel.length; i++){
				allUsedItems.add(classLabel[i]);
			}
			lineC = 0;
			while (lineC <= lineNum - 1){
					String tmp = data.get(lineC);
					String[] items = tmp.trim().split(" ");
						// Convert each item to its index in allUsedItems
						for (int j = 0; j < items.length - 1; j++) {
							// No item is missing here, since allUsedItems was filled from the same
							// lines, so indexOf never gives -1.
							dataset.get(lineC).add(allUsedItems.indexOf(items[j]));
						}
						dataset.get(lineC).add(allUsedItems.indexOf(items[items.length - 1]));
						lineC++;	
						// One empty row is always added ahead of the next transaction and removed
						// after the loop.
						dataset.add(new ArrayList<Integer>());
			}
		} catch (Exception e) {
			e.printStackTrace();
			outSystem.println("Error while reading input file! Exiting.");
			System.exit(1);
		}
		// Drops the trailing empty row; with lineNum 0 this leaves dataset empty.
		dataset.remove(dataset.size()-1);
	}
	
	static ArrayList<String> randomSortData(ArrayList<String> data) {

		// The fixed seed 20 makes the shuffle, and so which transactions fall in a ti-tenths
		// slice, the same on every run.
		Collections.shuffle(data, new Random(20));

		return data;

	}
	
	private void printToFile_A(){
		try {
			outResults = new PrintStream(new FileOutputStream(new File(outFilename)));
		} catch (Exception ex) {
			ex.printStackTrace();
			outSystem.println("Cannot create results output file! Output on screen used.");
			outResults = System.out;
		}
		for(int i = 0; i < dataset.size(); i++){
			for(int j=0; j<dataset.get(i).size(); j++){
				// Every element is followed by -1; the last one in a row is also followed by -2,
				// which ends the sequence.
				if(j<dataset.get(i).size()-1)
					outResults.print(dataset.get(i).get(j) + " " + "-1" + " ");
				else
					outResults.println(dataset.get(i).get(j) + " " + "-1 -2" + " ");
			}
                }
		try {
				outResults.close();
			} catch (Exception ex) {
				ex.printStackTrace();
				outSystem.println("Error while closing files.");
			}
	}
	
	private void printToFile_SPMF() {
		for(int i = 0; i < dataset.size(); i++){
			for(int j=0; j<dataset.get(i).size(); j++){
				if(j<dataset.get(i).size()-1)
					outResults.print(dataset.get(i).get(j) + " " + "-1" + " ");
				else
					outResults.println(dataset.get(i).get(j) + " " + "-2" + " ");
			}
		}
	}


}
