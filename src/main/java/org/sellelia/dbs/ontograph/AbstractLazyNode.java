package org.sellelia.dbs.ontograph;

import com.touchgraph.graphlayout.Node;

import java.util.Set;

/**
 * Graph node whose children are fetched on demand; the father and child links form the tree that
 * updaters walk, separate from the edges drawn on the panel.
 */
public abstract class AbstractLazyNode extends Node {
	String relationType = null;
	
	public AbstractLazyNode(String id, String label) {
		super(id, label);
	}
	
	/**
	 * returns true if this node is expanded
	 */
	public abstract boolean isExpanded();
	
	/**
	 * retrieves the children of this node
	 * 
	 * @return a set of AbstractLazyNodes that are children of this node
	 */
	public abstract Set expand();
	
	/**
	 * Shared by every subclass and never changed here.
	 */
	protected static long nodeCounter = 0;
	private Set children;
	private AbstractLazyNode father;

	public Set getChildren() {
		return children;
	}

	public void setChildren(Set childs) {
		this.children = childs;
	}

	public boolean focus(){
		return false;
	}
	
	public void browse(){
		
	}

	public AbstractLazyNode getFather() {
		return father;
	}

	public void setFather(AbstractLazyNode father) {
		this.father = father;
	}

	/**
	 * Edge label toward a child; this default ignores the child.
	 */
	public String getLabel(AbstractLazyNode child){
		return "associated with";
	}
	
	public void setRelationType(String string) {
		relationType = string;
	}

	public String getRelationType() {
		return relationType;
	}
}
