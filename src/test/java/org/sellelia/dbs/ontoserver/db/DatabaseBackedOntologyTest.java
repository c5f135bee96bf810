/*
 * Tests DatabaseBackedOntology. The schema is created, the corpus tables IDFVALUES and DFREQ are
 * seeded with SQL, and concepts and relations are written through a shared builder. Most tests
 * open their own instance so its caches start empty. Concepts a test adds stay in the database for
 * the rest of the run, and the expected similarities below are worked out from the link values set
 * here.
 */
package org.sellelia.dbs.ontoserver.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.sellelia.dbs.ontoserver.Concept;
import org.sellelia.dbs.ontoserver.Ontology;
import org.sellelia.dbs.ontoserver.RelatedConcept;
import org.sellelia.dbs.ontoserver.Relation;
import org.sellelia.dbs.ontoserver.RelationPath;
import org.sellelia.dbs.util.StemmerDriver;

/**
 * The library on a small ontology written through it into the test database:
 * artifact <- vehicle <- motor vehicle <- {car/auto, truck}, artifact <- footwear <- shoe, and
 * three senses of "drive".
 */
public class DatabaseBackedOntologyTest {

	static final ConnectionProperties CP = new ConnectionProperties("onto3", "<password>", "localhost", "ontotest");
	static String artifact, vehicle, motorVehicle, car, truck, footwear, shoe, driveN, driveV, driveA;

	static DatabaseBackedOntology builder;

	/**
	 * Builds a concept from the given part of speech, df and words, and returns the id that
	 * insertConcept assigns.
	 */
	static String concept(String pos, int df, String... words) {
		Concept c = new Concept();
		c.POS = pos;
		c.df = df;
		c.descriptors = words;
		return builder.insertConcept(c);
	}

	static void relate(String from, int type, String to, float sim) {
		Relation r = new Relation();
		r.relationType = type;
		r.sourceConceptId = from;
		r.targetConceptId = to;
		r.similarity = sim;
		builder.insertRelation(r);
	}

	/**
	 * Stores an is-a link in both directions, hypernym from the lower concept and hyponym from the
	 * upper, with the same similarity.
	 */
	static void isA(String hyponym, String hypernym, float sim) {
		relate(hyponym, Ontology.HYPERNYM_EDGE, hypernym, sim);
		relate(hypernym, Ontology.HYPONYM_EDGE, hyponym, sim);
	}

	static void sql(String... statements) throws Exception {
		Connection conn = new ConnectionManager(CP).getConnection();
		Statement st = conn.createStatement();
		for (int i = 0; i < statements.length; i++)
			st.execute(statements[i]);
		conn.close();
	}

	/**
	 * Reads the first column of the first row, for count and max queries.
	 */
	static int count(String query) throws Exception {
		Connection conn = new ConnectionManager(CP).getConnection();
		ResultSet rs = conn.createStatement().executeQuery(query);
		rs.next();
		int n = rs.getInt(1);
		conn.close();
		return n;
	}

	@BeforeClass
	public static void buildOntology() throws Exception {
		DatabaseBackedOntology.createSchema(CP);
		// Seeds the corpus figures: IDF 2 for car and 4 for truck, plus the DFREQ rows the corpus
		// test counts.
		sql("delete from IDFVALUES", "delete from DFREQ",
			"insert into IDFVALUES values ('car', 2), ('truck', 4)",
			"insert into DFREQ values (1, 1, 'car'), (1, 1, 'truck'), (1, 1, 'auto'), (2, 2, 'car'), (3, 3, 'truck'), (4, 4, 'auto')");
		builder = new DatabaseBackedOntology(CP);
		artifact = concept("n", 3, "artifact");
		vehicle = concept("n", 3, "vehicle");
		motorVehicle = concept("n", 3, "motor vehicle");
		car = concept("n", 7, "car", "auto");
		truck = concept("n", 3, "truck");
		footwear = concept("n", 3, "footwear");
		shoe = concept("n", 3, "shoe");
		driveN = concept("n", 5, "drive");
		driveV = concept("v", 9, "drive");
		driveA = concept("a", 20, "drive");
		builder.insertDescription(car, "a motor vehicle with four wheels");
		builder.insertDescription(vehicle, "a conveyance that transports people or objects");
		builder.insertDescription(driveN, "a road leading up to a private house");
		builder.insertDescription(driveV, "operate a car or truck");
		builder.insertDescription(driveA, "operate car truck");
		// Link values: car to motor vehicle 0.8, truck to motor vehicle 0.6, all other links 0.5.
		isA(vehicle, artifact, 0.5f);
		isA(motorVehicle, vehicle, 0.5f);
		isA(car, motorVehicle, 0.8f);
		isA(truck, motorVehicle, 0.6f);
		isA(footwear, artifact, 0.5f);
		isA(shoe, footwear, 0.5f);
	}

	@Test
	public void createSchemaMakesTheTablesAndIndexes() throws Exception {
		// Each relation table must exist, or its count query throws. sibling must stay empty
		// because siblings are derived when looked up.
		for (int i = 0; i < DatabaseBackedOntology.RELATION_NAMES.length; i++)
			count("select count(*) from " + DatabaseBackedOntology.RELATION_NAMES[i]);
		assertEquals(0, count("select count(*) from sibling"));
		assertTrue(count("select count(*) from information_schema.statistics where table_schema = 'ontotest'"
			+ " and table_name = 'hypernym' and index_name = 'cidtid_hypernym'") > 0);
		assertTrue(count("select count(*) from information_schema.statistics where table_schema = 'ontotest'"
			+ " and table_name = 'synsets' and index_name = 'conceptstem_synsets'") > 0);
	}

	@Test
	public void looksUpConceptsByNameAndId() {
		DatabaseBackedOntology o = new DatabaseBackedOntology(CP);
		// The query's case is ignored, and descriptors inserted as car, auto come back as auto,
		// car. The exact form 'cars' misses and gives null, while with stems on 'Motor Vehicles'
		// finds motor vehicle.
		Concept[] cars = o.findConceptByName("Car");
		assertEquals(1, cars.length);
		assertEquals(car, cars[0].conceptId);
		assertEquals("n", cars[0].POS);
		assertEquals(7, cars[0].df);
		assertEquals(Arrays.asList("auto", "car"), Arrays.asList(cars[0].descriptors));
		// drive matches its noun, verb and adjective senses, and the two-argument form keeps only
		// the given part of speech.
		assertEquals(3, o.findConceptByName("drive").length);
		Concept[] verbs = o.findConceptByName("drive", "v");
		assertEquals(1, verbs.length);
		assertEquals(driveV, verbs[0].conceptId);
		assertNull(o.findConceptByName("cars"));
		o.useStems(true);
		assertEquals(motorVehicle, o.findConceptByName("Motor Vehicles")[0].conceptId);
		assertEquals("a motor vehicle with four wheels", o.getDescription(car));
		assertNull(o.getDescription(truck));
		assertNull(o.findConceptById("987654"));
	}

	@Test
	public void missesAreCachedPerInstance() {
		DatabaseBackedOntology o = new DatabaseBackedOntology(CP);
		// Misses are remembered per instance. After another instance inserts bicycle, o still
		// answers null by name and by id, while a fresh instance finds it.
		assertNull(o.findConceptByName("bicycle"));
		assertNull(o.findConceptById("1000"));
		Concept bicycle = new Concept();
		bicycle.conceptId = "1000";
		bicycle.descriptors = new String[] { "bicycle" };
		new DatabaseBackedOntology(CP).insertConcept(bicycle);
		assertNull(o.findConceptByName("bicycle"));
		assertNull(o.findConceptById("1000"));
		DatabaseBackedOntology fresh = new DatabaseBackedOntology(CP);
		assertEquals("1000", fresh.findConceptByName("bicycle")[0].conceptId);
		fresh.removeConceptById("1000");
		assertNull(fresh.findConceptById("1000"));
	}

	@Test
	public void followsStoredAndSiblingRelations() {
		DatabaseBackedOntology o = new DatabaseBackedOntology(CP);
		// A stored relation comes back with its similarity passed through smooth.
		RelatedConcept[] up = o.findRelatedConcept(car, Ontology.HYPERNYM_EDGE);
		assertEquals(1, up.length);
		assertEquals(motorVehicle, up[0].concept.conceptId);
		assertEquals(o.smooth(0.8f), up[0].relation.similarity, 1e-6);
		assertEquals(2, o.findRelatedConcept(motorVehicle, Ontology.HYPONYM_EDGE).length);
		assertNull(o.findRelatedConcept(car, Ontology.ANTONYM_EDGE));
		// car's only sibling is truck, through their shared hypernym motor vehicle. The relation
		// is typed SIBLING, its similarity is the mean of the two smoothed links and its path
		// holds both links. artifact has no hypernym, so it has no siblings and gets null.
		RelatedConcept[] siblings = o.findRelatedConcept(car, Ontology.SIBLING_EDGE);
		assertEquals(1, siblings.length);
		assertEquals(truck, siblings[0].concept.conceptId);
		assertEquals(Ontology.SIBLING_EDGE, siblings[0].relation.relationType);
		assertEquals((o.smooth(0.8f) + o.smooth(0.6f)) / 2, siblings[0].relation.similarity, 1e-6);
		assertEquals(2, siblings[0].relationPath.getLength());
		assertNull(o.findRelatedConcept(artifact, Ontology.SIBLING_EDGE));
	}

	@Test(expected = UnsupportedOperationException.class)
	public void relationTypeOutsideTheListThrows() {
		new DatabaseBackedOntology(CP).findRelatedConcept(car, 19);
	}

	@Test
	public void similarityFollowsHypernymPathsWithinTheLookupDepth() {
		DatabaseBackedOntology o = new DatabaseBackedOntology(CP);
		assertEquals(1f, o.getConceptSimilarityById(car, car), 0);
		assertEquals(1f, o.getConceptSimilarityByTerm("car", "auto"), 0);
		// The lookup depth limits how many hypernym steps are climbed. At depth 1, car and truck
		// meet at motor vehicle. car and shoe meet only at artifact, three steps above car, so
		// they score 0 until depth 3.
		o.setLookupDepth(1);
		assertEquals((o.smooth(0.8f) + o.smooth(0.6f)) / 2, o.getConceptSimilarityById(car, truck), 1e-6);
		assertEquals(0f, o.getConceptSimilarityByTerm("car", "shoe"), 0);
		o.setLookupDepth(2);
		assertEquals(0f, o.getConceptSimilarityById(car, shoe), 0);
		o.setLookupDepth(3);
		float carShoe = o.getConceptSimilarityById(car, shoe);
		// At depth 3 the path car, motor vehicle, vehicle, artifact, footwear, shoe has five
		// links, one of 0.8 and four of 0.5. The score is the mean of their smoothed values, and
		// it is the same in both directions.
		assertEquals((o.smooth(0.8f) + 4 * o.smooth(0.5f)) / 5, carShoe, 1e-6);
		assertEquals(carShoe, o.getConceptSimilarityById(shoe, car), 0);
		assertEquals(0f, o.getConceptSimilarityById(car, "987654"), 0);
		// car/shoe is cached with its path length 5, so truck (length 2) is still the best match
		RelatedConcept best = o.findBestMatch(car, new String[] { shoe, truck });
		assertEquals(truck, best.concept.conceptId);
		// No candidate relates to car, so the best match is car itself with similarity 1.
		RelatedConcept none = new DatabaseBackedOntology(CP).findBestMatch(car, new String[] { driveV });
		assertEquals(car, none.concept.conceptId);
		assertEquals(1f, none.relation.similarity, 0);
	}

	@Test
	public void eachReachedConceptCarriesItsOwnPath() {
		// Two links leave xray: one to hull, which bravo shares, and one to hotel with a higher
		// 0.9. The alpha–bravo score must use only the path through hull, whose three 0.5 links
		// give smooth(0.5).
		String alpha = concept("n", 1, "alpha"), xray = concept("n", 1, "xray"), hull = concept("n", 1, "hull");
		String bravo = concept("n", 1, "bravo"), hotel = concept("n", 1, "hotel");
		relate(alpha, Ontology.HYPERNYM_EDGE, xray, 0.5f);
		relate(xray, Ontology.HYPERNYM_EDGE, hull, 0.5f);
		relate(bravo, Ontology.HYPERNYM_EDGE, hull, 0.5f);
		relate(xray, Ontology.HYPERNYM_EDGE, hotel, 0.9f);
		assertEquals(builder.smooth(0.5f), new DatabaseBackedOntology(CP).getConceptSimilarityById(alpha, bravo), 1e-6);
	}

	@Test
	public void cachesFollowInsertsRemovesAndTheStemMode() {
		DatabaseBackedOntology o = new DatabaseBackedOntology(CP);
		String animal = concept("n", 1, "animal"), cat = concept("n", 1, "cat");
		// 'cats' is a separate concept. Without stems 'cat' finds only cat, and with stems 'cats'
		// finds both.
		concept("n", 1, "cats");
		assertEquals(1, o.findConceptByName("cat").length);
		o.useStems(true);
		assertEquals(2, o.findConceptByName("cats").length);

		assertNull(o.findConceptByName("zulu"));
		Concept c = new Concept();
		c.descriptors = new String[] { "zulu" };
		// Inserting through o updates o's own cache, so its earlier miss for zulu no longer
		// applies.
		String zulu = o.insertConcept(c);
		assertEquals(zulu, o.findConceptByName("zulu")[0].conceptId);

		isA(zulu, animal, 0.5f);
		isA(cat, animal, 0.5f);
		assertEquals(2, o.findRelatedConcept(animal, Ontology.HYPONYM_EDGE).length);
		assertEquals(zulu, o.findRelatedConcept(cat, Ontology.SIBLING_EDGE)[0].concept.conceptId);
		// Removing zulu through o clears it from o's caches: animal keeps one hyponym, and cat's
		// sibling list becomes empty rather than null.
		o.removeConceptById(zulu);
		assertNull(o.findConceptByName("zulu"));
		assertEquals(1, o.findRelatedConcept(animal, Ontology.HYPONYM_EDGE).length);
		assertEquals(0, o.findRelatedConcept(cat, Ontology.SIBLING_EDGE).length);
	}

	@Test
	public void environmentHoldsStemmedWordsAndGlossesWithinTheDepth() {
		DatabaseBackedOntology o = new DatabaseBackedOntology(CP);
		// At the default depth the environment holds car's words and the stems of its own gloss.
		// The stem of 'conveyance' from vehicle's gloss appears only at depth 2.
		List env = Arrays.asList(o.getEnvironmentById(car));
		assertTrue(env.containsAll(Arrays.asList("car", "auto", "motor", "vehicl", "four", "wheel")));
		assertFalse(env.contains("convey"));
		o.setEnvironmentDepth(2);
		assertTrue(Arrays.asList(o.getEnvironmentById(car)).contains("convey"));
	}

	@Test
	public void disambiguationPicksTheClosestNounOrVerbElseTheHighestDf() {
		DatabaseBackedOntology o = new DatabaseBackedOntology(CP);
		StemmerDriver stemmer = new StemmerDriver();
		Concept[] senses = o.findConceptByName("drive");
		// The stemmed context picks the sense whose gloss it matches: 'operate the truck' picks
		// the verb and 'a private road' the noun. With no overlap, the verb (df 9) wins over the
		// noun (df 5) although the adjective has df 20. The adjective alone gives null, and so
		// does a null context.
		assertEquals(driveV, o.disambiguateConcepts(senses, stemmer.stem("operate the truck")).conceptId);
		assertEquals(driveN, o.disambiguateConcepts(senses, stemmer.stem("a private road")).conceptId);
		assertEquals(driveV, o.disambiguateConcepts(senses, new String[] { "xyz" }).conceptId);
		assertNull(o.disambiguateConcepts(new Concept[] { o.findConceptById(driveA) }, new String[] { "xyz" }));
		assertNull(o.disambiguateConcepts(senses, (String[]) null));
	}

	@Test
	public void corpusFiguresComeFromIdfvaluesAndDfreq() {
		DatabaseBackedOntology o = new DatabaseBackedOntology(CP);
		// IDF comes from IDFVALUES and is 1 for a word missing there. DF is 2 for car, which has
		// two DFREQ rows, and 0 for shoe, which has none.
		assertEquals(2f, o.getIdf("car"), 0);
		assertEquals(1f, o.getIdf("auto"), 0);
		assertEquals(2f, o.getDF("car"), 0);
		assertEquals(0f, o.getDF("shoe"), 0);
		// Each word set is expected to give 1, and the empty word in the last set does not drop
		// the count to 0.
		assertEquals(1, o.getFreq(new String[] { "car", "truck" }));
		assertEquals(1, o.getFreq(new String[] { "auto", "car", "truck" }));
		assertEquals(1, o.getFreq(new String[] { "auto", "", "truck" }));
		assertEquals(2 / 4.0001 * 3, o.getDiceSimilarityById(car, truck), 1e-5);
		assertEquals(2 / 3.00001 * 2.75, o.getDiceSimilarityOnAll(car, truck), 1e-5);
		assertEquals(0f, o.getDiceSimilarityById(car, shoe), 0);
		assertEquals(4 / 4.0001, builder.getDiceSimilarityById(concept("n", 1, "it", "Autos"), car), 1e-5);
		assertEquals(0f, builder.getDiceSimilarityOnAll(concept("n", 1, "it"), car), 0);
	}

	@Test
	public void editsAreWrittenReadBackAndRemoved() throws Exception {
		DatabaseBackedOntology o = new DatabaseBackedOntology(CP);
		// createConceptId gives one more than the highest id in synsets, and the next insert takes
		// that id.
		int next = o.createConceptId();
		assertEquals(count("select max(csynsetid) from synsets") + 1, next);
		// Words are stored lower-cased with their stem and a frequency. The concept reads back
		// with df 2 even though 0 was passed.
		String lorry = concept("n", 0, "Lorry", "Trucks");
		assertEquals(String.valueOf(next), lorry);
		assertEquals(1, count("select count(*) from synsets where concept = 'trucks' and conceptstem = 'truck' and conceptfreq = 2"));
		assertEquals(2, new DatabaseBackedOntology(CP).findConceptById(lorry).df);
		// Descriptors that differ only in case collapse into one, leaving earth and globe.
		String earth = concept("n", 1, "Earth", "earth", "globe");
		assertEquals(List.of("earth", "globe"), Arrays.asList(new DatabaseBackedOntology(CP).findConceptById(earth).descriptors));
		builder.insertDescription(lorry, "a large truck");
		assertEquals("a large truck", new DatabaseBackedOntology(CP).getDescription(lorry));

		// A see-also link with similarity 0 is expected to give four see_also rows for lorry with
		// sim 1.5, yet only one related concept on lookup.
		relate(lorry, Ontology.SEE_ALSO_EDGE, car, 0);
		assertEquals(4, count("select count(*) from see_also where csynsetid = " + lorry + " and round(sim * 1000) = 1500"));
		assertEquals(1, o.findRelatedConcept(lorry, Ontology.SEE_ALSO_EDGE).length);
		Relation toTruck = new Relation();
		toTruck.relationType = Ontology.SEE_ALSO_EDGE;
		toTruck.sourceConceptId = lorry;
		toTruck.targetConceptId = truck;
		toTruck.similarity = 0.9f;
		o.insertRelation(toTruck);
		assertEquals(2, o.findRelatedConcept(lorry, Ontology.SEE_ALSO_EDGE).length);

		RelatedConcept rc = new RelatedConcept();
		rc.concept = new Concept();
		rc.concept.descriptors = new String[] { "pickup" };
		rc.relation = new Relation();
		rc.relation.relationType = Ontology.HYPONYM_EDGE;
		rc.relation.sourceConceptId = lorry;
		rc.relation.targetConceptId = String.valueOf(next + 1);
		rc.relation.similarity = 0.7f;
		rc.concept.conceptId = rc.relation.targetConceptId;
		// The relation to the new id is written so the hyponym lookup finds it, and the concept is
		// removed at the end of the test.
		builder.insertRelatedConcept(rc);
		assertEquals(rc.concept.conceptId, o.findRelatedConcept(lorry, Ontology.HYPONYM_EDGE)[0].concept.conceptId);

		// Removing the hyponym link leaves lorry with none, giving null, while both see-also links
		// stay. Removing lorry afterwards also deletes its see_also rows.
		o.removeRelation(rc.relation);
		assertNull(o.findRelatedConcept(lorry, Ontology.HYPONYM_EDGE));
		assertEquals(2, o.findRelatedConcept(lorry, Ontology.SEE_ALSO_EDGE).length);
		o.removeConceptById(lorry);
		assertNull(o.findConceptById(lorry));
		assertEquals(0, count("select count(*) from see_also where csynsetid = " + lorry));
		o.removeConceptById(rc.concept.conceptId);
	}

	@Test
	public void smoothClampsAndPathsMeasureUpToTheirEndPoint() {
		DatabaseBackedOntology o = new DatabaseBackedOntology(CP);
		// smooth clamps its result to [0, 1], and 0.5 maps to 1/ln 3, about 0.91.
		assertEquals(1f, o.smooth(2f), 0);
		assertEquals(0f, o.smooth(-1f), 0);
		assertEquals((float) (1 / Math.log(3)), o.smooth(0.5f), 1e-6);

		Relation first = new Relation(), second = new Relation();
		first.sourceConceptId = "1";
		first.similarity = 0.5f;
		second.sourceConceptId = "2";
		second.similarity = 0.3f;
		RelationPath path = new RelationPath().add(first).add(second);
		Concept two = new Concept(), other = new Concept();
		two.conceptId = "2";
		other.conceptId = "9";
		// Path measures stop at the first link whose source is the given concept. For concept 2
		// only the first link counts: length 1, similarity 0.5. For a concept not on the path both
		// links count: length 2, similarity 0.5 + 0.3 = 0.8.
		assertEquals(1, path.getPathLength(two));
		assertEquals(0.5f, path.getPathSimilarity(two), 1e-6);
		assertEquals(2, path.getPathLength(other));
		assertEquals(0.8f, path.getPathSimilarity(other), 1e-6);
		// reset keeps only the first link, and concat appends the other path's links after it.
		path.reset();
		assertEquals(1, path.getLength());
		path.concat(new RelationPath().add(second));
		assertSame(second, path.get(1));

		// StringPair orders its two ids, so either argument order gives '3|7'. Pairs with the same
		// ids are equal and have equal hash codes.
		DatabaseBackedOntology.StringPair pair = o.new StringPair("7", "3");
		assertEquals("3|7", pair.getString());
		assertEquals("3|7", o.new StringPair("3", "7").getString());
		assertTrue(pair.equals(o.new StringPair("3", "7")));
		assertEquals(pair.hashCode(), o.new StringPair("3", "7").hashCode());
	}
}
