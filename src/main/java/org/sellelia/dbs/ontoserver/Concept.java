package org.sellelia.dbs.ontoserver;

import java.io.Serializable;

/**
 * The element that represents the abstract concept in ontologies.
 */
public class Concept implements Serializable
{

	/**
	 * The ID of the concept.
	 */
	public String conceptId = null;

	/**
	 * The part-of-speech that the concept represents.
	 */
	public String POS = null;

	/**
	 * A frequency count associated with the concept.
	 */
	public int df = 0;

    /**
     * A collection of descriptive strings that characterize the concept.
     */
	public String[] descriptors = null;
	
	/**
	 * An array of the concept's associated properties
	 */
	public Property[] conceptProperties = null;

	/**
	 * The object's &quot;standard&quot; string representation<br>
	 * Format: conceptId POS &quot;[&quot; descriptors... &quot;]&quot;
	 * 
	 * @return the string representation
	 */
	public String toString()
	{
		// Both conceptId and POS are concatenated as they are, so a null value prints as the text
		// "null" and does not throw.
		String output = conceptId+" "+POS+" [";
		output += toDescription();
		output += "]";		
		return output;
	}

	/**
	 * Returns the descriptors of the 
	 * concept.
	 * @return the descriptors
	 */
	public String[] getDescriptors()
	{
		return descriptors;
	}

	/**
	 * A character string listing the descriptors of the concept.
	 * 
	 * @return the descriptors separated by &quot;, &quot;
	 */
	 public String toDescription()
	{
			String output = "";
			// The descriptors must be non-null, or this throws a NullPointerException. An empty
			// array gives "". For example, {"car", "auto"} gives "car, auto" with no trailing
			// separator.
			for (int i = 0; i < descriptors.length; i++)
			{
				output += descriptors[i];
				if (i < descriptors.length - 1)
					output += ", ";
			}
			return output;
		}
}
