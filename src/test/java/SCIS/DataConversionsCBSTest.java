package SCIS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Two classes, two sequences each: "b a b" (from the lines "b x", "a", "b") and "c" in class 1, "a
 * b" and "d c" in class 2. The shuffle with seed 20 puts the last sequence first, so the order is
 * "d c", "b a b", "c", "a b".
 */
public class DataConversionsCBSTest {

	private static String[] write() throws IOException {
		File dir = Files.createTempDirectory("conversion").toFile();
		File one = new File(dir, "one.txt");
		File two = new File(dir, "two.txt");
		// Blank lines end a sequence, and several in a row add no empty one. Of "b x", only b is
		// kept.
		Files.write(one.toPath(), "b x\na\nb\n\n\n\nc\n\n".getBytes());
		Files.write(two.toPath(), "a\nb\n\nd\nc\n\n".getBytes());
		return new String[] { one.getPath() + "," + two.getPath(), new File(dir, "out.txt").getPath() };
	}

	@Test
	public void numbersItemsByFirstAppearanceInTheShuffledDataThenTheLabels() throws IOException {
		String[] files = write();
		DataConversionsCBS data = new DataConversionsCBS("2", files[0], files[1]);
		// d, c, b and a are numbered 0 to 3 in the shuffled order; the labels follow as 4 and 5.
		assertEquals("[d, c, b, a, Class1, Class2]", data.allUsedItems.toString());
		// "d c", of class 2, becomes 0 -1 1 -1 5 -1 -2.
		assertEquals("0 -1 1 -1 5 -1 -2 \n2 -1 3 -1 2 -1 4 -1 -2 \n1 -1 4 -1 -2 \n3 -1 2 -1 5 -1 -2 \n",
				new String(Files.readAllBytes(new File(files[1]).toPath())));
	}

	@Test
	public void convertsOnlyTheFirstTenthsOfTheShuffledData() throws IOException {
		String[] files = write();
		// 4 sequences * 3 / 10 = 1
		DataConversionsCBS data = new DataConversionsCBS("2", files[0], files[1], 3);
		// With only "d c" converted, the labels move down to 2 and 3.
		assertEquals("[d, c, Class1, Class2]", data.allUsedItems.toString());
		assertEquals("0 -1 1 -1 3 -1 -2 \n", new String(Files.readAllBytes(new File(files[1]).toPath())));
	}

	@Test
	public void theEndOfAFileEndsItsLastSequence() throws IOException {
		File dir = Files.createTempDirectory("conversion").toFile();
		File one = new File(dir, "one.txt");
		File two = new File(dir, "two.txt");
		// Nothing follows "c", not even a newline.
		Files.write(one.toPath(), "a\nb\n\nc".getBytes());
		Files.write(two.toPath(), "d\n".getBytes());
		DataConversionsCBS data = new DataConversionsCBS("2", one.getPath() + "," + two.getPath(),
				new File(dir, "out.txt").getPath());
		assertEquals(3, data.data.size());
		assertTrue(data.data.contains("c Class1"));
		assertTrue(data.data.contains("d Class2"));
	}
}
