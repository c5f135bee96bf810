package org.sellelia.dbs.ontograph;

/**
 * Callback run after a graph change, given the node the change started from.
 */
public interface Updater {

    /**
     * Update starting from the given node
     */
    public void update(AbstractLazyNode start);

}
