/*
 * Plain stand-in for the TouchGraph graph renderer, which cannot be had here: only the members the
 * project calls, enough to show and work the graph.
 */
package com.touchgraph.graphlayout;

import java.awt.Color;
import java.awt.Font;

/**
 * A labelled box on the panel.
 */
public class Node {

	private static Color nodeTextColor = Color.black;

	final String id;
	String label;
	Font font = new Font("SansSerif", Font.PLAIN, 12);
	Color textColor;
	int type;
	double x, y;
	boolean placed;
	int around, width, height;
	boolean visible = true;

	public Node(String id, String label) {
		this.id = id;
		this.label = label;
	}

	public static void setNodeTextColor(Color color) {
		nodeTextColor = color;
	}

	public String getID() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setTextColor(Color color) {
		textColor = color;
	}

	Color getTextColor() {
		return textColor != null ? textColor : nodeTextColor;
	}

	public boolean isVisible() {
		return visible;
	}
}
