/*
 * Updater that ignores every update, shared through the DUMMY instance.
 */
package org.sellelia.dbs.ontograph;

public class DummyUpdater implements Updater {

	public void update(AbstractLazyNode start) {
	};
	
	public static final DummyUpdater DUMMY=new DummyUpdater();
}
