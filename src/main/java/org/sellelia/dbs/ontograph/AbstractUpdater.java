package org.sellelia.dbs.ontograph;

import java.util.Collection;
import java.util.Iterator;

public abstract class AbstractUpdater implements Updater {

	/**
	 * init runs before the walk and exit after it, and both are no-ops unless a subclass overrides
	 * them.
	 */
	public void update(AbstractLazyNode start) {
		init();
		AbstractLazyNode root=getRoot(start);
		visitTree(root);
		exit();
	}

	public AbstractLazyNode getRoot(AbstractLazyNode start) {
		AbstractLazyNode pointer=start;
		// Climbs only while the father still lists this node as a child, so a node detached from
		// its father counts as its own root.
		while (pointer.getFather()!=null && pointer.getFather().getChildren().contains(pointer))
		  pointer=pointer.getFather();
		  
		return pointer;
	}
	
	/**
	 * Depth-first pre-order walk; a node whose children are null is a leaf. A child reused from
	 * another node keeps that father and is not walked here, so a cycle of reused nodes ends.
	 */
	public void visitTree(AbstractLazyNode root){
	    visit(root);
	    Collection children=root.getChildren();
	    if (children!=null){
	   		Iterator it=children.iterator();
	   	    while(it.hasNext()){
	    		AbstractLazyNode child=(AbstractLazyNode) it.next();
	    		if (child.getFather()==root) visitTree(child);
	    	}
	    }
	  }

	public abstract void visit(AbstractLazyNode root);
	public void init(){};
	public void exit(){};
}
