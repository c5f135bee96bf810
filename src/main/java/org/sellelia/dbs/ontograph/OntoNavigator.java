/*
 * Builds a search window over a database-backed ontology. Concepts found by name become graph
 * nodes that expand, on demand, into nodes for every related concept the ontology returns for each
 * relation type. A static table keyed by concept id holds every node made so far, so a concept
 * reached twice shares one node. Search hits replace any node already shown for their concept, and
 * the CLEAR button empties the table. A node can also write its concept's description, gloss and
 * relations to an HTML temp file and show it in a window.
 */
package org.sellelia.dbs.ontograph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.sellelia.dbs.ontoserver.Concept;
import org.sellelia.dbs.ontoserver.RelatedConcept;
import org.sellelia.dbs.ontoserver.db.ConnectionProperties;
import org.sellelia.dbs.ontoserver.db.DatabaseBackedOntology;

/**
 * OntoNavigator
 * 
 * Graph browser for a database backed ontology.
 */
public class OntoNavigator {
	private List words;
	/**
	 * Scores print in US format with at most three decimals, e.g. 0.87654 becomes 0.877 and 1.0
	 * becomes 1.
	 */
	private static NumberFormat nf=NumberFormat.getInstance(Locale.US);
	static {
		nf.setMaximumFractionDigits(3);
	}
	/**
	 * Static table from concept id to the one node made for it, shared by all SearchNodes and by
	 * every OntoNavigator; each setUp replaces it with an empty table.
	 */
	private static Hashtable nodes;
	private DatabaseBackedOntology ontology;
	private NavigatePanel panel;
	private String tempFileLocation;

	private static Logger logger = Logger.getLogger("org.unisb.dbs.agirdm.htmlanalz.tabledetec");

	public OntoNavigator(DatabaseBackedOntology anOnto,JFrame mainFrame) {
		setUp(anOnto,mainFrame);
	}

	/**
	 * Makes a node with no father, labelled as given; it is neither registered in the table nor
	 * put on the panel.
	 */
	public SearchNode getStart(Concept initial,String label) {
		SearchNode start = new SearchNode(this,initial,label);
		return start;
	}

	/**
	 * Shows a search hit as a root node: styled, registered under its concept id, expanded and
	 * then added to the panel.
	 */
	public SearchNode addNode(Concept initial,String label) {
		final SearchNode added = getStart(initial, label);
		added.setFont(NavigatePanel.LARGE_EMPH_FONT);
		added.setType(2);
		added.setTextColor(Color.BLACK);
		// A search hit for a concept that is already shown replaces its node on the panel.
		final SearchNode shown = (SearchNode) nodes.get(initial.conceptId);
		if (shown != null)
			panel.getNavigateUI().removeNode(shown);
		// Registered before expanding, so any later expansion that reaches this concept, this
		// node's own included, reuses this node.
		nodes.put(initial.conceptId, added);
		// Expanded before panel.addNode, so its children and their edges are already in the panel
		// when the node itself is added.
		panel.getNavigateUI().lazyExpand(added);
	    panel.addNode(added);
	    return added;
	  }
	
	/**
	 * Edge label built from the relation name and the score, e.g. similarity 0.5 gives " [0.5]"
	 * after the name.
	 */
	static String relationLabel(RelatedConcept aRelatedConcept) {
		// relationType indexes RELATION_NAMES, so it must lie between 0 and its length minus one.
		return DatabaseBackedOntology.RELATION_NAMES[aRelatedConcept.relation.relationType]+" ["+nf.format(aRelatedConcept.relation.similarity)+"]";
	}

	/**
	 * @param tempFileLocation The tempFileLocation to set.
	 */
	public void setTempFileLocation(String tempFileLocation) {
		this.tempFileLocation = tempFileLocation;
	}
	/**
	 * @return Returns the tempFileLocation.
	 */
	public String getTempFileLocation() {
		return tempFileLocation;
	}

	/**
	 * Needs user, password, host and sid in that order; with fewer than four arguments it prints
	 * the usage and exits with status 0.
	 */
	public static void main(String[] args) {
		if (args.length<4){
			System.err.println("USE: user password host sid");
			System.exit(0);
		}
		try {
			final ConnectionProperties cp=new ConnectionProperties(args[0],args[1],args[2],args[3]);
			final DatabaseBackedOntology client = new DatabaseBackedOntology(cp);

			JFrame frame = new JFrame("OntoNavigator");
			final java.awt.Cursor handCursor = new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR);
			frame.setCursor(handCursor);
			final OntoNavigator navigate = new OntoNavigator(client, frame);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			});

			final JPanel jPanel=new JPanel();
			JButton jButton=new JButton("CLEAR");
			final JLabel jLabel=new JLabel("SEARCH ONTOLOGY:");
			JTextField jField=new JTextField(18);
			JLabel jFontLabel=new JLabel("  FONT SiZE:");
			final JTextField jFontField=new JTextField(2);
			
			// Removes every registered node from the panel and from the table, then empties the
			// search field; nodes made by expansion are registered too, so they go as well.
			jButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					final Enumeration enumeration = nodes.elements();
					while (enumeration.hasMoreElements()) {
						final SearchNode node =(SearchNode)enumeration.nextElement();
						navigate.getPanel().getNavigateUI().removeNode(node);
						nodes.remove(node.getConcept().conceptId);
					}
					jField.setText("");
				}

			});
			
			jField.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent e) {
					// The font size is read before searching, so the nodes this search makes get
					// it; a non-number such as abc falls back to size 20 and resets the field.
					if (e.getKeyCode() == KeyEvent.VK_ENTER){
						try {
							NavigatePanel.LARGE_EMPH_FONT=new Font("Lucinda",Font.BOLD,Integer.parseInt(jFontField.getText()));
						}
						catch (Exception ex){
							NavigatePanel.LARGE_EMPH_FONT=new Font("Lucinda",Font.BOLD,20);
							jFontField.setText("20");
						}
						// A null result ends the search silently; otherwise each hit is added in
						// order, replacing any node already shown for the same concept.
						final Concept[] concepts = client.findConceptByName(jField.getText());
						if (concepts==null) return;
						for (int i = 0; i < concepts.length; i++) {
							navigate.addNode(concepts[i], concepts[i].toDescription());
						}
					}
				}
			});
			
			// Starts at 20, the same size the parse fallback uses.
			jFontField.setText("20");
			
			jPanel.add(jLabel);
			jPanel.add(jField);
			jPanel.add(jFontLabel);
			jPanel.add(jFontField);
			jPanel.add(jButton);
			
			frame.getContentPane().setLayout(new BorderLayout());
			frame.getContentPane().add(navigate.getPanel(), BorderLayout.CENTER);
			frame.getContentPane().add(jPanel, BorderLayout.SOUTH);
			frame.setSize(800, 600);
			frame.setVisible(true);

		} catch (Exception e) {
			// Any failure before setVisible, such as one from the ontology constructor, is printed
			// and no window is shown.
			e.printStackTrace();
		}
	}

	/**
	 * @param panel The panel to set.
	 */
	public void setPanel(NavigatePanel panel) {
		this.panel = panel;
	}

	/**
	 * @return Returns the panel.
	 */
	public NavigatePanel getPanel() {
		return panel;
	}

	/**
	 * Resets the shared node table, so a second navigator forgets the nodes of the first; the page
	 * path is tmp.html in the directory named by java.io.tmpdir.
	 */
	protected void setUp(DatabaseBackedOntology anOnto,JFrame mainFrame) {
		words = new ArrayList();
		nodes = new Hashtable();
		panel = new NavigatePanel(mainFrame);
		panel.setVisible(true);
		setOntology(anOnto);
		setTempFileLocation(new File(System.getProperty("java.io.tmpdir"), "tmp.html").getPath());
	}

	/**
	 * Node for one concept; its graph id is the concept id and so matches its key in the node
	 * table, and cloud keeps the related concepts found by its last expand that found any.
	 */
	public static class SearchNode extends AbstractLazyNode {
		boolean focused;
		private List cloud;
		/**
		 * Non-null once expand has run, even when empty; focus sets it back to null.
		 */
		private Set expansion;
		private Concept concept;
		private RelatedConcept relatedConcept;
		
		final OntoNavigator navigator; 
		/**
		 * Built from a relation hit; the caller sets father and relation type, as expand does.
		 */
		public SearchNode(final OntoNavigator navigator, final RelatedConcept rConcept) {
			super(rConcept.concept.conceptId, rConcept.concept.toDescription());
			this.navigator=navigator;
			focused = false;
			setRelatedConcept(rConcept);
		}

		public SearchNode(final OntoNavigator navigator, final Concept aConcept) {
			super(aConcept.conceptId, aConcept.toDescription());
			this.navigator=navigator;
			focused = false;
			setConcept(aConcept);
		}
		
		public SearchNode(final OntoNavigator navigator, final Concept aConcept, final String label) {
			super(aConcept.conceptId, label);
			this.navigator=navigator;
			focused = false;
			setConcept(aConcept);
		}

		/**
		 * The only constructor here that sets the father.
		 */
		public SearchNode(final OntoNavigator navigator, final Concept aConcept, final String label,final SearchNode father) {
			super(aConcept.conceptId, label);
			this.navigator=navigator; 
			focused = false;
			setConcept(aConcept);
			setFather(father);
		}
		
		/**
		 * @param cloud
		 *            The cloud to set.
		 */
		public void setCloud(final List cloud) {
			this.cloud = cloud;
		}

		/**
		 * @return Returns the cloud.
		 */
		public List getCloud() {
			return cloud;
		}

		/**
		 * returns true if this node is expanded
		 */
		public boolean isExpanded() {
			// A concept with no related concepts still counts as expanded after one expand, so it
			// is not queried again.
			if (expansion != null)
				return true;
			return false;
		}

		/**
		 * Replaces the base text with a fixed string; edge labels in lazyExpand come from
		 * getRelationType instead.
		 */
		public String getLabel(AbstractLazyNode child) {
			return "label";
		}
		
		/**
		 * Writes a page with the concept's words, its gloss and the related concepts its expansion
		 * found to the navigator's temp file, and shows that file in a window.
		 */
		public void browse(){
			final StringBuffer sb = new StringBuffer("<html><body><h2>").append(getConcept().toDescription()).append("</h2><p>");
			final String gloss = navigator.getOntology().getDescription(getConcept().conceptId);
			// A missing gloss gives an empty paragraph.
			sb.append(gloss == null ? "" : gloss).append("</p><ul>");
			// Before the first expand that finds relations, cloud is null and the list stays
			// empty.
			for (int i = 0; getCloud() != null && i < getCloud().size(); i++) {
				final RelatedConcept aRelatedConcept = (RelatedConcept) getCloud().get(i);
				sb.append("<li>").append(aRelatedConcept.concept.toDescription()).append(": ");
				sb.append(relationLabel(aRelatedConcept));
				sb.append("</li>");
			}
			sb.append("</ul></body></html>");
			try {
				// Every call rewrites the one temp file that all nodes of the navigator share.
				final File file = new File(navigator.getTempFileLocation());
				final FileWriter writer = new FileWriter(file);
				writer.write(sb.toString());
				writer.close();
				final JEditorPane page = new JEditorPane(file.toURI().toURL());
				page.setEditable(false);
				final JFrame frame = new JFrame(getConcept().toDescription());
				frame.getContentPane().add(new JScrollPane(page));
				frame.setSize(400, 300);
				frame.setVisible(true);
			} catch (IOException e) {
				// An I/O failure is printed and no window opens.
				e.printStackTrace();
			}
		}

		/**
		 * retrieves the children of this node
		 * 
		 * @return a set of AbstractLazyNodes that are children of this node
		 */
		public Set expand() {
			// Made anew on each call, which marks the node expanded even when no relation is
			// found.
			expansion = new HashSet();

			if (getConcept() != null) {
				final List relaConceptsList = new ArrayList();
				// query every relation type, the derived SIBLING included
				for (int i = 0; i < DatabaseBackedOntology.RELATION_NAMES.length; i++) {
					// Index i is the relation type, the same index relationLabel uses into
					// RELATION_NAMES; a null result for a type is skipped.
					final RelatedConcept[] relaConcepts = navigator.getOntology().findRelatedConcept(getConcept().conceptId, i);
					if (relaConcepts != null) relaConceptsList.addAll(Arrays.asList(relaConcepts));
				}
				// With no related concepts at all, cloud and children keep their old values and an
				// empty set is returned.
				if (relaConceptsList.size()!=0) {
					setCloud(relaConceptsList);
					for (int i = 0; i < getCloud().size(); i++) {
						final RelatedConcept aRelatedConcept = (RelatedConcept) getCloud().get(i);
						SearchNode next = null;
						// A concept already in the table reuses its node unchanged, with its first
						// father, label and relation type, so its edge label shows the relation it
						// was first reached by; the set holds it once even when several relations
						// reach it.
						if ((next = (SearchNode) nodes.get(aRelatedConcept.concept.conceptId)) == null) {
							next = new SearchNode(this.navigator, aRelatedConcept);
							// New nodes take this node as father, which deleteDepend and visitTree
							// check before walking into them.
							next.setFather(this);
							next.setFont(NavigatePanel.LARGE_EMPH_FONT);
							next.setType(2);
							next.setTextColor(Color.BLACK);
							next.setLabel(aRelatedConcept.concept.toDescription());
							next.setConcept(aRelatedConcept.concept);
							next.setRelationType(relationLabel(aRelatedConcept));
							nodes.put(aRelatedConcept.concept.conceptId,next);
						}
						expansion.add(next);
					}
					// Children and expansion are the same set, so the Remove and Detach actions
					// that delete from getChildren also shrink expansion.
					setChildren(expansion);
				}
			}
			return expansion;
		}

		/**
		 * Clears the father and the cached expansion, so the node is expanded again as a root.
		 */
		public boolean focus() {
			// Children are not cleared; the next expand builds a new set and replaces them.
			setFather(null);
			expansion = null;
			focused = true;
			return focused;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return getConcept().toString();
		}

		/**
		 * @return Returns the concept.
		 */
		public Concept getConcept() {
			return concept;
		}

		/**
		 * @param concept
		 *            The concept to set.
		 */
		public void setConcept(final Concept concept) {
			this.concept = concept;
		}

		/**
		 * @return Returns the relatedConcept.
		 */
		public RelatedConcept getRelatedConcept() {
			return relatedConcept;
		}

		/**
		 * @param relatedConcept
		 *            The relatedConcept to set.
		 */
		public void setRelatedConcept(final RelatedConcept relatedConcept) {
			this.relatedConcept = relatedConcept;
		}
	}

	/**
	 * @param ontology The ontology to set.
	 */
	public void setOntology(DatabaseBackedOntology ontology) {
		// The ontology is read through the navigator by every node's expand and browse.
		this.ontology = ontology;
	}
	/**
	 * @return Returns the ontology.
	 */
	public DatabaseBackedOntology getOntology() {
		return ontology;
	}
}
