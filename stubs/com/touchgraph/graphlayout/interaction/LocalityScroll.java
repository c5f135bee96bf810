/*
 * Plain stand-in for the TouchGraph graph renderer, which cannot be had here: only the members the
 * project calls, enough to show and work the graph.
 */
package com.touchgraph.graphlayout.interaction;

import com.touchgraph.graphlayout.TGPanel;

/**
 * Held by the navigator's panel; this stand-in shows the whole graph, so it has nothing to scroll.
 */
public class LocalityScroll {

	public LocalityScroll(TGPanel tgPanel) {
	}
}
