/*
 * Remote interface of the ontology session bean. Each method mirrors an OntologyBean method and
 * declares RemoteException, which is how call failures reach the client. Callers run init first,
 * as the client constructor does.
 */
package org.sellelia.dbs.ontoserver;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import org.sellelia.dbs.ontoserver.db.ConnectionProperties;

public interface OntologyObject extends EJBObject
{
	/**
	 * The connection properties are sent to the server and used only if the shared ontology is not
	 * yet built.
	 */
	public void init(ConnectionProperties cp) throws RemoteException;
	 
    public Concept findConceptById(String id) throws RemoteException;
    
    public Concept[] findConceptByName(String name) throws RemoteException;
    
    public float getDiceSimilarityById(String object1, String object2) throws RemoteException;

    public float getConceptSimilarityById(String object1, String object2) throws RemoteException;
    
    public float getConceptSimilarityByTerm(String object1, String object2) throws RemoteException;

    public RelatedConcept[] findRelatedConcept(String sourceId, int edgeType) throws RemoteException;

	public String[] getEnvironmentById(String id) throws RemoteException;
	
	public Concept disambiguateConcepts(Concept[] ambiguousConcepts,String[] context) throws RemoteException;
	
	public RelatedConcept findBestMatch(String concept,String[] token) throws RemoteException;
	
	/**
	 * Both depth setters and useStems change state on the server rather than return a value.
	 */
	public void setLookupDepth(int depth) throws RemoteException;

	public void setEnvironmentDepth(int depth) throws RemoteException;
	
	public void useStems(boolean b) throws RemoteException;
	
	public String getDescription(String id) throws RemoteException;  
}
