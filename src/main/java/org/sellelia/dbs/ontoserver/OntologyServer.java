package org.sellelia.dbs.ontoserver;

/**
 * This interface defines the function to receive descriptions for
 * a range of ontologies, depending on the received query
 */
public interface OntologyServer {

	/**
	 * The query q is matched as a substring against ontology names and descriptors.
	 */
	public OntologyDescriptor[] findOntology(String q);
	
}
