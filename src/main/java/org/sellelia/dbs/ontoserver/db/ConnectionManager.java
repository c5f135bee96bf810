/*
 * Opens JDBC connections to an Oracle database through the thin driver. The user, password, host
 * and service id come either directly or from the first account of a ConnectionProperties. A
 * driver passed to setDriver is used as given. Otherwise the first connect creates and registers
 * an Oracle driver and keeps it in the field, so later calls do not register it again.
 */
package org.sellelia.dbs.ontoserver.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleDriver;

public class ConnectionManager {

	public ConnectionManager(ConnectionProperties cp){
		this.user = cp.getUser();
 		this.pass = cp.getPassword();
		this.host = cp.getHostname();
		this.nsid = cp.getServiceId();
	}
	
	public ConnectionManager(String user, String password, String hostname, String sid){
		this.user = user;
		this.pass = password;
		this.host = hostname;
		this.nsid = sid;
	}
  
  private String user;  
  private String pass;
  private String host;
  private String nsid;
 
  private Driver driver;  

	public void setDriver(Driver driver) throws SQLException{
		this.driver = driver;
		DriverManager.registerDriver(driver );
	}
	
	public Connection getConnection() throws SQLException{
		return connect();
	}
	
  /**
   * On SQLException the trace is printed and the exception is thrown on to the caller.
   */
  private Connection connect() throws SQLException {
    
    Connection conn = null;        
    
    try{

			if( driver == null ){
      	//register Oracle-Driver;    
		  	driver = new OracleDriver();    	
      	DriverManager.registerDriver(driver );    		
			}
      
      						
	    // Host and service name are pasted into the descriptor as they are; the port is fixed and
	    // a dedicated server process is requested.
	    String url = "jdbc:oracle:thin:@(DESCRIPTION=" +
	              	 "(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" + host + ")(PORT=1521)))" +
	                 "(CONNECT_DATA=(SERVICE_NAME=" + nsid + ")(server = dedicated)))";  					
			
			System.out.println(url);					 
			conn=DriverManager.getConnection(url,user, pass);      
      // With auto-commit on, each statement run on this connection is committed as soon as it
      // completes.
      conn.setAutoCommit(true);
	  	
    }
    catch(SQLException q){
      q.printStackTrace();
      throw q;
    }

    return conn;        
	}
}
