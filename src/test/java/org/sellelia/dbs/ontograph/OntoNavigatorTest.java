/*
 * Runs the whole navigator on a dictionary loaded into the test database, then finds its widgets
 * by walking the frame's component tree. Helpers send synthetic mouse and key events on the Swing
 * event thread with invokeAndWait, so each assertion sees the finished effect. Before each test
 * the graph is cleared and 'car' is searched again. Nodes are looked up by the concept id the
 * ontology gives for a word.
 */
package org.sellelia.dbs.ontograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.touchgraph.graphlayout.Node;
import com.touchgraph.graphlayout.TGPanel;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.sellelia.dbs.ontoserver.db.ConnectionProperties;
import org.sellelia.dbs.ontoserver.db.DatabaseBackedOntology;
import org.sellelia.dbs.ontoserver.db.WordNetWrapper;

/**
 * OntoNavigator started by its main on the small test dictionary, driven through its field, its
 * panel's mouse listener and its popups.
 */
public class OntoNavigatorTest {

	static JTextField searchField, fontField;
	static JButton clear;
	static NavigatePanel panel;
	static TGPanel tgPanel;
	static LazyNavigateUI ui;
	static DatabaseBackedOntology ontology;

	/**
	 * Collects every descendant depth-first, in the order the containers hold them.
	 */
	static void collect(Container c, List all) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			all.add(c.getComponent(i));
			if (c.getComponent(i) instanceof Container)
				collect((Container) c.getComponent(i), all);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		// WNSEARCHDIR points at the test dictionary before WordNetWrapper.main fills the database
		// that the ontology and the navigator then read with the same account.
		System.setProperty("WNSEARCHDIR", new File("src/test/resources/wordnet").getAbsolutePath());
		WordNetWrapper.main(new String[] { "onto3", "<password>", "localhost", "ontotest" });
		ontology = new DatabaseBackedOntology(new ConnectionProperties("onto3", "<password>", "localhost", "ontotest"));
		OntoNavigator.main(new String[] { "onto3", "<password>", "localhost", "ontotest" });
		List all = new ArrayList();
		// Only the frame titled OntoNavigator is searched, so no other open frame adds widgets.
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			if ("OntoNavigator".equals(frames[i].getTitle()))
				collect(((JFrame) frames[i]).getContentPane(), all);
		for (int i = 0; i < all.size(); i++) {
			Object c = all.get(i);
			// The two text fields are told apart by width: the field with 18 columns is the search
			// field and any other is the font field. Each later button overwrites the earlier one,
			// so the last button found is used as clear.
			if (c instanceof JTextField && ((JTextField) c).getColumns() == 18)
				searchField = (JTextField) c;
			else if (c instanceof JTextField)
				fontField = (JTextField) c;
			else if (c instanceof JButton)
				clear = (JButton) c;
			else if (c instanceof NavigatePanel)
				panel = (NavigatePanel) c;
		}
		tgPanel = panel.getTGPanel();
		ui = panel.getNavigateUI();
	}

	static void onScreen(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Sets the node the panel treats as under the mouse before dispatching the event, so the
	 * navigator's mouse handling acts on that node. Passing null leaves no node under the mouse.
	 */
	static void mouse(final Node over, final int id, final int modifiers, final int button) throws Exception {
		onScreen(() -> {
			tgPanel.setMouseOverN(over);
			tgPanel.dispatchEvent(new MouseEvent(tgPanel, id, System.currentTimeMillis(), modifiers, 10, 10, 1, false, button));
		});
	}

	/**
	 * Opens a node's popup with a right-button release and clicks an item by its position, so the
	 * tests depend on the order of the menu's items.
	 */
	static void popup(Node node, int item) throws Exception {
		mouse(node, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
		assertTrue(ui.nodePopup.isVisible());
		onScreen(() -> ((JMenuItem) ui.nodePopup.getComponent(item)).doClick());
	}

	/**
	 * Returns the graph node of the first concept the ontology lists for the word, or null when
	 * that concept isn't shown.
	 */
	static Node node(String word) {
		return tgPanel.findNode(ontology.findConceptByName(word)[0].conceptId);
	}

	/**
	 * Puts non-numeric text in the font field along with the search. The first test expects the
	 * field to come back as 20 and the emphasis font to have size 20.
	 */
	static void searchCar() throws Exception {
		onScreen(() -> {
			searchField.setText("car");
			fontField.setText("big");
			searchField.dispatchEvent(new KeyEvent(searchField, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
	}

	/**
	 * Clear runs before the search, so each test starts with only the results for car.
	 */
	@Before
	public void clearAndSearchCar() throws Exception {
		onScreen(() -> clear.doClick());
		searchCar();
	}

	@Test
	public void searchShowsEachSenseJoinedToItsRelatedConcepts() throws Exception {
		assertEquals("20", fontField.getText());
		assertEquals(20, NavigatePanel.LARGE_EMPH_FONT.getSize());
		Node car = node("car"), motorVehicle = node("motor vehicle"), wheel = node("wheel");
		assertEquals("auto, automobile, car", car.getLabel());
		// Each edge label holds the relation name followed by a similarity in brackets.
		assertEquals("HYPERNYM [0.072]", tgPanel.findEdge(car, motorVehicle).getLabel());
		assertEquals("PART_MERONYM [0.072]", tgPanel.findEdge(car, wheel).getLabel());
		// vehicle is two steps above car, so it is missing until a click on motor vehicle expands
		// it.
		assertNull(node("vehicle"));

		mouse(motorVehicle, MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
		assertEquals("HYPERNYM [0.072]", tgPanel.findEdge(motorVehicle, node("vehicle")).getLabel());
		mouse(node("vehicle"), MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
		assertEquals("SIBLING [0.072]", tgPanel.findEdge(node("vehicle"), node("footwear")).getLabel());

		// With no node under the mouse, a right-button release opens the edge popup when an edge
		// is under it and the background popup otherwise.
		tgPanel.setMouseOverE(tgPanel.findEdge(car, wheel));
		mouse(null, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
		assertTrue(ui.edgePopup.isVisible());
		onScreen(() -> ui.edgePopup.setVisible(false));
		tgPanel.setMouseOverE(null);
		mouse(null, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
		assertTrue(panel.glPopup.isVisible());
		onScreen(() -> panel.glPopup.setVisible(false));

		onScreen(() -> clear.doClick());
		assertNull(node("car"));
		assertNull(node("wheel"));
		assertEquals("", searchField.getText());
	}

	@Test
	public void popupActionsCollapseExpandRemoveSplitAndDetach() throws Exception {
		AbstractLazyNode car = (AbstractLazyNode) node("car"), motorVehicle = (AbstractLazyNode) node("motor vehicle");
		Node wheel = node("wheel");
		// Item 1 hides car's children and item 0 shows them again. The nodes stay on the graph
		// both times.
		popup(car, 1);
		assertFalse(motorVehicle.isVisible());
		assertFalse(wheel.isVisible());
		popup(car, 0);
		assertTrue(motorVehicle.isVisible());
		assertTrue(wheel.isVisible());

		mouse(motorVehicle, MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
		assertNotNull(node("vehicle"));
		// Item 2 removes motor vehicle along with vehicle, which its expansion brought in, and
		// drops it from car's children while car stays.
		popup(motorVehicle, 2);
		assertNull(node("motor vehicle"));
		assertNull(node("vehicle"));
		assertNotNull(node("car"));
		assertFalse(car.getChildren().contains(motorVehicle));

		tgPanel.setMouseOverE(tgPanel.findEdge(car, wheel));
		mouse(null, MouseEvent.MOUSE_RELEASED, InputEvent.BUTTON3_MASK, MouseEvent.BUTTON3);
		// The edge popup's first item removes only the edge and the child link, and wheel stays on
		// the graph.
		onScreen(() -> ((JMenuItem) ui.edgePopup.getComponent(0)).doClick());
		assertNull(tgPanel.findEdge(car, wheel));
		assertFalse(car.getChildren().contains(wheel));
		assertNotNull(node("wheel"));

		assertFalse(((AbstractLazyNode) wheel).isExpanded());
		// Item 3 on the unexpanded wheel leaves it with no father and expands it.
		popup(wheel, 3);
		assertNull(((AbstractLazyNode) wheel).getFather());
		assertTrue(((AbstractLazyNode) wheel).isExpanded());
		assertNotNull(node("wheel"));
	}

	@Test
	public void searchingAShownConceptReplacesItsNode() throws Exception {
		// A second search puts a new node object in place of the shown one and still links it to
		// motor vehicle.
		Node shown = node("car");
		searchCar();
		assertNotSame(shown, node("car"));
		assertNotNull(tgPanel.findEdge(node("car"), node("motor vehicle")));
		onScreen(() -> clear.doClick());
		assertNull(node("car"));
	}

	@Test
	public void splitAndFocusJoinsShownNeighboursEachTime() throws Exception {
		Node motorVehicle = node("motor vehicle");
		mouse(motorVehicle, MouseEvent.MOUSE_CLICKED, InputEvent.BUTTON1_MASK, MouseEvent.BUTTON1);
		Node vehicle = node("vehicle");
		// Item 3 runs twice on vehicle. Its edge to motor vehicle must survive each run, and after
		// the second run artifact is shown too.
		popup(vehicle, 3);
		assertNotNull(tgPanel.findEdge(vehicle, motorVehicle));
		popup(vehicle, 3);
		assertNotNull(node("artifact"));
		assertNotNull(tgPanel.findEdge(vehicle, motorVehicle));
	}

	@Test
	public void browseWritesAndShowsTheConceptsPage() throws Exception {
		// Item 4 writes the concept's page to tmp.html in the system temp directory and opens a
		// visible frame titled with the concept's label.
		popup(node("car"), 4);
		String page = Files.readString(Path.of(System.getProperty("java.io.tmpdir"), "tmp.html"));
		assertTrue(page.contains("a motor vehicle with four wheels"));
		assertTrue(page.contains("wheel: PART_MERONYM [0.072]"));
		Frame[] frames = Frame.getFrames();
		boolean shown = false;
		for (int i = 0; i < frames.length; i++)
			shown |= "auto, automobile, car".equals(frames[i].getTitle()) && frames[i].isVisible();
		assertTrue(shown);
	}
}
