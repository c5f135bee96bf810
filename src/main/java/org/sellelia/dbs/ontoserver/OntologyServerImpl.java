package org.sellelia.dbs.ontoserver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class OntologyServerImpl implements OntologyServer {

	/**
	 * The connection and the results are static. All instances share them, so findOntology queries
	 * and reads OntoDesc under the class's lock.
	 */
	private static Connection con;
	private static OntologyDescriptor[] OntoDesc;
	
	/**
	 * This methods inits the database connection, using the provided driver on construction.
	 */
	public boolean InitDBConnection()
	{
		// Access the database using SQL Server driver
		try
		{
		 Class.forName("com.microsoft.jdbc.sqlserver.SQLServerDriver");
		  // Any failure here is reported as a missing driver and gives false, and the constructor
		  // then throws. A later instance reuses the open connection.
		  if (con == null || con.isClosed())
			con = DriverManager.getConnection("jdbc:microsoft:sqlserver://localhost:1433;User=OntoServer;Password=<password>;DatabaseName=OntoServer");
		}
		catch (Exception e)
		{
		  System.err.println("Could not locate JDBC-Driver. Exception:"+e.toString());
		  return false;		  
		}
		return true;
	}

	/**
	 * This function retrieves the ontology descriptors matching the query
	 * and stores them in OntoDesc.
	 * 
	 * @return true on success, false on error
	 */
	public boolean RetrieveOntologyDescriptors(String q)
	{
		// AND binds tighter than OR. The name match is therefore not tied to D.ID = OD.ID, and
		// any row in Descriptors satisfies EXISTS whenever the name matches.
		try (PreparedStatement stmt = con.prepareStatement(
			"SELECT     * " +
			"FROM         OntologyDescriptor OD " +
			"WHERE     EXISTS" +
			"(SELECT     * "+
			"  FROM          Descriptors D " +
			"  WHERE      D.ID = OD.ID AND (D.OntologyDescriptor LIKE ?) OR"+
			"    (OD.Name LIKE ?))");
			// separate statement so the descriptor lookup does not close rs; both statements are
			// closed with their results when the block ends
			PreparedStatement stmt2 = con.prepareStatement("SELECT * FROM Descriptors D WHERE D.ID=?"))
		{
			// The query is wrapped in % wildcards for a "contains" match. A null q becomes the
			// literal text "null".
			stmt.setString(1, "%"+q+"%");
			stmt.setString(2, "%"+q+"%");
			ResultSet rs = stmt.executeQuery();
			
			Vector temp_descVec = new Vector(); // Vector to temporary store ontology description
			
			// Iterate all results			
			while(rs.next())
			{
			  OntologyDescriptor od_temp = new OntologyDescriptor(); // new temporary Descriptor object  
			  od_temp.ID = rs.getString("ID");
			  od_temp.supportsConceptSimilarity = rs.getBoolean("supportsConceptSimilarity");
			  od_temp.supportsFindByConcept = rs.getBoolean("supportsFindByConcept");
			  od_temp.supportsFindByName = rs.getBoolean("supportsFindByName");
			  od_temp.supportsFindSimilarConcepts = rs.getBoolean("supportsFindSimilarConcepts");
			  od_temp.supportsFindSubConcept = rs.getBoolean("supportsFindSubConcept");
			  od_temp.supportsFindSuperConcept = rs.getBoolean("supportsFindSuperConcept");
			  od_temp.supportsInstanceSimilarity = rs.getBoolean("supportsInstanceSimilarity");
			  			  

			  // fill the descriptors array in the current OntologyDescriptor object
			  stmt2.setString(1, rs.getString("ID"));
			  // Descriptors are fetched row by row with a second statement, so ontologies without
			  // descriptors get an empty array.
			  ResultSet rs2 = stmt2.executeQuery();
			  Vector temp_descVec2 = new Vector(); // use another Vector to store the descriptors
			  while(rs2.next())
			  {
				 temp_descVec2.add(rs2.getString("OntologyDescriptor"));			  	
			  }
			  String[] temp_descArr = new String[temp_descVec2.size()];
			  temp_descVec2.copyInto(temp_descArr);
			  od_temp.Descriptors = temp_descArr;
			  
			  temp_descVec.add(od_temp);
			}
			
			// Copy the vector into a usual array and set global variable OntoDesc
			OntoDesc = new OntologyDescriptor[temp_descVec.size()];
			// OntoDesc is only replaced on success. On an exception it keeps the previous query's
			// result, which findOntology does not return.
			temp_descVec.copyInto(OntoDesc);
			
		}
		catch (Exception e)
		{
		  System.err.println("Error retrieving Ontology Descriptors. Exception:"+e.toString());
		  return false;		  
		}
		return true;
	}


	public OntologyServerImpl() {
		super();
		if (!InitDBConnection())
			throw new IllegalStateException("No connection to the ontology directory");
	}

	/**
	 * @see org.sellelia.dbs.ontoserver.OntologyServer#findOntology(java.lang.String)
	 */
	public OntologyDescriptor[] findOntology(String q) {
		// After an error this returns null, not the previous query's results.
		synchronized (OntologyServerImpl.class) {
			return RetrieveOntologyDescriptors(q) ? OntoDesc : null;
		}
	}


// - DEBUG ------------------------------------------	
	public static void main(String[] args)
	{
		new OntologyServerImpl();
	}
// - DEBUG -------------------------------------------		
}
