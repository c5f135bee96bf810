/*
 * Runs WordNetWrapper's command-line entry point against the small dictionary under
 * src/test/resources/wordnet, then reads the filled ontotest database back through
 * DatabaseBackedOntology and raw count queries. It checks synset count, word lists, glosses, parts
 * of speech, pointer edges looked up from either end, and an index the loader must create.
 */
package org.sellelia.dbs.ontoserver.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.sellelia.dbs.ontoserver.Concept;
import org.sellelia.dbs.ontoserver.Ontology;
import org.sellelia.dbs.ontoserver.RelatedConcept;

public class WordNetWrapperTest {

	/**
	 * Copies the descriptors and sorts them in natural order (a null comparator), so the
	 * assertions don't depend on the order in which the loader stored a concept's words.
	 */
	static List words(Concept c) {
		List words = Arrays.asList(c.descriptors.clone());
		words.sort(null);
		return words;
	}

	@Test
	public void loadsEverySynsetGlossAndPointerOfTheDictionary() throws Exception {
		// Has to be set before main runs, because FileBackedDictionary reads this property in its
		// constructor.
		System.setProperty("WNSEARCHDIR", new File("src/test/resources/wordnet").getAbsolutePath());
		WordNetWrapper.main(new String[] { "onto3", "<password>", "localhost", "ontotest" });

		DatabaseBackedOntology o = new DatabaseBackedOntology(DatabaseBackedOntologyTest.CP);
		// Expects exactly 14 rows, one per synset of the test dictionary; a synset dropped or
		// loaded twice changes the count.
		assertEquals(14, DatabaseBackedOntologyTest.count("select count(*) from synsets"));
		Concept car = o.findConceptByName("automobile")[0];
		assertEquals("n", car.POS);
		assertEquals(List.of("auto", "automobile", "car"), words(car));
		assertEquals("a motor vehicle with four wheels", o.getDescription(car.conceptId));
		RelatedConcept[] hypernyms = o.findRelatedConcept(car.conceptId, Ontology.HYPERNYM_EDGE);
		// Only the first hypernym is checked; its words come back sorted, so their stored order
		// doesn't matter.
		assertEquals(List.of("automotive vehicle", "motor vehicle"), words(hypernyms[0].concept));
		assertEquals(List.of("wheel"), words(o.findRelatedConcept(car.conceptId, Ontology.PART_MERONYM_EDGE)[0].concept));
		// The holonym edge from "wheel" must lead back to the car synset, the reverse of the
		// meronym edge checked just above.
		assertEquals(words(car), words(o.findRelatedConcept(o.findConceptByName("wheel")[0].conceptId, Ontology.PART_HOLONYM_EDGE)[0].concept));
		assertEquals("v", o.findConceptByName("drive")[0].POS);
		Concept vehicle = o.findConceptByName("vehicle")[0], transport = o.findConceptByName("transport")[0];
		assertEquals(List.of("vehicle"), words(vehicle));
		assertEquals(List.of("transport"), words(transport));
		assertEquals("v", transport.POS);
		assertEquals("a conveyance that transports people or objects", o.getDescription(vehicle.conceptId));
		assertEquals("move something or somebody around", o.getDescription(transport.conceptId));
		Concept fast = o.findConceptByName("fast", "a")[0];
		assertEquals(List.of("slow"), words(o.findRelatedConcept(fast.conceptId, Ontology.ANTONYM_EDGE)[0].concept));
		// information_schema.statistics holds one row per indexed column, so any positive count
		// means the loader created tsynsetid_derived in ontotest.
		assertTrue(DatabaseBackedOntologyTest.count("select count(*) from information_schema.statistics"
			+ " where table_schema = 'ontotest' and index_name = 'tsynsetid_derived'") > 0);
	}
}
