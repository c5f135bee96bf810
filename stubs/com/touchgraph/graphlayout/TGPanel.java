/*
 * Plain stand-in for the TouchGraph graph renderer, which cannot be had here: only the members the
 * project calls, enough to show and work the graph.
 */
package com.touchgraph.graphlayout;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Draws nodes as labelled boxes and edges as labelled lines. A node without a position is placed
 * near a neighbour that has one, and the panel tracks which node or edge the mouse is over.
 */
public class TGPanel extends JPanel {

	private final Vector nodes = new Vector();
	private final Vector edges = new Vector();
	private Node select, mouseOverN;
	private Edge mouseOverE;
	private boolean maintainMouseOver;
	private int roots;

	public TGPanel() {
		setBackground(Color.white);
		MouseAdapter tracker = new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				track(e.getX(), e.getY());
			}

			public void mousePressed(MouseEvent e) {
				track(e.getX(), e.getY());
			}
		};
		addMouseListener(tracker);
		addMouseMotionListener(tracker);
	}

	/**
	 * Adds the node; the same node shown already is left as it is, another with its id throws.
	 */
	public void addNode(Node node) throws TGException {
		Node shown = findNode(node.id);
		if (shown == node)
			return;
		if (shown != null)
			throw new TGException("node ID '" + node.id + "' already exists");
		node.visible = true;
		nodes.add(node);
		repaint();
	}

	public Node findNode(String id) {
		for (int i = 0; i < nodes.size(); i++)
			if (((Node) nodes.get(i)).id.equals(id))
				return (Node) nodes.get(i);
		return null;
	}

	public Edge addEdge(Node from, Node to, int length, String label) {
		Edge e = new Edge(from, to, length, label);
		edges.add(e);
		repaint();
		return e;
	}

	/**
	 * The edge between the two nodes, in either direction.
	 */
	public Edge findEdge(Node from, Node to) {
		for (int i = 0; i < edges.size(); i++) {
			Edge e = (Edge) edges.get(i);
			if ((e.from == from && e.to == to) || (e.from == to && e.to == from))
				return e;
		}
		return null;
	}

	public void deleteNode(Node node) {
		nodes.remove(node);
		for (int i = edges.size() - 1; i >= 0; i--) {
			Edge e = (Edge) edges.get(i);
			if (e.from == node || e.to == node)
				deleteEdge(e);
		}
		if (select == node)
			select = null;
		if (mouseOverN == node)
			mouseOverN = null;
		repaint();
	}

	public void deleteEdge(Edge edge) {
		edges.remove(edge);
		if (mouseOverE == edge)
			mouseOverE = null;
		repaint();
	}

	public void deleteEdge(Node from, Node to) {
		Edge e = findEdge(from, to);
		if (e != null)
			deleteEdge(e);
	}

	public void setSelect(Node node) {
		select = node;
		repaint();
	}

	/**
	 * Shows the nodes that the node's edges lead to.
	 */
	public void expandNode(Node node) {
		for (int i = 0; i < edges.size(); i++) {
			Edge e = (Edge) edges.get(i);
			if (e.from == node)
				e.to.visible = true;
		}
		repaint();
	}

	/**
	 * Hides the nodes that the node's edges lead to, and theirs in turn.
	 */
	public void collapseNode(Node node) {
		for (int i = 0; i < edges.size(); i++) {
			Edge e = (Edge) edges.get(i);
			if (e.from == node && e.to != node && e.to.visible) {
				e.to.visible = false;
				collapseNode(e.to);
			}
		}
		repaint();
	}

	public Node getMouseOverN() {
		return mouseOverN;
	}

	public Edge getMouseOverE() {
		return mouseOverE;
	}

	public void setMouseOverN(Node node) {
		mouseOverN = node;
	}

	public void setMouseOverE(Edge edge) {
		mouseOverE = edge;
	}

	public void setMaintainMouseOver(boolean maintain) {
		maintainMouseOver = maintain;
	}

	/**
	 * Moves every node by the given offset.
	 */
	public void shift(double dx, double dy) {
		for (int i = 0; i < nodes.size(); i++) {
			Node n = (Node) nodes.get(i);
			n.x += dx;
			n.y += dy;
		}
		repaint();
	}

	public void moveNode(Node node, double dx, double dy) {
		node.x += dx;
		node.y += dy;
		repaint();
	}

	/**
	 * Turns every node about the panel's centre.
	 */
	public void rotate(double angle) {
		double cx = getWidth() / 2.0, cy = getHeight() / 2.0;
		for (int i = 0; i < nodes.size(); i++) {
			Node n = (Node) nodes.get(i);
			double dx = n.x - cx, dy = n.y - cy;
			n.x = cx + dx * Math.cos(angle) - dy * Math.sin(angle);
			n.y = cy + dx * Math.sin(angle) + dy * Math.cos(angle);
		}
		repaint();
	}

	private boolean shown(Node n) {
		return n.visible && nodes.contains(n);
	}

	private void track(int x, int y) {
		if (maintainMouseOver)
			return;
		Node overN = mouseOverN;
		Edge overE = mouseOverE;
		mouseOverN = null;
		mouseOverE = null;
		for (int i = nodes.size() - 1; i >= 0 && mouseOverN == null; i--) {
			Node n = (Node) nodes.get(i);
			if (n.visible && n.placed && Math.abs(x - n.x) <= n.width / 2 && Math.abs(y - n.y) <= n.height / 2)
				mouseOverN = n;
		}
		for (int i = 0; i < edges.size() && mouseOverN == null && mouseOverE == null; i++) {
			Edge e = (Edge) edges.get(i);
			if (shown(e.from) && shown(e.to) && Line2D.ptSegDist(e.from.x, e.from.y, e.to.x, e.to.y, x, y) < 4)
				mouseOverE = e;
		}
		if (overN != mouseOverN || overE != mouseOverE)
			repaint();
	}

	/**
	 * Gives each node without a position one near a placed neighbour, or a free spot near the
	 * centre when it has none.
	 */
	private void place() {
		for (;;) {
			Node first = null;
			boolean moved = false;
			for (int i = 0; i < nodes.size(); i++) {
				Node n = (Node) nodes.get(i);
				if (n.placed)
					continue;
				if (first == null)
					first = n;
				for (int j = 0; j < edges.size() && !n.placed; j++) {
					Edge e = (Edge) edges.get(j);
					Node other = e.from == n ? e.to : e.to == n ? e.from : null;
					if (other != null && other.placed && nodes.contains(other)) {
						double angle = Math.PI / 2 + 2.4 * other.around++;
						n.x = other.x + e.length * Math.cos(angle);
						n.y = other.y + e.length * Math.sin(angle);
						n.placed = moved = true;
					}
				}
			}
			if (first == null)
				return;
			if (!moved) {
				first.x = getWidth() / 2.0 + 60 * (roots % 5) - 120;
				first.y = getHeight() / 2.0 + 40 * (roots++ % 7) - 120;
				first.placed = true;
			}
		}
	}

	/**
	 * Pushes overlapping boxes apart, along the axis where they overlap least.
	 */
	private void spread() {
		for (int round = 0; round < 200; round++) {
			boolean moved = false;
			for (int i = 0; i < nodes.size(); i++) {
				Node a = (Node) nodes.get(i);
				for (int j = i + 1; j < nodes.size() && a.visible; j++) {
					Node b = (Node) nodes.get(j);
					double dx = b.x - a.x, dy = b.y - a.y;
					double overX = (a.width + b.width) / 2.0 + 6 - Math.abs(dx);
					double overY = (a.height + b.height) / 2.0 + 6 - Math.abs(dy);
					if (!b.visible || overX <= 0 || overY <= 0)
						continue;
					if (overX < overY) {
						a.x -= Math.signum(dx == 0 ? -1 : dx) * overX / 2;
						b.x += Math.signum(dx == 0 ? -1 : dx) * overX / 2;
					} else {
						a.y -= Math.signum(dy == 0 ? -1 : dy) * overY / 2;
						b.y += Math.signum(dy == 0 ? -1 : dy) * overY / 2;
					}
					moved = true;
				}
			}
			if (!moved)
				return;
		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		for (int i = 0; i < nodes.size(); i++) {
			Node n = (Node) nodes.get(i);
			FontMetrics fm = g2.getFontMetrics(n.font);
			n.width = fm.stringWidth(n.label) + 12;
			n.height = fm.getHeight() + 6;
		}
		// Layout in this stub is a one-shot placement run on each paint: after place() and
		// spread(), nodes move only when pushed apart, dragged, shifted or rotated, unlike
		// TouchGraph, whose panel keeps moving them with a spring-based layout.
		place();
		spread();
		for (int i = 0; i < edges.size(); i++) {
			Edge e = (Edge) edges.get(i);
			if (!shown(e.from) || !shown(e.to))
				continue;
			g2.setColor(e == mouseOverE ? Color.red : Color.gray);
			g2.setStroke(new BasicStroke(e == mouseOverE ? 3 : 1));
			g2.drawLine((int) e.from.x, (int) e.from.y, (int) e.to.x, (int) e.to.y);
			if (e.label != null) {
				g2.setColor(Color.darkGray);
				g2.drawString(e.label, (int) (e.from.x + e.to.x) / 2, (int) (e.from.y + e.to.y) / 2);
			}
		}
		for (int i = 0; i < nodes.size(); i++) {
			Node n = (Node) nodes.get(i);
			if (!n.visible)
				continue;
			g2.setFont(n.font);
			FontMetrics fm = g2.getFontMetrics();
			int left = (int) n.x - n.width / 2, top = (int) n.y - n.height / 2;
			g2.setColor(n.type == 3 ? new Color(255, 200, 120) : new Color(255, 250, 200));
			g2.fillRect(left, top, n.width, n.height);
			g2.setColor(n == select ? Color.red : Color.black);
			g2.setStroke(new BasicStroke(n == mouseOverN || n == select ? 3 : 1));
			g2.drawRect(left, top, n.width, n.height);
			g2.setColor(n.getTextColor());
			g2.drawString(n.label, left + 6, top + 3 + fm.getAscent());
		}
	}
}
