/*
 * Plain stand-in for the TouchGraph graph renderer, which cannot be had here: only the members the
 * project calls, enough to show and work the graph.
 */
package com.touchgraph.graphlayout;

/**
 * A labelled line from one node to another.
 */
public class Edge {

	public static final int DEFAULT_LENGTH = 120;

	public Node from;
	public Node to;
	int length;
	String label;
	int linkNum;

	Edge(Node from, Node to, int length, String label) {
		this.from = from;
		this.to = to;
		this.length = length;
		this.label = label;
	}

	public void setLinkNum(int linkNum) {
		this.linkNum = linkNum;
	}

	public String getLabel() {
		return label;
	}
}
