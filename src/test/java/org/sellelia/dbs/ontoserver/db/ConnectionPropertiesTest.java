/*
 * Tests ConnectionProperties reading an accounts file. Each line gives user, password, host and
 * service id, separated by spaces or semicolons, and one blank account follows the listed ones.
 */
package org.sellelia.dbs.ontoserver.db;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ConnectionPropertiesTest {

	@Test
	public void readsOneAccountPerLineThenTheBlankOne() throws Exception {
		File file = File.createTempFile("accounts", ".txt");
		file.deleteOnExit();
		// The second line has only two fields, so its host and service id are expected as '-'.
		// Position 2, past both lines, is the blank account of empty strings.
		Files.write(file.toPath(), "onto3 secret db1 sid1\nguest;pw\n".getBytes());
		ConnectionProperties cp = new ConnectionProperties(file.getPath());
		assertEquals("onto3", cp.getUser());
		assertEquals("sid1", cp.getServiceId());
		assertEquals("guest", cp.getUser(1));
		assertEquals("pw", cp.getPassword(1));
		assertEquals("-", cp.getHostname(1));
		assertEquals("-", cp.getServiceId(1));
		assertEquals("", cp.getUser(2));
		assertEquals("", cp.getHostname(2));
		assertEquals(file.getPath(), cp.getFilename());
	}

	@Test
	public void missingOrNoFileGivesOnlyTheBlankAccount() {
		ConnectionProperties cp = new ConnectionProperties("no-such-accounts-file");
		assertEquals("", cp.getUser());
		assertEquals("", cp.getServiceId());
		assertEquals("", new ConnectionProperties().getUser());
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void positionPastTheListThrows() {
		// A missing file leaves only the blank account at position 0, so position 1 is out of
		// range.
		new ConnectionProperties("no-such-accounts-file").getUser(1);
	}
}
