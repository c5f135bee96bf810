package org.sellelia.dbs.ontoserver;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class RelationPath extends Vector implements Serializable
{ 
	/**
	 * This returns this, so add calls can be chained.
	 */
	public RelationPath add(Relation r)
	{
	  super.add(r);
	  return this;
  }

	/**
	 * It sums the similarity of the relations before the first one whose source is endPoint. With
	 * no such relation, it sums the whole path. For example, similarities 0.5 and 0.3 before the
	 * match give 0.8.
	 */
	public float getPathSimilarity(Concept endPoint)
	{
		float f = 0;
		int i = 0;
		for (Enumeration e = elements(); e.hasMoreElements();)
		{
			Relation r = (Relation) e.nextElement();
			if (r.sourceConceptId.equals(endPoint.conceptId))
			{
				break;
			}
			else
			{
				f += r.similarity;
				i++;
			}
		}
		return (i > 0) ? f : 0f; 
	}

  /**
   * Counts the relations before the one starting at the given concept
   * 
   * @param endPoint
   * @return the number of relations
   */
	public int getPathLength(Concept endPoint)
	{
		// This returns the full size when no relation starts at endPoint.
		int i = 0;
		
		for (Enumeration e = elements(); e.hasMoreElements();)
		{
			Relation r = (Relation) e.nextElement();
			if (r.sourceConceptId.equals(endPoint.conceptId))
			{
				break; 
			}
			i++;
		}
		return i; 
	}


	/**
	 * Returns the size of the path
	 * 
	 * @return the numbers of relations
	 */
	public int getLength()
	{
		return size();
	} 

	/**
	 * Truncates the path to its first relation
	 */
	public void reset()
	{
		// An empty path stays empty.
		if (size() > 1)
			setSize(1);
	}


	public RelationPath concat(RelationPath p)
	{
		// p is appended without copying, so the relation objects are shared between the two paths.
		for (Enumeration e = p.elements(); e.hasMoreElements();)
			add(e.nextElement());
		return this;
	}

}
