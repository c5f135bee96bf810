/*
 * Loads the test dictionary, starts the OpenEJB server script as a child process and runs
 * OntologyEJBClient against it, capturing what the client prints. The second test expects building
 * a client to fail with IllegalStateException when nothing is listening.
 */
package org.sellelia.dbs.ontoserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.Socket;

import org.junit.Test;
import org.sellelia.dbs.ontoserver.db.WordNetWrapper;

/**
 * The bean in the OpenEJB server started by bin/ejb-server.sh on the packaged jar, answering
 * OntologyEJBClient from the small test dictionary loaded into the client's database.
 */
public class OntologyEJBClientIT {

	@Test
	public void clientPrintsConceptsSimilaritiesAndDescriptionFromTheBean() throws Exception {
		System.setProperty("WNSEARCHDIR", new File("src/test/resources/wordnet").getAbsolutePath());
		WordNetWrapper.main(new String[] { "onto3", "<password>", "localhost", "oracle92.delphi" });
		// The server's combined output goes to a log file under target, so it stays out of the
		// captured stream.
		Process server = new ProcessBuilder("bash", "bin/ejb-server.sh").redirectErrorStream(true)
			.redirectOutput(new File("target/openejb-server.log")).start();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		String description;
		try {
			// Tries the port up to 60 times, half a second apart, which is about 30 seconds in
			// all. A refused connection means the server is not up yet, and after the last try the
			// test goes on anyway.
			for (int i = 0; i < 60; i++) {
				try {
					new Socket("127.0.0.1", 4201).close();
					break;
				} catch (Exception notYet) {
					Thread.sleep(500);
				}
			}
			// Standard output is swapped only around the client calls. The finally block restores
			// it and stops the server even when a call throws.
			System.setOut(new PrintStream(printed, true));
			OntologyEJBClient.main(new String[] { "127.0.0.1", "4201" });
			description = new OntologyEJBClient("127.0.0.1", "4201").getDescription("3391");
		} finally {
			System.setOut(out);
			server.destroy();
			server.waitFor();
		}
		// Lines are picked by position, so every check depends on the order in which the client's
		// main prints.
		String[] lines = printed.toString().split("\n");
		System.out.println(printed);
		assertEquals("Lookup: 'car'", lines[1]);
		assertEquals("3391 n [auto, automobile, car]", lines[2]);
		assertEquals("0.0", lines[5]);
		assertTrue(Float.parseFloat(lines[8]) > 0);
		assertEquals("null", lines[9]);
		assertEquals("a motor vehicle with four wheels", description);
	}

	@Test(expected = IllegalStateException.class)
	public void clientWithoutItsServerFailsWhenBuilt() {
		new OntologyEJBClient("127.0.0.1", "4201");
	}
}
