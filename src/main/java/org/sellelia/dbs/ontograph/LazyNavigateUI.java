/*
 * Mouse and popup-menu handling for a TouchGraph panel whose nodes are expanded lazily. A left
 * click selects a node, asks it once for its children, adds them and their edges to the panel and
 * runs the panel's expand updater, while a left press drags either one node or the whole graph.
 * Right-button releases open a node, edge or background menu. Their actions expand, collapse,
 * remove a subtree, re-root a node, browse it or detach an edge, and they edit the nodes' father
 * and child links along with the panel. The handlers cast panel nodes to AbstractLazyNode, so
 * every node shown is expected to be one.
 */
package org.sellelia.dbs.ontograph;

import com.touchgraph.graphlayout.Edge;
import com.touchgraph.graphlayout.Node;
import com.touchgraph.graphlayout.TGException;
import com.touchgraph.graphlayout.TGPanel;
import com.touchgraph.graphlayout.interaction.DragNodeUI;
import com.touchgraph.graphlayout.interaction.LocalityScroll;
import com.touchgraph.graphlayout.interaction.TGAbstractClickUI;
import com.touchgraph.graphlayout.interaction.TGAbstractDragUI;
import com.touchgraph.graphlayout.interaction.TGUserInterface;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class LazyNavigateUI extends TGUserInterface
    {
        NavigatePanel glPanel;
        TGPanel tgPanel;
        Container mainFrame;
        GLNavigateMouseListener ml;
        TGAbstractDragUI hvDragUI,rotateDragUI;
        TGAbstractClickUI hvScrollToCenterUI;
        DragNodeUI dragNodeUI;
        LocalityScroll localityScroll;
        /**
         * Set on each popup release and read by the menu actions when they fire, so an action
         * works on whatever was under the cursor when its menu opened.
         */
        JPopupMenu nodePopup,edgePopup;
        Node popupNode;
        Edge popupEdge;

      /**
       * The scroll controls of the given panel must already exist, since their drag behaviours are
       * fetched here; both popups are built once and reused.
       */
      public LazyNavigateUI(NavigatePanel glp, Container main)
        {
            glPanel = glp;
            tgPanel = glPanel.getTGPanel();
            mainFrame = main;
            localityScroll = glPanel.getLocalityScroll();
            hvDragUI = glPanel.getHVScroll().getHVDragUI();
            rotateDragUI = glPanel.getRotateScroll().getRotateDragUI();
            hvScrollToCenterUI = glPanel.getHVScroll().getHVScrollToCenterUI();
            // Node dragging gets its own behaviour bound to the TGPanel, unlike the scroll drags
            // taken from the panel's controls.
            dragNodeUI = new DragNodeUI(tgPanel);

            
            // Created once here but only attached to the panel by activate; deactivate removes
            // this same instance.
            ml = new GLNavigateMouseListener(this);
            setUpNodePopup();
            setUpEdgePopup();
        }

        @Override
        public void activate()
        {
        	tgPanel.addMouseListener(ml);
        }

        @Override
        public void deactivate()
        {
        	tgPanel.removeMouseListener(ml);
        }

      /**
       * Removes only this node from the panel, not its subtree, and leaves its father's child set
       * unchanged; the remove updater then starts from this node.
       */
      public void removeNode(AbstractLazyNode node) {
        tgPanel.deleteNode(node);
        glPanel.getRemoveUpdater().update(node);
      }      

      /**
       * Does nothing for a node that reports itself expanded, so repeat clicks query nothing
       * again. Each child is added to the panel and, unless an edge from this node already exists,
       * joined by an edge labelled with its relation type. Link numbers count only new edges: with
       * three children where the second already had an edge, the first gets 0 and the third gets
       * 1.
       */
      public void lazyExpand(AbstractLazyNode node){
        if (!node.isExpanded()){
          // Hourglass shows while the node fetches its children.
          mainFrame.setCursor(NavigatePanel.HOUR_GLASS);
          Set expansion=node.expand();
          Iterator it=expansion.iterator();
          int i=0;
          while (it.hasNext()){
            AbstractLazyNode current=(AbstractLazyNode) it.next();
            // A child the panel refuses is printed and gets no edge; the remaining children are
            // still added.
            try {
              tgPanel.addNode(current);
              if (tgPanel.findEdge(node,current)==null){
              	Edge e=tgPanel.addEdge(node,current,Edge.DEFAULT_LENGTH, current.getRelationType());
              	e.setLinkNum(i++);
              }
            }
            catch (TGException err){
              System.err.println(err);
            }
          }
          // Gives the edge from the father -1, which sets it apart from the numbers 0 and up just
          // given to the new child edges.
          if (node.getFather()!=null){
          	Edge e=tgPanel.findEdge(node.getFather(),node);
          	if (e!=null)
          	  e.setLinkNum(-1);
          }
          // The text colour setter is static, so it applies to all nodes; this node then gets type
          // 3 and the large emphasised font.
          Node.setNodeTextColor(Color.black);
          node.setType(3);
          node.setFont(NavigatePanel.LARGE_EMPH_FONT);
          // Runs after the panel holds the new nodes and edges, so the updater works on the grown
          // graph.
          glPanel.getLazyExpandUpdater().update(node);
          tgPanel.setLocale(tgPanel.getLocale());
          mainFrame.setCursor(NavigatePanel.DEFAULT_CURSOR);
        }
      }

      /**
       * Removes the whole subtree, children before parents, and runs the remove updater for each
       * node; the father's child set is left unchanged. A child reused from another node keeps
       * that father and is not part of this subtree, so a cycle of reused nodes ends here.
       */
      protected void deleteDepend(AbstractLazyNode node) {
        // Null or empty children mean a leaf, and only the node itself is deleted.
        Set children=node.getChildren();
        if (children!=null && !children.isEmpty()){
          Iterator it=children.iterator();
          while (it.hasNext()) {
            AbstractLazyNode child=(AbstractLazyNode) it.next();
            if (child.getFather()==node) deleteDepend(child);
          }
        }
        tgPanel.deleteNode(node);
        glPanel.getRemoveUpdater().update(node);
      }
      
      /**
       * The cast assumes the node is an AbstractLazyNode; the select updater starts from it once
       * the panel has marked it selected.
       */
      protected void setSelect(Node node){
        tgPanel.setSelect(node);
        glPanel.getSelectUpdater().update((AbstractLazyNode)node);
      }

        // Register mouse events in graph pane
        static
    class GLNavigateMouseListener extends MouseAdapter
        {
        /**
         * As a static nested class it reaches the outer UI's panel, drag behaviours and popup
         * fields only through this reference.
         */
        final LazyNavigateUI ui;
			GLNavigateMouseListener(final LazyNavigateUI ui) { this.ui=ui;}
            public void mousePressed(MouseEvent e)
            {
            	final Node mouseOverN = ui.tgPanel.getMouseOverN();
                // Exact equality with BUTTON1_MASK means a left press with Shift, Ctrl or another
                // button held starts no drag.
                if (e.getModifiers() == MouseEvent.BUTTON1_MASK)
                {
                    if (mouseOverN == null)
                    {
                        // If nothing is moused over, drag the whole graph
                        ui.hvDragUI.activate(e);
                    }
                    else
                    {
                        ui.dragNodeUI.activate(e);

                    }
                }
            }

            @Override
            public void mouseClicked(MouseEvent e)
            {
                final AbstractLazyNode mouseOverN = (AbstractLazyNode) ui.tgPanel.getMouseOverN();
                if (e.getModifiers() == MouseEvent.BUTTON1_MASK && mouseOverN != null)
                {
                  // Selects first, then fetches children once, then has the panel expand the node
                  // so the children show; the Expand menu action uses the same order.
                  ui.setSelect(mouseOverN);
                  ui.lazyExpand(mouseOverN);
                  ui.tgPanel.expandNode(mouseOverN);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                // Popups are opened on release, of the right button too, since some platforms
                // fire the popup trigger on press.
                if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)
                {
                	ui.popupNode = ui.tgPanel.getMouseOverN();
                	ui.popupEdge = ui.tgPanel.getMouseOverE();
                    // A node under the cursor wins over an edge; with neither, the background menu
                    // opens.
                    if (ui.popupNode != null){
                    	// Keeps the node highlighted while the menu is open; the menu's hide
                    	// listener turns this off again.
                    	ui.tgPanel.setMaintainMouseOver(true);
                    	ui.nodePopup.show(e.getComponent(), e.getX(), e.getY());
                    }
                    else if (ui.popupEdge != null){
                    	ui.tgPanel.setMaintainMouseOver(true);
                    	ui.edgePopup.show(e.getComponent(), e.getX(), e.getY());                    	
                    }
                    else {
                        // The background menu belongs to the enclosing panel, and mouse-over
                        // tracking is left as it is.
                        ui.glPanel.glPopup.show(e.getComponent(), e.getX(), e.getY());                    	
                    }
                }
            }

        }

		/**
		 * Builds the node menu once, and its listeners read popupNode when they fire.
		 */
		private void setUpNodePopup()
		{
			nodePopup = new JPopupMenu();
			JMenuItem menuItem;

			menuItem = new JMenuItem("Expand");
			ActionListener expandAction = new ActionListener()	{
				public void actionPerformed(ActionEvent e){
					if (popupNode != null){
						setSelect(popupNode);
						lazyExpand((AbstractLazyNode)popupNode);
						tgPanel.expandNode(popupNode);
					}
				};
			};
			menuItem.addActionListener(expandAction);
			nodePopup.add(menuItem);
			
			
			menuItem = new JMenuItem("Collapse");
			ActionListener collapseAction = new ActionListener()	{
				public void actionPerformed(ActionEvent e){
					if (popupNode != null){
						setSelect(popupNode);
						// Children and expansion state are left untouched here, so a later Expand
						// only asks the panel to show the node's children again and does not
						// query.
						tgPanel.collapseNode(popupNode);
					}
				};
			};
			menuItem.addActionListener(collapseAction);
			nodePopup.add(menuItem);
			
			menuItem = new JMenuItem("Remove");
			ActionListener removeAction = new ActionListener()	{
				public void actionPerformed(ActionEvent e){
					if (popupNode != null){
						setSelect(popupNode);
						// The subtree goes first; then the node leaves its father's child set, so
						// an updater walk from the root no longer reaches it.
						deleteDepend((AbstractLazyNode)popupNode);
						AbstractLazyNode father=((AbstractLazyNode)popupNode).getFather();
						if (father!=null){
						  father.getChildren().remove(popupNode);
						}
					}
				};
			};
			menuItem.addActionListener(removeAction);
			nodePopup.add(menuItem);
			
			menuItem = new JMenuItem("Split and Focus");
			ActionListener splitAndFocusAction = new ActionListener()	{
				public void actionPerformed(ActionEvent e){
					if (popupNode != null){
					    // Cuts the tie to the father on the panel and in the father's child set
					    // first, making the node a root; deleteDepend then takes its old subtree
					    // and the node itself off the panel.
					    if (((AbstractLazyNode)popupNode).getFather()!=null) {
					      tgPanel.deleteEdge(((AbstractLazyNode)popupNode).getFather(),(AbstractLazyNode)popupNode);
					      ((AbstractLazyNode)popupNode).getFather().getChildren().remove(popupNode);
					    }
					    deleteDepend((AbstractLazyNode)popupNode);
					    ((AbstractLazyNode)popupNode).focus();
					    popupNode.setFont(NavigatePanel.LARGE_EMPH_FONT);
					    try {
					      // Added again because deleteDepend removed the node itself.
					      tgPanel.addNode(popupNode);
					  	}
					    catch (TGException err){
					      System.err.println(err);
					  	}
					    lazyExpand((AbstractLazyNode)popupNode);
						tgPanel.expandNode(popupNode);
					}
				}
			};
			menuItem.addActionListener(splitAndFocusAction);
			nodePopup.add(menuItem);	
			
			menuItem = new JMenuItem("Browse");
			ActionListener browseAction = new ActionListener()	{
				public void actionPerformed(ActionEvent e){
					if (popupNode != null){
						((AbstractLazyNode)popupNode).browse();
					}
				}
			};
			menuItem.addActionListener(browseAction);
			nodePopup.add(menuItem);	

			// Fires on any hide, after an action or a cancel, and releases and clears the
			// mouse-over kept since the right click.
			nodePopup.addPopupMenuListener(
					new PopupMenuListener() {
	                	    public void popupMenuCanceled(PopupMenuEvent e){}
	                	    public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
	                	    	tgPanel.setMaintainMouseOver(false);
	                	    	tgPanel.setMouseOverN(null);
	                	    	tgPanel.repaint();
	                	    }
	                	    public void popupMenuWillBecomeVisible(PopupMenuEvent e){}
	                	});

		}

		/**
		 * Edge menu with a single Detach action; its hide listener clears the edge mouse-over the
		 * way the node menu clears the node one.
		 */
		private void setUpEdgePopup()
		{
			edgePopup = new JPopupMenu();
			JMenuItem menuItem;
			menuItem = new JMenuItem("Detach");

			ActionListener detachAction = new ActionListener()	{
				public void actionPerformed(ActionEvent e){
					if (popupEdge != null){
						// Removes the edge and takes the target out of the source's child set, but
						// the target stays on the panel with its father field;
						// AbstractUpdater.getRoot stops at a node that its father no longer lists,
						// so the target then counts as a root.
						tgPanel.deleteEdge(popupEdge);
						((AbstractLazyNode)popupEdge.from).getChildren().remove(popupEdge.to);
					}
				}; 
			};
			menuItem.addActionListener(detachAction);
			edgePopup.add(menuItem);

			edgePopup.addPopupMenuListener(
					new PopupMenuListener() {
	                	    public void popupMenuCanceled(PopupMenuEvent e){}
	                	    public void popupMenuWillBecomeInvisible(PopupMenuEvent e){
	                	    	tgPanel.setMaintainMouseOver(false);
	                	    	tgPanel.setMouseOverE(null);
	                	    	tgPanel.repaint();
	                	    }
	                	    public void popupMenuWillBecomeVisible(PopupMenuEvent e){}
	                	});
		}
     
    }
