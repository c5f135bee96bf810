/*
 * Concept reached through a relation, with the relation path leading to it.
 */
package org.sellelia.dbs.ontoserver;

import java.io.Serializable;

/**
 * Concept connected by edge
 */
public class RelatedConcept implements Serializable
{

	public Concept concept;
	public Relation relation;
	public RelationPath relationPath = new RelationPath();
	
	public String toString() 
	{
		// Needs concept, relation and descriptors non-null; for example id 42, type 1 and
		// descriptors {"auto","car"} give "42 (1) [auto, car]".
		String output = concept.conceptId+" ("+relation.relationType+") [";			
		for (int i = 0; i < concept.descriptors.length; i++)
		{		
			output += concept.descriptors[i];
			if (i < concept.descriptors.length - 1)
				output += ", ";			
		}
		output += "]";
		return output;
	}
}
