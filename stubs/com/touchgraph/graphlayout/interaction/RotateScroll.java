/*
 * Plain stand-in for the TouchGraph graph renderer, which cannot be had here: only the members the
 * project calls, enough to show and work the graph.
 */
package com.touchgraph.graphlayout.interaction;

import java.awt.event.MouseEvent;

import com.touchgraph.graphlayout.TGPanel;

/**
 * Turns the graph about the centre of the panel.
 */
public class RotateScroll {

	private final TGPanel tgPanel;

	public RotateScroll(TGPanel tgPanel) {
		this.tgPanel = tgPanel;
	}

	public TGAbstractDragUI getRotateDragUI() {
		return new TGAbstractDragUI(tgPanel) {
			private double lastAngle;

			private double angle(MouseEvent e) {
				return Math.atan2(e.getY() - tgPanel.getHeight() / 2.0, e.getX() - tgPanel.getWidth() / 2.0);
			}

			protected void pressed(MouseEvent e) {
				lastAngle = angle(e);
			}

			protected void dragged(MouseEvent e) {
				tgPanel.rotate(angle(e) - lastAngle);
				lastAngle = angle(e);
			}
		};
	}
}
