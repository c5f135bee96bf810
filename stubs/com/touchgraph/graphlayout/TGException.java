/*
 * Plain stand-in for the TouchGraph graph renderer, which cannot be had here: only the members the
 * project calls, enough to show and work the graph.
 */
package com.touchgraph.graphlayout;

public class TGException extends Exception {

	public TGException(String message) {
		super(message);
	}
}
