package org.sellelia.dbs.ontoserver;

public class OntologyDescriptor {
	
	/**
	 * None of these fields is private. OntologyServerImpl in the same package fills them in
	 * directly from database columns.
	 */
	String URI = null; // Where the ontology is located (e.g. IP)
	String ID = null; // The unique ID of this ontology
	String[] Descriptors = null; // Descriptive keywords for this ontology
	
	boolean supportsFindByName = false; // finds concepts by name
	boolean supportsFindByConcept = false;// finds related concepts (e.g. hypernyms) to the given concept
	boolean supportsConceptSimilarity = false; // finds similarity between two given concepts
	boolean supportsInstanceSimilarity = false; // finds similarity between two given concept instances 
	boolean supportsFindSubConcept = false; // find sub-(- specialization,instance) concepts
	boolean supportsFindSuperConcept = false; // find super- (e.g. instance-of) concepts
	boolean supportsFindSimilarConcepts = false; // finds synonyms

}
