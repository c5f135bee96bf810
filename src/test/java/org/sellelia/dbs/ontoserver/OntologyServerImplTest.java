/*
 * Tests OntologyServerImpl.findOntology on two ontology descriptors written straight into the
 * server's database over JDBC. Both tables are emptied before the inserts, so the results depend
 * only on these rows.
 */
package org.sellelia.dbs.ontoserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

public class OntologyServerImplTest {

	/**
	 * Opens a fresh connection on each call and runs the statements in order. A failing statement
	 * throws before close is reached.
	 */
	static void sql(String... statements) throws Exception {
		Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");
		Connection con = DriverManager.getConnection("jdbc:microsoft:sqlserver://localhost:1433;User=OntoServer;Password=<password>;DatabaseName=OntoServer");
		Statement st = con.createStatement();
		for (int i = 0; i < statements.length; i++)
			st.execute(statements[i]);
		con.close();
	}

	@BeforeClass
	public static void fill() throws Exception {
		// wn gets two descriptors and geo one. The searches below match part of a descriptor or
		// part of a name against these rows.
		sql("delete from Descriptors", "delete from OntologyDescriptor",
			"insert into OntologyDescriptor values ('wn', 'WordNet', true, true, true, false, true, true, true),"
			+ " ('geo', 'Geography', true, false, false, false, false, false, false)",
			"insert into Descriptors values ('wn', 'lexicon'), ('wn', 'english'), ('geo', 'places')");
	}

	@Test
	public void findsOntologiesByDescriptorOrName() throws Exception {
		OntologyServerImpl server = new OntologyServerImpl();
		// 'lexi' is part of a descriptor and 'Geog' part of a name, so both kinds of match are
		// covered. Descriptors are expected back in the order they were inserted.
		OntologyDescriptor[] found = server.findOntology("lexi");
		assertEquals(1, found.length);
		assertEquals("wn", found[0].ID);
		assertArrayEquals(new String[] { "lexicon", "english" }, found[0].Descriptors);
		assertTrue(found[0].supportsFindByConcept);
		assertFalse(found[0].supportsInstanceSimilarity);
		assertTrue(found[0].supportsFindSimilarConcepts);

		found = server.findOntology("Geog");
		assertEquals(1, found.length);
		assertEquals("geo", found[0].ID);
		assertArrayEquals(new String[] { "places" }, found[0].Descriptors);
		assertTrue(found[0].supportsFindByName);
		assertFalse(found[0].supportsConceptSimilarity);

		assertEquals(0, server.findOntology("nothing like it").length);
	}

	@Test
	public void aFailedQueryGivesNullNotTheLastResult() throws Exception {
		OntologyServerImpl server = new OntologyServerImpl();
		assertEquals(1, server.findOntology("lexi").length);
		// Renaming the table makes the next query fail, and the second search must then return
		// null rather than the first search's result. The finally block renames the table back so
		// the other test still finds it.
		sql("rename table Descriptors to DescriptorsAway");
		try {
			assertNull(server.findOntology("Geog"));
		} finally {
			sql("rename table DescriptorsAway to Descriptors");
		}
	}
}
