package org.sellelia.dbs.ontoserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.Test;

public class OntologyServerImplTest {

	@Test
	public void findsOntologiesByDescriptorOrName() throws Exception {
		Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");
		Connection con = DriverManager.getConnection("jdbc:microsoft:sqlserver://localhost:1433;User=OntoServer;Password=<password>;DatabaseName=OntoServer");
		Statement st = con.createStatement();
		st.execute("delete from Descriptors");
		st.execute("delete from OntologyDescriptor");
		st.execute("insert into OntologyDescriptor values ('wn', 'WordNet', true, true, true, false, true, true, true),"
			+ " ('geo', 'Geography', true, false, false, false, false, false, false)");
		st.execute("insert into Descriptors values ('wn', 'lexicon'), ('wn', 'english'), ('geo', 'places')");
		con.close();

		OntologyServerImpl server = new OntologyServerImpl();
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
}
