/*
 * Runs each program's main end to end on generated data and checks what it prints. run writes two
 * class files, passes their paths among the arguments, and captures System.out as a string. The
 * tests then look for the data sizes, the average accuracies and the number of end markers.
 */
package SCIS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Each program's main on two classes of 60 sequences: class 1 holds a b c in order, class 2 c b
 * a, among noise items that both share. Only the ordered patterns reach the minimum confidence,
 * and they tell the classes apart in every fold.
 */
public class ProgramsTest {

	/**
	 * Lets each main be passed as a method reference such as SCIS_topk::main.
	 */
	interface Program {
		void run(String[] args) throws IOException;
	}

	private static String run(Program program, boolean topk) throws IOException {
		File dir = Files.createTempDirectory("scis").toFile();
		String[][] patterns = { { "a", "b", "c" }, { "c", "b", "a" } };
		String[] noise = { "d", "e", "f" };
		String files = "";
		// Writes 60 sequences per class, 120 in all, which the data-size line must report.
		for (int c = 0; c < 2; c++) {
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < 60; i++) {
				String[] p = patterns[c];
				// One item per line and a blank line after each sequence, six itemsets each. For i
				// = 0, class 1 gives d a d b c e, and i = 4 gives e a e b c f, so the noise varies
				// while the pattern order stays fixed.
				text.append(noise[i % 3] + "\n" + p[0] + "\n" + noise[(i / 3) % 3] + "\n" + p[1] + "\n" + p[2] + "\n"
						+ noise[(i + 1) % 3] + "\n\n");
			}
			File file = new File(dir, "class" + (c + 1) + ".txt");
			Files.write(file.toPath(), text.toString().getBytes());
			// Paths are joined by commas, one file per class.
			files += (c == 0 ? "" : ",") + file.getPath();
		}
		String converted = new File(dir, "converted.txt").getPath();
		String[] args = { "2", files, "-", "0.1,0.1", "-", "3", "0.3,0.3", converted, "0.6", "MC", "2" };
		if (!topk) {
			// The topks programs get only the first ten arguments, without the final "2".
			args = java.util.Arrays.copyOf(args, 10);
		}
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer as it happens.
		System.setOut(new PrintStream(buffer, true));
		try {
			program.run(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	private static int ends(String out) {
		// The limit -1 keeps trailing empty strings, so output that ends with the marker still
		// counts it: "x-------- end --------" splits into two parts, which counts one marker. The
		// default split would drop the empty tail and count none.
		return out.split("-------- end --------", -1).length - 1;
	}

	@Test
	public void topkClassifiesByCbaAndMatch() throws IOException {
		String out = run(SCIS_topk::main, true);
		assertTrue(out.contains("The size of data: 120"));
		assertTrue(out.contains("Average accuracy of 10 fold cross validation(CBA):100.0%"));
		assertTrue(out.contains("Average accuracy of 10 fold cross validation(MATCH):100.0%"));
		assertEquals(1, ends(out));
	}

	@Test
	public void topkR1ClassifiesByHarAndMatch() throws IOException {
		String out = run(SCIS_topk_r1::main, true);
		assertTrue(out.contains("Average accuracy of 10 fold cross validation(HAR):100.0%"));
		assertTrue(out.contains("Average accuracy of 10 fold cross validation(MATCH):100.0%"));
		assertEquals(1, ends(out));
	}

	@Test
	public void topkScaleRunsOnEachTenthOfTheData() throws IOException {
		String out = run(SCIS_topk_scale::main, true);
		assertTrue(out.contains("The size of data: 12\n"));
		assertTrue(out.contains("The size of data: 120\n"));
		// The final two averages must come right before the last Runtime: section. If the output
		// has no Runtime: line, substring(-1) throws.
		assertTrue(out.endsWith("Average accuracy of 10 fold cross validation(CBA):100.0%\n"
				+ "Average accuracy of 10 fold cross validation(MATCH):100.0%\n" + out.substring(out.lastIndexOf("Runtime:"))));
		// Ten runs, one per tenth of the data from 12 sequences up to 120, each ending with a
		// marker.
		assertEquals(10, ends(out));
	}

	@Test
	public void topkScaleR1RunsOnEachTenthOfTheData() throws IOException {
		String out = run(SCIS_topk_scale_r1::main, true);
		assertTrue(out.contains("The size of data: 12\n"));
		assertTrue(out.endsWith("Average accuracy of 10 fold cross validation(CBA):100.0%\n"
				+ "Average accuracy of 10 fold cross validation(MATCH):100.0%\n" + out.substring(out.lastIndexOf("Runtime:"))));
		assertEquals(10, ends(out));
	}

	@Test
	public void topksScoresMatchForTop1To10() throws IOException {
		String out = run(SCIS_topks::main, false);
		assertTrue(out.contains("Average accuracy of 10 fold cross validation(CBA):100.0%"));
		assertTrue(out.contains("Average accuracy of 10 fold cross validation(MATCH)( topk1): 100.0%"));
		assertTrue(out.contains("Average accuracy of 10 fold cross validation(MATCH)( topk10): 100.0%"));
		assertEquals(1, ends(out));
	}

	@Test
	public void topksR1ScoresHarAndMatchForTop1To15() throws IOException {
		String out = run(SCIS_topks_r1::main, false);
		assertTrue(out.contains("Average accuracy of 10 fold cross validation(HAR)( topk1): 100.0%"));
		assertTrue(out.contains("Average accuracy of 10 fold cross validation(MATCH)( topk15): 100.0%"));
		assertEquals(1, ends(out));
	}
}
