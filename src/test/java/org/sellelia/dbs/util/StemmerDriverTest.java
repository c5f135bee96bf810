/*
 * Checks that StemmerDriver splits and lower-cases text, drops stop words and punctuation, and
 * reduces words to stems only through stem().
 */
package org.sellelia.dbs.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StemmerDriverTest {

	@Test
	public void stemsLowerCaseTokensAndDropsStopWords() {
		StemmerDriver stemmer = new StemmerDriver();
		// "The" and "are" go as stop words, and the comma and "!" never reach the tokens; dontStem
		// below keeps "cars" and "running" whole.
		assertArrayEquals(new String[] { "car", "run", "fast" }, stemmer.stem("The Cars are running, fast!"));
		assertArrayEquals(new String[] { "cars", "running", "fast" }, stemmer.dontStem("The Cars are running, fast!"));
		assertArrayEquals(new String[] { "car", "run" }, stemmer.stem(new String[] { "cars", "running" }));
		assertArrayEquals(new String[] { "car" }, stemmer.stem("a car".toCharArray()));
		assertTrue(stemmer.isStopword("the"));
		assertFalse(stemmer.isStopword("car"));
	}
}
