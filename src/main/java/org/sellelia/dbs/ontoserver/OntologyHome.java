package org.sellelia.dbs.ontoserver;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * create returns the remote interface of a new Ontology session bean.
 */
public interface OntologyHome extends EJBHome {
    OntologyObject create() throws RemoteException, CreateException;
}
