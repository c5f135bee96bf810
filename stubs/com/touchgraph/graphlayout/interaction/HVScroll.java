/*
 * Plain stand-in for the TouchGraph graph renderer, which cannot be had here: only the members the
 * project calls, enough to show and work the graph.
 */
package com.touchgraph.graphlayout.interaction;

import java.awt.event.MouseEvent;

import com.touchgraph.graphlayout.TGPanel;

/**
 * Pans the graph.
 */
public class HVScroll {

	private final TGPanel tgPanel;

	public HVScroll(TGPanel tgPanel) {
		this.tgPanel = tgPanel;
	}

	/**
	 * Dragging the background moves the whole graph with the mouse.
	 */
	public TGAbstractDragUI getHVDragUI() {
		return new TGAbstractDragUI(tgPanel) {
			private MouseEvent last;

			protected void pressed(MouseEvent e) {
				last = e;
			}

			protected void dragged(MouseEvent e) {
				tgPanel.shift(e.getX() - last.getX(), e.getY() - last.getY());
				last = e;
			}
		};
	}

	/**
	 * Moves the clicked point to the centre of the panel while active.
	 */
	public TGAbstractClickUI getHVScrollToCenterUI() {
		return new TGAbstractClickUI() {
			private final java.awt.event.MouseAdapter listener = new java.awt.event.MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					tgPanel.shift(tgPanel.getWidth() / 2 - e.getX(), tgPanel.getHeight() / 2 - e.getY());
				}
			};

			public void activate() {
				tgPanel.addMouseListener(listener);
			}

			public void deactivate() {
				tgPanel.removeMouseListener(listener);
			}
		};
	}
}
