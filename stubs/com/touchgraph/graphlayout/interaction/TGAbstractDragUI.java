/*
 * Plain stand-in for the TouchGraph graph renderer, which cannot be had here: only the members the
 * project calls, enough to show and work the graph.
 */
package com.touchgraph.graphlayout.interaction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import com.touchgraph.graphlayout.TGPanel;

/**
 * A user interface for one drag: activated by the press, it follows the mouse until the release.
 */
public abstract class TGAbstractDragUI extends TGUserInterface {

	protected final TGPanel tgPanel;
	private final MouseAdapter listener = new MouseAdapter() {
		public void mouseDragged(MouseEvent e) {
			dragged(e);
		}

		public void mouseReleased(MouseEvent e) {
			deactivate();
		}
	};

	protected TGAbstractDragUI(TGPanel tgPanel) {
		this.tgPanel = tgPanel;
	}

	public void activate(MouseEvent e) {
		pressed(e);
		activate();
	}

	public void activate() {
		tgPanel.addMouseListener(listener);
		tgPanel.addMouseMotionListener(listener);
	}

	public void deactivate() {
		tgPanel.removeMouseListener(listener);
		tgPanel.removeMouseMotionListener(listener);
	}

	protected abstract void pressed(MouseEvent e);

	protected abstract void dragged(MouseEvent e);
}
