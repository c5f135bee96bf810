/*
 * Plain stand-in for the TouchGraph graph renderer, which cannot be had here: only the members the
 * project calls, enough to show and work the graph.
 */
package com.touchgraph.graphlayout.interaction;

/**
 * A way of handling the mouse on the panel, switched on and off.
 */
public abstract class TGUserInterface {

	public abstract void activate();

	public abstract void deactivate();
}
