/*
 * Holds one or more database accounts, each a user, password, host and service id. They are built
 * from four given values or read line by line from a text file once, in the constructor. After a
 * file read, or with the no-arg constructor, a blank account follows the file's lines, so the list
 * is never empty. The four-value constructor stores exactly one account and no blank one.
 */
package org.sellelia.dbs.ontoserver.db;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ConnectionProperties implements Serializable{

	public ConnectionProperties(){
		this.accounts = readAccounts();
	}
	
	/**
	 * The field is set before readAccounts runs, since that method reads it to decide whether to
	 * open a file.
	 */
	public ConnectionProperties(String filename){
		this.accountsFile = filename;
		
		this.accounts = readAccounts();
	}
	
	public ConnectionProperties(String user, String password, String hostname, String sid){
		Account account = new Account();
		account.user = user;
		account.pass = password;
		account.host = hostname;
		account.nsid = sid;

		this.accounts = new Vector();
		accounts.add(account);
	}

	/**
	 * The no-index getters read the first account; after a file read that is the first line, or
	 * the blank entry if the file was empty, unreadable or not named.
	 */
	public String getUser(){
		return ((Account)accounts.firstElement()).user;
	}

	public String getPassword(){
		return ((Account)accounts.firstElement()).pass;
	}

	public String getHostname(){
		return ((Account)accounts.firstElement()).host;
	}
	
	public String getServiceId(){
		return ((Account)accounts.firstElement()).nsid;
	}
	
	public String getFilename(){
		return this.accountsFile;	
	}
	
	public String getUser(int pos){
		return ((Account)accounts.elementAt(pos)).user;
	}

	public String getPassword(int pos){
		return ((Account)accounts.elementAt(pos)).pass;
	}

	public String getHostname(int pos){
		return ((Account)accounts.elementAt(pos)).host;
	}
	
	public String getServiceId(int pos){
		return ((Account)accounts.elementAt(pos)).nsid;
	}			
										
  private Vector accounts;
  private String accountsFile = null;
  
	private Vector readAccounts(){

		Vector result = new Vector();

		// With no file name the list holds the blank account alone.
		if( accountsFile != null ) try{
	    BufferedReader bf = new BufferedReader(new FileReader( accountsFile ));
	    String line = bf.readLine();
	    while( line != null ){

				Account ac = new Account();
				
				// Spaces, semicolons and commas all separate fields, and a run of them counts as
				// one, so an empty field cannot be written: the line "u1,,h1" gives user u1 and
				// password h1.
				StringTokenizer st = new StringTokenizer(line," ;,");

				ac.user = st.hasMoreTokens() ? st.nextToken() : "";
				ac.pass = st.hasMoreTokens() ? st.nextToken() : "";
				// A missing user or password becomes empty and a missing host or service id a
				// dash; a blank line gives an account of two empties and two dashes.
				ac.host = st.hasMoreTokens() ? st.nextToken() : "-";
				ac.nsid = st.hasMoreTokens() ? st.nextToken() : "-";

				result.add( ac );

	    	line = bf.readLine();
	    } 
	    bf.close();
 	  }catch(Exception e){
			System.err.println("Could not read accounts file " + accountsFile + ": " + e);
		}
			
		//empty account as last entry
		Account ac = new Account();
		ac.user = "";
		ac.pass = "";
		ac.host = "";
		ac.nsid = "";
		result.add( ac );		
		    	  
		return result;	
	}

	class Account implements Serializable{
		public String user;
		public String pass;
		public String host;
		public String nsid;	
		
		public String toString(){
			return "\n" + user + "\n" + pass + "\n" + host + "\n" + nsid + "\n";	
		}
	}
}
