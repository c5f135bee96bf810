package org.sellelia.dbs.ontograph;

import com.touchgraph.graphlayout.Node;
import com.touchgraph.graphlayout.TGException;
import com.touchgraph.graphlayout.TGPanel;
import com.touchgraph.graphlayout.interaction.HVScroll;
import com.touchgraph.graphlayout.interaction.LocalityScroll;
import com.touchgraph.graphlayout.interaction.RotateScroll;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The navigator's graph area: the TGPanel with its scrolls, the background popup, and the
 * LazyNavigateUI that handles the mouse on it.
 */
public class NavigatePanel extends JPanel {
	public static final Cursor HOUR_GLASS = new Cursor(Cursor.WAIT_CURSOR);
	public static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
	/**
	 * Font of expanded and found nodes; OntoNavigator sets it from the font size field.
	 */
	public static Font LARGE_EMPH_FONT = new Font("Lucinda", Font.BOLD, 20);

	/**
	 * Opened on the background; its item moves the clicked point to the centre.
	 */
	JPopupMenu glPopup;
	private int popupX, popupY;

	private TGPanel tgPanel;
	private HVScroll hvScroll;
	private RotateScroll rotateScroll;
	private LocalityScroll localityScroll;
	private LazyNavigateUI navigateUI;

	public NavigatePanel(JFrame frame) {
		super(new BorderLayout());
		tgPanel = new TGPanel();
		hvScroll = new HVScroll(tgPanel);
		rotateScroll = new RotateScroll(tgPanel);
		localityScroll = new LocalityScroll(tgPanel);
		// Overridden so the popup records where it was opened; "Center here" needs that point
		// after the menu has closed.
		glPopup = new JPopupMenu() {
			public void show(Component invoker, int x, int y) {
				popupX = x;
				popupY = y;
				super.show(invoker, x, y);
			}
		};
		JMenuItem center = new JMenuItem("Center here");
		center.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Moves the clicked point to the panel's centre, e.g. an 800×600 panel clicked at
				// (100, 100) shifts by (300, 200).
				tgPanel.shift(tgPanel.getWidth() / 2 - popupX, tgPanel.getHeight() / 2 - popupY);
			}
		});
		glPopup.add(center);
		add(tgPanel, BorderLayout.CENTER);
		// Built last: it gets this panel while the constructor is still running, so tgPanel and
		// glPopup must already be set.
		navigateUI = new LazyNavigateUI(this, frame);
		navigateUI.activate();
	}

	public TGPanel getTGPanel() {
		return tgPanel;
	}

	public HVScroll getHVScroll() {
		return hvScroll;
	}

	public RotateScroll getRotateScroll() {
		return rotateScroll;
	}

	public LocalityScroll getLocalityScroll() {
		return localityScroll;
	}

	public LazyNavigateUI getNavigateUI() {
		return navigateUI;
	}

	/**
	 * All three updaters return the same shared DUMMY instance.
	 */
	public Updater getRemoveUpdater() {
		return DummyUpdater.DUMMY;
	}

	public Updater getLazyExpandUpdater() {
		return DummyUpdater.DUMMY;
	}

	public Updater getSelectUpdater() {
		return DummyUpdater.DUMMY;
	}

	/**
	 * Puts the node on the graph; a node whose id is shown already is reported and left out.
	 */
	public void addNode(Node node) {
		// The exception is only printed to System.err and never reaches the caller.
		try {
			tgPanel.addNode(node);
		} catch (TGException e) {
			System.err.println(e);
		}
	}
}
