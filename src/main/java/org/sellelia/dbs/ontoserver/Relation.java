/*
 * Typed edge from a source to a target concept, with a similarity starting at 0.
 */
package org.sellelia.dbs.ontoserver;

import java.io.Serializable;

/**
 * Edge connecting two concepts
 */
public class Relation implements Serializable
{
	public int relationType;

	public String sourceConceptId;

	public String targetConceptId;
	
	public float similarity = 0;

	public Property[] relationProperties;
}
