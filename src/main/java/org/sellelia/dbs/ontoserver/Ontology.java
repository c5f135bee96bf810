package org.sellelia.dbs.ontoserver;

/**
 * Interface definition for different types of ontologies.
 */
public interface Ontology
{

	/**
	 * Edge type codes are passed as edgetype to findRelatedConcept and stored in
	 * Relation.relationType. The values run from 0 to 18, and each must stay unique.
	 */
	final static int HYPERNYM_EDGE = 0;
	final static int HYPONYM_EDGE = 1;
	final static int PART_MERONYM_EDGE = 2;
	final static int PART_HOLONYM_EDGE = 3;

	final static int MEMBER_MERONYM_EDGE = 4;
	final static int MEMBER_HOLONYM_EDGE = 5;
	final static int SUBSTANCE_MERONYM_EDGE = 6;
	final static int SUBSTANCE_HOLONYM_EDGE = 7;

	final static int ANTONYM_EDGE = 8;
	final static int ENTAILMENT_EDGE = 9;
	final static int CAUSE_EDGE = 10;
	final static int VERB_GROUP_EDGE = 11;

	final static int ATTRIBUTE_EDGE = 12;
	final static int SEE_ALSO_EDGE = 13;
	final static int SIMILAR_TO_EDGE = 14;
	final static int PARTICIPLE_OF_EDGE = 15;

	final static int PERTAINYM_EDGE = 16;
	final static int DERIVED_EDGE = 17;
	final static int SIBLING_EDGE = 18;

	/**
	 * Returns the domain of the ontology
	 * 
	 * @return the domain name of the ontology
	 * 
	 */
	public String getDomain();

	/**
	 * Returns the id, POS, and description of all available concepts for a
	 * given string
	 * 
	 * @param term
	 *            the word or word phrase
	 * @return an array of the concepts found for input string
	 * 
	 */
	public Concept[] findConceptByName(String term);

	/**
	 * Returns the concept for a given id
	 * 
	 * @param id
	 *            the id of the concept
	 * @return the concept
	 * 
	 */
	public Concept findConceptById(String id);

	/**
	 * Finds the concept using the "instanceOf" edge type
	 * 
	 * @param term
	 *            the word or word phrase
	 * @return the concept(s)
	 */
	public Concept[] findConceptByInstance(String term);

	/**
	 * Returns the path to a any concept related by the specified relationship
	 * type
	 * 
	 * @param source
	 *            the start point
	 * @param edgetype
	 *            the relationship type
	 * @return the path/concept
	 * 
	 */
	public RelatedConcept[] findRelatedConcept(String source, int edgetype);

	/**
	 * Returns a description of the concept with definitions of all senses
	 * 
	 * @param id
	 *            the id/key of the concept
	 * @return the description
	 * 
	 */
	public String getDescription(String id);

	/**
	 * These insert operations have no documented contract here. OntologyEJBClient implements every
	 * one of them by throwing UnsupportedOperationException.
	 */
	public String insertConcept(Concept c);

	public String insertRelation(Relation r);

	public String insertRelatedConcept(RelatedConcept r);

	public String insertInstance(String f, Concept r);

	/**
	 * Returns the "singleness" similarity of two concepts (dice coefficient)
	 * 
	 * @param object1
	 *            the first concept
	 * @param object2
	 *            the second concept
	 * @return the similarity
	 * 
	 */
	public float getDiceSimilarityById(String object1, String object2);

	/**
	 * Returns the conceptual similarity of two concepts
	 * 
	 * @param object1
	 *            the first concept
	 * @param object2
	 *            the second concept
	 * @return the similarity
	 * 
	 */
	public float getConceptSimilarityById(String object1, String object2);

	/**
	 * Returns the best concept (best sense) match for the synsets of two words
	 * 
	 * @param object1
	 *            the first word
	 * @param object2
	 *            the second word
	 * @return the similarity
	 * 
	 */
	public float getConceptSimilarityByTerm(String object1, String object2);

	/**
	 * Returns the similarity of two instances
	 * 
	 * @param object1
	 *            the first instance
	 * @param object2
	 *            the second instance
	 * @param process
	 *            the process to use
	 * @return the similarity
	 * 
	 */
	public float getInstanceSimilarity(String object1, String object2,
			String process);

	/**
	 * Returns the environment concepts surrounding a concept
	 * 
	 * @param conceptId
	 *            the id/key of the concept
	 * @return the environment
	 * 
	 */
	public String[] getEnvironmentById(String conceptId);

	/**
	 * Disambiguates a Concept based on available environment
	 * 
	 * @param ambiguousConcepts
	 *            the candidate concepts
	 * @param context
	 *            the surrounding words/environment
	 * @return the disambiguated Concept
	 */
	public Concept disambiguateConcepts(Concept[] ambiguousConcepts,String[] context);
	
	/**
	 * Finds the best matching related concept for a word within an environment
	 * 
	 * @param word
	 * @param environment
	 * @return the best match
	 */
	public RelatedConcept findBestMatch(String word,String[] environment);

	/**
	 * Sets the search depth for concept retrieval
	 * 
	 * @param depth
	 *            the depth
	 * 
	 */
	public void setLookupDepth(int depth);

	/**
	 * Sets the depth for the context/environment retrieval
	 * 
	 * @param depth
	 *            the depth
	 * 
	 */
	public void setEnvironmentDepth(int depth);

	/**
	 * Sets word stemming for findConceptByName(String term)
	 * 
	 * @param t
	 *            use word stemming (true) or not (false)
	 * 
	 */
	public void useStems(boolean t);

}
