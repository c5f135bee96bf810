/*
 * Plain stand-in for the TouchGraph graph renderer, which cannot be had here: only the members the
 * project calls, enough to show and work the graph.
 */
package com.touchgraph.graphlayout.interaction;

/**
 * A user interface that acts on a single click.
 */
public abstract class TGAbstractClickUI extends TGUserInterface {
}
