/*
 * Checks how AbstractUpdater.update walks a tree: it climbs from the given node to its root, then
 * calls visit on each node in pre-order, with init before the walk and exit after it. TreeNode
 * builds small trees whose children keep their creation order, and Recorder logs each callback so
 * the test can compare the order.
 */
package org.sellelia.dbs.ontograph;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class AbstractUpdaterTest {

	/**
	 * Adds itself to its father's children, creating a LinkedHashSet the first time so the walk
	 * follows creation order. A node counts as expanded once it has children.
	 */
	static class TreeNode extends AbstractLazyNode {
		TreeNode(String id, TreeNode father) {
			super(id, id);
			setFather(father);
			if (father != null) {
				if (father.getChildren() == null)
					father.setChildren(new LinkedHashSet());
				father.getChildren().add(this);
			}
		}

		public boolean isExpanded() {
			return getChildren() != null;
		}

		public Set expand() {
			return getChildren();
		}
	}

	static class Recorder extends AbstractUpdater {
		final List seen = new ArrayList();

		public void init() {
			seen.add("init");
		}

		public void visit(AbstractLazyNode node) {
			seen.add(node.getID());
		}

		public void exit() {
			seen.add("exit");
		}
	}

	@Test
	public void visitsTheTreeFromItsRootInPreOrderBetweenInitAndExit() {
		TreeNode root = new TreeNode("root", null);
		TreeNode a = new TreeNode("a", root);
		TreeNode c = new TreeNode("c", a);
		new TreeNode("b", root);
		Recorder recorder = new Recorder();
		// The walk starts from the leaf c, yet the whole tree comes out from root, so update
		// climbs to the root before visiting.
		recorder.update(c);
		assertEquals(List.of("init", "root", "a", "c", "b", "exit"), recorder.seen);
	}

	@Test
	public void nodeItsFatherNoLongerListsIsItsOwnRoot() {
		TreeNode root = new TreeNode("root", null);
		TreeNode a = new TreeNode("a", root);
		TreeNode c = new TreeNode("c", a);
		// a still names root as its father, but root no longer lists a, so the climb stops at a.
		root.getChildren().remove(a);
		Recorder recorder = new Recorder();
		assertEquals(a, recorder.getRoot(c));
		recorder.update(c);
		assertEquals(List.of("init", "a", "c", "exit"), recorder.seen);
	}

	@Test
	public void childReusedFromAnotherNodeIsNotWalkedAgain() {
		TreeNode car = new TreeNode("car", null);
		TreeNode motorVehicle = new TreeNode("motor vehicle", car);
		// car and motor vehicle list each other as children, which forms a cycle, and car is
		// visited only once.
		motorVehicle.setChildren(new LinkedHashSet(List.of(car)));
		Recorder recorder = new Recorder();
		recorder.update(motorVehicle);
		assertEquals(List.of("init", "car", "motor vehicle", "exit"), recorder.seen);
	}
}
