/*
 * Serves the ontology as an EJB session bean: each business method passes its arguments straight
 * to one DatabaseBackedOntology held in a static field and returns its result unchanged. Every
 * bean instance and every client session therefore uses the same object. Clients call init once
 * after create to build it, as OntologyEJBClient does, and only then use the other methods.
 */
package org.sellelia.dbs.ontoserver;

import java.rmi.RemoteException;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.sellelia.dbs.ontoserver.db.ConnectionProperties;
import org.sellelia.dbs.ontoserver.db.DatabaseBackedOntology;

public class OntologyBean implements SessionBean
{
    private SessionContext sessionContext;
    
    /**
     * Static, so it is built once per class loader and is not part of any bean instance's pooled
     * or passivated state. Volatile, so business methods, which read it without the lock, see the
     * reference that init assigned.
     */
    private static volatile DatabaseBackedOntology ontology;

    /**
     * These lifecycle callbacks do nothing, because the ontology lives in the static field and
     * needs no creating, releasing or restoring per bean instance.
     */
    public void ejbCreate() {}
    public void ejbRemove() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
    
    public void init(ConnectionProperties cp) throws RemoteException 
    {
    	// Only the first init call builds the ontology, under the class's lock, so concurrent first
    	// calls build one. Later calls are ignored, even when they pass different connection
    	// properties. Any method called before init throws a NullPointerException.
    	synchronized (OntologyBean.class)
    	{
    	if (ontology == null)
		{
    		ontology = new DatabaseBackedOntology(cp);
    		ontology.debug = 0;
		}    		
    	}
    }

    /**
     * Called by the container; the context is kept in a field.
     */
    public void setSessionContext(SessionContext sessionContext) 
    {
        this.sessionContext = sessionContext;
    }
    
	public Concept findConceptById(String id) throws RemoteException 
	{
		return ontology.findConceptById(id);
	}
	
	public Concept[] findConceptByName(String name) throws RemoteException 
	{
		return ontology.findConceptByName(name);
	}

    public float getDiceSimilarityById(String id1,String id2) throws RemoteException 
	{
        return ontology.getDiceSimilarityById(id1,id2);
	}

	public float getConceptSimilarityById(String object1, String object2) throws RemoteException
	{
		return ontology.getConceptSimilarityById(object1, object2);
	}

	public float getConceptSimilarityByTerm(String object1, String object2) throws RemoteException
	{
		return ontology.getConceptSimilarityByTerm(object1, object2);
	}

	public RelatedConcept[] findRelatedConcept(String sourceId, int edgeType) throws RemoteException
	{
		return ontology.findRelatedConcept(sourceId,edgeType);
	} 

	public String[] getEnvironmentById(String id) throws RemoteException
	{
		return ontology.getEnvironmentById(id);
	}

	public Concept disambiguateConcepts(Concept[] ambiguousConcept,String[] context) throws RemoteException
	{
		return ontology.disambiguateConcepts(ambiguousConcept,context);
	}

	public RelatedConcept findBestMatch(String word,String[] envir) throws RemoteException
	{
		return ontology.findBestMatch(word,envir);
	}
	
	/**
	 * The depth is set on the one shared ontology, not on a per-session copy.
	 */
	public void setLookupDepth(int depth) throws RemoteException
	{
		ontology.setLookupDepth(depth);
	}

	public void setEnvironmentDepth(int depth) throws RemoteException
	{
		ontology.setEnvironmentDepth(depth);
	}

	/**
	 * Also applied to the shared ontology, like the depth setters.
	 */
	public void useStems(boolean b) throws RemoteException
	{
		ontology.useStems(b);
	}
	
	public String getDescription(String id) throws RemoteException
	{
		return ontology.getDescription(id);
	}
}
