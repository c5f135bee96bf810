/*
 * Builds an Oracle copy of the WordNet dictionary. It drops and recreates a SYNSETS table, a
 * DESCRIPTIONS table and one table per relation name. It then stores each synset listed for the
 * four parts of speech, with its gloss, through DatabaseBackedOntology, and afterwards stores each
 * pointer between synsets as a relation. One connection and one shared Statement, opened in the
 * constructor, serve every table and index statement until close releases them. init must run
 * before work, since work writes into the tables init creates, and work builds the indexes itself
 * once the data is in.
 */
package org.sellelia.dbs.ontoserver.db;

import edu.brandeis.cs.steele.wn.DictionaryDatabase;
import edu.brandeis.cs.steele.wn.FileBackedDictionary;
import edu.brandeis.cs.steele.wn.POS;
import edu.brandeis.cs.steele.wn.Pointer;
import edu.brandeis.cs.steele.wn.PointerType;
import edu.brandeis.cs.steele.wn.Synset;
import edu.brandeis.cs.steele.wn.Word;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

import org.sellelia.dbs.ontoserver.Concept;
import org.sellelia.dbs.ontoserver.Relation;

public class WordNetWrapper{

	private Connection conn;
  private Statement stmt;
  
	/**
	 * Expects user, password, host and service id as the first four arguments; with fewer, the
	 * array access throws before any connection is opened.
	 */
	public static void main( String[] args ) throws Exception{
		WordNetWrapper wn = new WordNetWrapper(new ConnectionProperties( args[0], args[1], args[2], args[3]) );
		wn.init();
		wn.work();
		wn.close();
  }

	/**
	 * Connection or statement errors are thrown on, so no wrapper is left without a statement.
	 */
	public WordNetWrapper(ConnectionProperties cp){
    try{
      conn = new ConnectionManager( cp ).getConnection();
      stmt = conn.createStatement();
    }
    catch(Exception e){
      throw new IllegalStateException(e);
    }
  }

  /**
   * Drops and recreates every table, so any data loaded earlier is lost; drop errors such as a
   * missing table are ignored.
   */
  public void init(){
    //create empty relation tables
    initSynsetTable();
    initDescrTable();    
    for( int i = 0; i < DatabaseBackedOntology.RELATION_NAMES.length; i++ ){
      initTable( DatabaseBackedOntology.RELATION_NAMES[ i ]);
    } 
  } 
    
  public void work() throws Exception{
    DatabaseBackedOntology ontology = new DatabaseBackedOntology(conn);
    DictionaryDatabase dictionary = new FileBackedDictionary();
  	
		Vector synsets;   
		Synset synset;
    Concept concept;
    int allpos, w, t, sId, p;    

    Enumeration enumeration;

		Word[] words; 
		
    //load all synsets from wordnet and put all concepts on db;
  	for(allpos = 0; allpos < positions.length; allpos++ ){

			System.out.print(
		    "\n Reading POS[" + positions[allpos].getLabel() +"] ");			

	    // The enumeration is drained into a Vector before any insert, which also gives the synset
	    // count printed below.
	    synsets = new Vector();      
			enumeration = dictionary.synsets(positions[allpos]);
			while(enumeration.hasMoreElements()){
	  		synsets.add(enumeration.nextElement());
			}
  		
			System.out.println(" --> "+ synsets.size() + " synsets.\n");

  		for( enumeration = synsets.elements(); enumeration.hasMoreElements(); ) {        
	    	synset = (Synset)enumeration.nextElement();

	    	words = synset.getWords();        
	    	sId = (int) synset.getID();

	    	// Each synset becomes a Concept: its id is the synset ID as text, its POS is the
	    	// part-of-speech key, and its descriptors are its word lemmas in lower case. Its gloss
	    	// goes in as the description under the same id.
	    	concept = new Concept();      
	    	concept.conceptId = String.valueOf(sId); 
	    	concept.POS = synset.getPOS().getKey();
        concept.descriptors = new String[ words.length ];  
                
        for( w = 0; w < words.length; w++ ){
          concept.descriptors[w] = words[w].getLemma().toLowerCase();          
        }
        	    
	    	ontology.insertConcept( concept ); 
        ontology.insertDescription( concept.conceptId, synset.getGloss() );        
      }
  	}
    
    //create db indeces to add concept relations faster
    createSynsetIndeces();
    
    //load all synsets from wordnet add add its relations;
    for(allpos = 0; allpos < positions.length; allpos++ ){

      // Second pass, after every concept is stored: the synsets are read again and each pointer of
      // each listed type becomes a relation from this synset to the target's synset.
      synsets = new Vector();      
      enumeration = dictionary.synsets(positions[allpos]);
      while(enumeration.hasMoreElements()){
        synsets.add(enumeration.nextElement());
      }
        
      for( enumeration = synsets.elements(); enumeration.hasMoreElements(); ) {        
        synset = (Synset)enumeration.nextElement();

        words = synset.getWords();        
        // Here the ID becomes text without the int cast used in the first pass; both give the same
        // string as long as the ID fits in an int.
        String sourceId = String.valueOf( synset.getID() );

        Relation r;  
        String oId = null;

        // The loop index t is stored as relationType and also picks the name from RELATION_NAMES,
        // so both arrays must list relations in the same order and RELATION_NAMES needs at least
        // as many entries as pointerTypes.
        for( t = 0; t < pointerTypes.length; t++ ){

          Pointer[] pointers = synset.getPointers( pointerTypes[ t ] ); 
        
          System.out.println( 
            "  FOUND: " + pointers.length 
            + " Pointers for " + 
            DatabaseBackedOntology.RELATION_NAMES[ t ]);              

          for( p = 0; p < pointers.length; p++ ){

            // A pointer may aim at a whole synset or at a single word; for a word, the id of the
            // synset holding that word is used, so every relation joins two synset ids.
            if( pointers[p].getTarget() instanceof Synset ) 
              oId = String.valueOf( ((Synset)pointers[p].getTarget()).getID() );
            else
              oId = String.valueOf( ((Word)pointers[p].getTarget()).getSynset().getID() );
						  
						r = new Relation();	
						r.relationType = t;	
						r.sourceConceptId = sourceId;	
						r.targetConceptId = oId;	
						ontology.insertRelation( r );					
          }    
        }
      }
    }
    
    //create indeces for the rest of the relations.
    for( int i = 0; i < DatabaseBackedOntology.RELATION_NAMES.length; i++ ){
      createIndeces( DatabaseBackedOntology.RELATION_NAMES[ i ]);
    } 
  }

  /**
   * Builds the SYNSETS indexes and then those of every relation table, the same statements work
   * runs; where an index already exists the create fails and is reported.
   */
  public void createIndeces(){
		createSynsetIndeces();
		    
    for( int i = 0; i < DatabaseBackedOntology.RELATION_NAMES.length; i++ ){    	
			createIndeces( DatabaseBackedOntology.RELATION_NAMES[ i ]);    	
    } 	  
	}
	
  private void initTable(String relName){
  
      // A failed drop, as when the table does not exist yet, is ignored so the create still runs.
      try{stmt.executeQuery( "DROP TABLE " + relName);} 
      catch( SQLException e ){}
      
    try{

      String query = "create table " + relName + " ( ";

      // Each row carries both ends as word, stem, frequency and synset id; frequencies and sim
      // default to 0 when an insert leaves them out.
      query += "  concept        varchar2(60) not null, ";
      query += "  conceptstem    varchar2(60) not null, ";
      query += "  conceptfreq    number  default 0, ";
      query += "  csynsetid      number not null, ";
      query += "  target         varchar2(60) not null, ";
      query += "  targetstem     varchar2(60) not null, ";
      query += "  targetfreq     number  default 0, ";      
      query += "  tsynsetid      number not null, ";
      query += "  sim            float default 0 ";      
      query += ") ";
			
	    stmt.executeQuery( query );
    }
    catch( SQLException any ){
	  	any.printStackTrace();
    }    
  }


  private void initSynsetTable(){
  
    try{stmt.executeQuery("DROP TABLE SYNSETS");} 
    catch( SQLException e ){}
        
    try{

      String query = "CREATE TABLE SYNSETS ( ";

      query += "  concept        varchar2(60) not null, ";
      query += "  conceptstem    varchar2(60) not null, ";
      query += "  conceptfreq    number  default 0, ";
      query += "  csynsetid      number not null, ";
      query += "  pos            varchar2(1) not null, ";      
      // The key lets one synset hold many words, but the same word only once per synset.
      query += "  PRIMARY KEY ( csynsetid, concept ) ";      
      query += ") ";
			
	    stmt.executeQuery( query );
    }
    catch( SQLException any ){
      System.err.println( any );
    }    
  }
  
  private void initDescrTable(){

    try{stmt.executeQuery("DROP TABLE DESCRIPTIONS");}
    catch( SQLException e ){}

    try{

      String query = "CREATE TABLE DESCRIPTIONS ( ";

      query += "  csynsetid      number not null, ";
      query += "  description    varchar2(600), ";      
      // One gloss per synset, up to 600 characters as declared.
      query += "  PRIMARY KEY ( csynsetid ) ";      
      query += ") ";

      stmt.executeQuery( query );
    }
    catch( SQLException any ){
      System.err.println( any );
    }
  }
  
  private void createIndeces(String relName){
  	// All seven indexes share one try, so the first statement that fails, for instance because the
  	// index exists, skips those after it; each name is the column plus the table name, as in
  	// concept_ followed by relName.
  	try{
	    System.out.println("\nCREATING INDEX: " + relName + "(concept) ");	    	
	    stmt.executeQuery( "create index concept_" + relName + " on " + relName + "(concept)" );

	    System.out.println("CREATING INDEX: " + relName + "(conceptstem) ");	    	
	    stmt.executeQuery( "create index conceptstem_" + relName + " on " + relName + "(conceptstem)" );

	    System.out.println("CREATING INDEX: " + relName + "(target) ");	    	
	    stmt.executeQuery( "create index target_" + relName + " on " + relName + "(target)" );

	    System.out.println("CREATING INDEX: " + relName + "(targetstem) ");	    	
	    stmt.executeQuery( "create index targetstem_" + relName + " on " + relName + "(targetstem)" );
	    
	    System.out.println("CREATING INDEX: " + relName + "(csynsetid) ");	    	
	    stmt.executeQuery( "create index csynsetid_" + relName + " on " + relName + "(csynsetid)" );

	    System.out.println("CREATING INDEX: " + relName + "(tsynsetid) ");	    	
	    stmt.executeQuery( "create index tsynsetid_" + relName + " on " + relName + "(tsynsetid)" );

	    System.out.println("CREATING INDEX: " + relName + "(csynsetid, tsynsetid) ");	    	
	    stmt.executeQuery( "create index cidtid_" + relName + " on " + relName + "(csynsetid, tsynsetid)" );	    	    
	    	
    }
    catch( SQLException any ){
	  	any.printStackTrace();
    }
	}

  private void createSynsetIndeces(){
		String relName = "SYNSETS";  
  
  	try{
	    System.out.println("\nCREATING INDEX: " + relName + "(concept) ");	    	
	    stmt.executeQuery( "create index concept_" + relName + " on " + relName + "(concept)" );

	    System.out.println("CREATING INDEX: " + relName + "(conceptstem) ");	    	
	    stmt.executeQuery( "create index conceptstem_" + relName + " on " + relName + "(conceptstem)" );

	    System.out.println("CREATING INDEX: " + relName + "(csynsetid) ");	    	
	    stmt.executeQuery( "create index csynsetid_" + relName + " on " + relName + "(csynsetid)" );
	  }
    catch( SQLException any ){
	  	any.printStackTrace();
    }	  
  }

  public void close(){
    try{
      stmt.close();
      conn.close();
    }
    catch( SQLException e ){
      e.printStackTrace();
    }
  } 

  /**
   * The position of each type here is the relationType number stored for it: HYPERNYM is 0,
   * HYPONYM 1, and so on up to DERIVED at 17.
   */
  public static PointerType[] pointerTypes = new PointerType[]{ 
    PointerType.HYPERNYM,

    PointerType.HYPONYM,

    PointerType.PART_MERONYM,
    PointerType.PART_HOLONYM,
    PointerType.MEMBER_MERONYM,
    PointerType.MEMBER_HOLONYM,
    PointerType.SUBSTANCE_MERONYM,
    PointerType.SUBSTANCE_HOLONYM,

    PointerType.ANTONYM,  
    PointerType.ENTAILMENT,   
    PointerType.CAUSE,     
    PointerType.VERB_GROUP,
    PointerType.ATTRIBUTE,
    PointerType.SEE_ALSO,
    PointerType.SIMILAR_TO,
    PointerType.PARTICIPLE_OF,
    PointerType.PERTAINYM,
    PointerType.DERIVED,
  };  
  
  /**
   * Parts of speech in the order both passes of work read them.
   */
  private static POS[] positions = { 
      POS.NOUN, POS.VERB, POS.ADJ, POS.ADV
  };      
  
}
