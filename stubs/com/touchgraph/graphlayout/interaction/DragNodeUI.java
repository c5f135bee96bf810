/*
 * Plain stand-in for the TouchGraph graph renderer, which cannot be had here: only the members the
 * project calls, enough to show and work the graph.
 */
package com.touchgraph.graphlayout.interaction;

import java.awt.event.MouseEvent;

import com.touchgraph.graphlayout.Node;
import com.touchgraph.graphlayout.TGPanel;

/**
 * Drags the node under the mouse.
 */
public class DragNodeUI extends TGAbstractDragUI {

	private Node node;
	private MouseEvent last;

	public DragNodeUI(TGPanel tgPanel) {
		super(tgPanel);
	}

	protected void pressed(MouseEvent e) {
		node = tgPanel.getMouseOverN();
		last = e;
	}

	protected void dragged(MouseEvent e) {
		if (node != null)
			tgPanel.moveNode(node, e.getX() - last.getX(), e.getY() - last.getY());
		last = e;
	}
}
