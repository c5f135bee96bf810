/*
 * Implements Ontology as a client of the remote session bean. The constructor looks up the bean's
 * home through JNDI, creates a bean and calls init on it, and every later call goes through that
 * one bean reference. Each forwarding method catches RemoteException, prints it and returns the
 * default it started with (null or 0f). The insert methods and the instance-based methods throw
 * UnsupportedOperationException. main runs a small lookup and similarity demo.
 */
package org.sellelia.dbs.ontoserver;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.sellelia.dbs.ontoserver.db.ConnectionProperties;

public class OntologyEJBClient implements Ontology 
{

	/**
	 * Set once in the constructor and used by every forwarding method.
	 */
	private OntologyObject ejbObject;
	
	
	/**
	 * Delegates to the two-argument constructor with a fixed server host and port.
	 */
	public OntologyEJBClient()
	{
		this("203.0.113.10", "4201");
	}
	
	/**
	 * Connection or lookup failures are thrown on, so no client is left without its bean.
	 */
	public OntologyEJBClient(String server_ip,String server_port)
	{
		try 
		{
			// Falls back to the working directory when the openejb.home system property is absent.
			String openejb_home = System.getProperty("openejb.home");
			if (openejb_home == null)
			{
			  openejb_home = System.getProperty("user.dir");
			}
		
			/* Get a reference to the Home */
			
			Properties p = new Properties();
			p.put("java.naming.factory.initial","org.openejb.client.LocalInitialContextFactory");
			p.put("openejb.home", openejb_home);
			
			/* Remote Client Usage */
			p.put("java.naming.factory.initial","org.openejb.client.RemoteInitialContextFactory");
			// Host and port are joined with a colon to form the provider URL.
			p.put("java.naming.provider.url",server_ip+":"+server_port);

			/* Username/Password Authentication */
			p.put("java.naming.security.principal", "myuser");
			p.put("java.naming.security.credentials", "mypass");
					        
			InitialContext ctx = new InitialContext(p);
			Object obj;
			// The context is closed in finally, so it is released even when the lookup throws.
			try
			{
				obj = ctx.lookup("/Ontology");
			} finally
			{
				ctx.close();
			}
	        
	        // A remote home reference must be narrowed rather than cast to work with RMI-IIOP
	        // stubs.
	        OntologyHome ejbHome = (OntologyHome) PortableRemoteObject.narrow(obj, OntologyHome.class);
			ejbObject = ejbHome.create();

			ConnectionProperties cp = 
			new ConnectionProperties("onto3","<password>","db.example","oracle92.delphi");
			// On the server only the first init builds the ontology, so the properties sent here
			// matter only if no client has initialised it yet.
			ejbObject.init(cp);			
		} catch (Exception e) {
			// Naming, remote and create failures are all wrapped in one unchecked exception.
			throw new IllegalStateException(e);
		} 
	} 


	/**
	 * @see org.sellelia.dbs.ontoserver.Ontology#findConceptById(java.lang.String)
	 */
	public Concept findConceptById(String id) 
	{
		// A null result may mean the remote call failed as well as that the bean returned null.
		Concept c = null;
		try
		{
			c = ejbObject.findConceptById(id);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * @see org.sellelia.dbs.ontoserver.Ontology#findConceptByInstance(java.lang.String)
	 */
	public Concept[] findConceptByInstance(String name) {
		// Always throws; the bean interface has no matching method.
		throw new UnsupportedOperationException("Method not yet implemented.");
	}

	/**
	 * @see org.sellelia.dbs.ontoserver.Ontology#findConceptByName(java.lang.String)
	 */
	public Concept[] findConceptByName(String name)
	{
		Concept[] c = null;
		try
		{
			c = ejbObject.findConceptByName(name);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * @see org.sellelia.dbs.ontoserver.Ontology#findRelatedConcept(java.lang.String, int)
	 */
	public RelatedConcept[] findRelatedConcept(String id, int edgeType) 
	{
		RelatedConcept[] rc = null;
		try
		{
			rc = ejbObject.findRelatedConcept(id,edgeType);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return rc;
	}

	/**
	 * @see org.sellelia.dbs.ontoserver.Ontology#getConceptSimilarityById(java.lang.String, java.lang.String)
	 */
	public float getConceptSimilarityById(String object1, String object2) 
	{
		// A failed call returns 0f, which cannot be told apart from a real similarity of zero.
		float f = .0f;
		try
		{
			f = ejbObject.getConceptSimilarityById(object1,object2);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
  	  return f;
	}

	public float getConceptSimilarityByTerm(String object1, String object2) 
	{
		float f = .0f;
		try
		{
			f = ejbObject.getConceptSimilarityByTerm(object1,object2);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * @see org.sellelia.dbs.ontoserver.Ontology#getDomain()
	 */
	public String getDomain() {
		// A fixed label for this client, not a value fetched from the server.
		return "EJBOntologyClient";
	}

	/**
	 * @see org.sellelia.dbs.ontoserver.Ontology#getInstanceSimilarity(java.lang.String, java.lang.String, java.lang.String)
	 */
	public float getInstanceSimilarity(String object1, String object2, String id) 
	{
		throw new UnsupportedOperationException("Method not yet implemented.");
	}

	/**
	 * @see org.sellelia.dbs.ontoserver.Ontology#insertConcept(org.sellelia.dbs.ontoserver.Concept)
	 */
	public String insertConcept(Concept c1) {
		throw new UnsupportedOperationException("Method not yet implemented.");
	}

	/**
	 * @see org.sellelia.dbs.ontoserver.Ontology#insertInstance(java.lang.String, org.sellelia.dbs.ontoserver.Concept)
	 */
	public String insertInstance(String s1, Concept c1) {
		throw new UnsupportedOperationException("Method not yet implemented.");
	}

	/**
	 * @see org.sellelia.dbs.ontoserver.Ontology#insertRelatedConcept(org.sellelia.dbs.ontoserver.RelatedConcept)
	 */
	public String insertRelatedConcept(RelatedConcept c1) {
		throw new UnsupportedOperationException("Method not yet implemented.");
	}

	/**
	 * @see org.sellelia.dbs.ontoserver.Ontology#insertRelation(org.sellelia.dbs.ontoserver.Relation)
	 */
	public String insertRelation(Relation r1) {
		throw new UnsupportedOperationException("Method not yet implemented.");
	}

	public Concept disambiguateConcepts(Concept[] ambiguousConcepts,String[] context)
	{
		Concept c = null;
		try 
		{
			c = ejbObject.disambiguateConcepts(ambiguousConcepts,context);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return c;
	}
	
	public RelatedConcept findBestMatch(String conceptId, String[] conceptIds)
	{
		RelatedConcept rc = null;
		try 
		{
			rc = ejbObject.findBestMatch(conceptId,conceptIds);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return rc;
	}
	
	public String[] getEnvironmentById(String id) 
	{
		String[] s = null;
		try
		{
			s = ejbObject.getEnvironmentById(id);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * A failure is printed and otherwise ignored, so the server keeps its previous depth.
	 */
	public void setEnvironmentDepth(int depth) 
	{
		try
		{
			ejbObject.setEnvironmentDepth(depth);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	public void setLookupDepth(int depth) 
	{
		try
		{
			ejbObject.setLookupDepth(depth);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	public void useStems(boolean b) 
	{
		try
		{
			ejbObject.useStems(b);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	public float getDiceSimilarityById(String id1, String id2) 
	{
		float f = .0f;
		try
		{
			f = ejbObject.getDiceSimilarityById(id1,id2);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return f; 
	}
	
	public String getDescription(String id) 
	{
		String d = null;
		try
		{
			d = ejbObject.getDescription(id);
		} catch (RemoteException e)
		{
			e.printStackTrace();
		}
		return d; 
	}
	
	/**
	 * The first argument, if given, replaces the default host and the second replaces the port.
	 */
	public static void main(String[] args)
	{
		String server_ip = "203.0.113.20";
		String server_port = "4201";
		
		if (args != null && args.length > 0)
		{
			server_ip = args[0];
		}
		
		if (args != null && args.length > 1)
		{
			server_port = args[1];
		}
		
		OntologyEJBClient client = new OntologyEJBClient(server_ip,server_port);
		System.out.println("\nLookup: 'car'");
		// Prints each concept's id, POS and descriptors through Concept.toString.
		Concept[] cs = client.findConceptByName("car");
		// cs is null when nothing is found for the name.
		for (int i = 0; cs != null && i < cs.length; i++)
			System.out.println(cs[i]);
		System.out.println("\nLookup Similarity: 'car', 'shoe', Depth 1");
		// The same pair is compared at depths 1 and 5 to show how the lookup depth affects the
		// score; each setting stays in force on the server for later calls.
		client.setLookupDepth(1);
		float f = client.getConceptSimilarityByTerm("car","shoe");
		System.out.println(f);
		System.out.println("\nLookup Similarity: 'car' & 'shoe', Depth 5");
		client.setLookupDepth(5);
		f = client.getConceptSimilarityByTerm("car","shoe");
		System.out.println(f);
		
		// Prints null if the remote call fails.
		System.out.println(client.getDescription("22575811"));
	}
}
