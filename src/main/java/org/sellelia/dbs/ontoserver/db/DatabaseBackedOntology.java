/*
 * Serves a WordNet-style lexical ontology from a relational database: it reads concepts (synsets)
 * by id or by word, reads related concepts from one table per relation type, and writes new
 * concepts, descriptions and relations back with commits. Every lookup goes through a Hashtable
 * cache keyed by id, name, relation plus source, or id pair, and sentinel values let misses be
 * remembered too; the write methods evict or reset the caches they could make stale. On top of
 * these lookups it scores concept similarity by a two-sided hypernym path search in the nested
 * thread class, Dice similarity from corpus co-occurrence counts weighted by IDF, and word-sense
 * choice by cosine between a document and each sense's environment of stemmed words. Statements
 * are prepared once per connection and reused, so most of the methods that share them are
 * synchronized on the instance.
 */
package org.sellelia.dbs.ontoserver.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.sellelia.dbs.ontoserver.Concept;
import org.sellelia.dbs.ontoserver.Ontology;
import org.sellelia.dbs.ontoserver.RelatedConcept;
import org.sellelia.dbs.ontoserver.Relation;
import org.sellelia.dbs.ontoserver.RelationPath;
import org.sellelia.dbs.util.SparseVector;
import org.sellelia.dbs.util.StemmerDriver;

public class DatabaseBackedOntology implements Ontology
{

	// PROPERTIES

	private Connection			        connection;
	/**
	 * Reused query statements: byId returns the words, part of speech and frequency rows of one
	 * synset id, byName returns the synset ids for one word or stem, and the other three read IDF
	 * values, document counts and descriptions.
	 */
	private PreparedStatement	        byId,
					                    byName,
					                    idfStmt,
					                    dfStmt,
					                    descrStmt;
	/**
	 * Indexed by edge type, so relatedStmts[i] reads the table RELATION_NAMES[i].
	 */
	private PreparedStatement[]	        relatedStmts;
	private PreparedStatement           insert_concept,
					                    insert_descr;
	/**
	 * Indexed by edge type like relatedStmts; each inserts into the table of the same name.
	 */
	private PreparedStatement[]			insert_relation;
	/**
	 * Plain statement for the one query in this class with no parameters, the next-id query in
	 * createConceptId.
	 */
	private Statement			        stmt;
	private ConnectionProperties		cp;
	/**
	 * Caches keyed by concept id, pair key, name plus "$" plus POS, relation name plus source id,
	 * joined stem string, and concept id for descriptions. The caches live as long as the object
	 * unless a write method or a setting change replaces them.
	 */
	private Hashtable			        cachedConcepts,
					                    cachedPairs,
					                    cachedNames,
					                    cachedRelated,
					                    cachedRawFrequencies,
					                    cachedDescriptions;
	/**
	 * Splits and stems text for matching; it is shared by name lookup, environment building and
	 * the frequency methods.
	 */
	private StemmerDriver               stemmer;

	/**
	 * Sentinels cached in place of a missing result, so a repeated miss on an id or name answers
	 * null without another query. They are compared by identity, never by content.
	 */
	private Concept                     DUMMY_CONCEPT = new Concept();
	private Concept                     DUMMY_CONCEPTS[] = new Concept[1];

	/**
	 * Number of expansion rounds each side gets in the hypernym search of OntologyThread; the
	 * default is 2.
	 */
	private int                         lookupDepth;
	/**
	 * Number of relation steps taken outward from a concept when its environment of words is
	 * gathered; the default is 1.
	 */
	private int                         environmentDepth;
	/**
	 * Chooses between the two walks in getEnvironmentById; the constructors set it to false.
	 */
	private boolean                     transitive_edgetraversal;
	/**
	 * Running count of relations examined by getConceptSimilarityById; it accumulates across
	 * calls, and only the constructors set it to zero.
	 */
	private int                         edges;

	/**
	 * Print level: 0 prints nothing, and each level from 1 to 4 adds more detail up to per-term
	 * IDF and frequency lines.
	 */
	public int                          debug;

	/**
	 * The position of a name is its edge type number, and each name is also the table read or
	 * written for that type. For example, edge type 1 reads and writes the HYPONYM table.
	 */
	public static final String[] RELATION_NAMES = new String[] { "HYPERNYM",
		"HYPONYM",
		"PART_MERONYM",
		"PART_HOLONYM",
		"MEMBER_MERONYM",
		"MEMBER_HOLONYM",
		"SUBSTANCE_MERONYM",
		"SUBSTANCE_HOLONYM",
		"ANTONYMS",
		"ENTAILMENT",
		"CAUSE",
		"VERB_GROUP",
		"ATTRIBUTE",
		"SEE_ALSO",
		"SIMILAR_TO",
		"PARTICIPLE_OF",
		"PERTAINYM",
		"DERIVED",
		"SIBLING"};

	/**
	 * Table names that are spliced into SQL text when statements are prepared and when getFreq
	 * builds its query.
	 */
	public static String                IDF_TABLE = "IDFVALUES" ;
	public static String                CORPUS_TABLE = "DFREQ" ;

	/**
	 * Maps each relation name to its position, for example "HYPONYM" to 1.
	 */
	private static Hashtable			allowedEdgeTypes = new Hashtable();
	static {
		for ( int i = 0 ; i < RELATION_NAMES.length ; i++ )
			allowedEdgeTypes.put(RELATION_NAMES[i], new Integer(i));
	}

	/**
	 * When true, words are matched against the conceptstem column by their joined stems instead of
	 * against the concept column as written.
	 */
	private boolean         STEM;

	// CONSTRUCTORS

	public DatabaseBackedOntology()
	{
		DUMMY_CONCEPTS[0] = DUMMY_CONCEPT;
		lookupDepth = 2;
		environmentDepth = 1;
		transitive_edgetraversal = false;
		edges = 0;
		debug = 0;
		STEM = false;
		// STEM is set false before initStatements runs, so byName is prepared for plain-word
		// matching. Any SQLException while connecting or preparing is rethrown unchecked, and the
		// object is never returned half-built.
		try {
			connection = new ConnectionManager(new ConnectionProperties()).getConnection();
			initStatements(connection);
			initCache();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Same defaults as the no-argument constructor; this one also keeps the connection properties
	 * in cp.
	 */
	public DatabaseBackedOntology(ConnectionProperties cp)
	{
		DUMMY_CONCEPTS[0] = DUMMY_CONCEPT;
		lookupDepth = 2;
		environmentDepth = 1;
		transitive_edgetraversal = false;
		edges = 0;
		debug = 0;
		STEM = false;
		this.cp = cp;
		try {
			connection = new ConnectionManager(cp).getConnection();
			initStatements(connection);
			initCache();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Uses a connection the caller already opened; close() later closes that connection as well.
	 */
	public DatabaseBackedOntology(Connection c)
	{
		DUMMY_CONCEPTS[0] = DUMMY_CONCEPT;
		lookupDepth = 2;
		environmentDepth = 1;
		transitive_edgetraversal = false;
		edges = 0;
		debug = 0;
		STEM = false;
		try {
			connection = c;
			initStatements(c);
			initCache();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Runs the wrapper's init, createIndeces and close steps in that order on a connection built
	 * from cp.
	 */
	public static void createSchema(ConnectionProperties cp)
	{
		WordNetWrapper wn = new WordNetWrapper(cp);
		wn.init();
		wn.createIndeces();
		wn.close();
	}

	// INITIALIZATION

	public synchronized void setLookupDepth(int depth)
	{
		lookupDepth = depth;
		cachedPairs = new Hashtable();
	}

	/**
	 * No cache needs clearing here, because environments are rebuilt on every getEnvironmentById
	 * call.
	 */
	public void setEnvironmentDepth(int depth)
	{
		environmentDepth = depth;
	}

	/**
	 * Prepares every statement the instance reuses; it has to run before any lookup and again
	 * whenever the connection is replaced.
	 */
	private void initStatements(Connection connection) throws SQLException
	{
		byId = connection.prepareStatement("select distinct concept, pos, conceptfreq from synsets where csynsetid = ? ");
		if (!STEM)
			byName = connection.prepareStatement("select distinct csynsetid from synsets where concept = ? ");
		else
			byName = connection.prepareStatement("select distinct csynsetid from synsets where conceptstem = ? ");

		relatedStmts = new PreparedStatement[RELATION_NAMES.length];
		insert_relation = new PreparedStatement[RELATION_NAMES.length];
		for ( int i = 0 ; i < RELATION_NAMES.length ; i++ ) {
			// Keeps one row per target holding its highest sim, ordered from strongest to weakest,
			// so element 0 of a result is the strongest link. The SIBLING branch of
			// findRelatedConcept relies on this when it uses hypernyms[0].
			relatedStmts[i] = connection.prepareStatement(new StringBuffer(
						"select distinct tsynsetid, max(sim) as maxsim from ").
					append(RELATION_NAMES[i]).
					append(" where csynsetid = ? group by csynsetid, tsynsetid order by maxsim desc").toString());
			insert_relation[i] = connection.prepareStatement("INSERT INTO ".
					concat(RELATION_NAMES[i]).
					concat(" ( concept, conceptstem, conceptfreq, csynsetid, target, targetstem, targetfreq, tsynsetid, sim) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)"));
		}

		idfStmt = connection.prepareStatement(new StringBuffer("select /*+ INDEX_FFS(").append(IDF_TABLE).
				append(" ").append(IDF_TABLE).append("_ALL) */ idf from ").append(IDF_TABLE).
				append(" where term = ?").toString());
		dfStmt = connection.prepareStatement(new StringBuffer("select /*+ INDEX_FFS(").append(CORPUS_TABLE).
				append(" ").append(CORPUS_TABLE).append("_ALL) */ count(distinct id) from ").append(CORPUS_TABLE).
				append(" where term = ?").toString());
		descrStmt = connection.prepareStatement("select description from descriptions where csynsetid = ?");

		insert_concept = connection.prepareStatement("insert into synsets ( concept, conceptstem, conceptfreq, csynsetid, pos ) values ( ?, ?, ?, ?, ? ) ");
		insert_descr = connection.prepareStatement("insert into descriptions ( csynsetid, description ) values ( ?, ? )");

		stmt = connection.createStatement();
	}

	/**
	 * Creates empty caches and the stemmer; the constructors call it after initStatements.
	 */
	private void initCache()
	{
		cachedConcepts = new Hashtable();
		cachedPairs = new Hashtable();
		cachedNames = new Hashtable();
		cachedRelated = new Hashtable();
		cachedRawFrequencies = new Hashtable();
		cachedDescriptions = new Hashtable();
		stemmer = new StemmerDriver();
	}

	/**
	 * Swaps the byName statement between the two matching columns. Names cached in the old mode
	 * are dropped because the same key would now be matched against the other column.
	 */
	public void useStems(boolean searchStems)
	{
		try {
			byName.close();
			if (!searchStems)
				byName = connection.prepareStatement("select distinct csynsetid from synsets where concept = ? ");
			else
				byName = connection.prepareStatement("select distinct csynsetid from synsets where conceptstem = ? ");

			STEM = searchStems;
			// Cached names were matched in the other mode.
			cachedNames = new Hashtable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// DATABASE ACCESS

	public synchronized Concept findConceptById(String id)
	{
		Concept concept = null;
		if ((concept = (Concept)cachedConcepts.get(id)) != null) {
			if (concept == DUMMY_CONCEPT)
				return null;
			else {
				if (debug > 3) System.out.println("CACHED: " + concept);
				return concept;
			}
		} else {
			try {
				byId.clearParameters();
				byId.setString(1, id);
				ResultSet rset = byId.executeQuery();
				Vector words = new Vector();
				String POS = "";
				int df = 0;
				while (rset.next()) {
					words.add(rset.getString(1));
					POS = rset.getString(2);
					int freq = rset.getInt(3);
					if (freq > df)
						df = freq;
				}
				rset.close();
				if (words.size() > 0) {
					concept = new Concept();
					concept.conceptId = id;
					concept.POS = POS;
					concept.df = df;
					concept.descriptors = new String[words.size()];
					words.copyInto(concept.descriptors);
					cachedConcepts.put(id, concept);
					if (debug > 3) System.out.println("QUERIED: " + concept);
					return concept;
				} else {
					cachedConcepts.put(id, DUMMY_CONCEPT);
					return concept;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return concept;
	}

	/**
	 *  Returns concepts whose instances it contains.</br>
	 *  Unimplemented here; stub required by interface.
	 *
	 * @param  name	Instance name
	 * @return      null
	 */
	public synchronized Concept[] findConceptByInstance(String name)
	{
		return null;
	}

	/**
	 * Equivalent to asking for any part of speech.
	 */
	public synchronized Concept[] findConceptByName(String name)
	{
		return findConceptByName(name, null);
	}

	/**
	 * The name is lower-cased and, in stem mode, replaced by its joined stems before it is used as
	 * both the query value and the cache key. The key is the name, "$" and the POS, for example
	 * "dog$n", or "dog$" when POS is null. Every id the word maps to is resolved through
	 * findConceptById and kept only if its POS matches. When nothing is kept, DUMMY_CONCEPTS is
	 * cached so the miss answers null without a query. An id that resolves to no concept stops the
	 * lookup with a NullPointerException naming the id.
	 */
	public synchronized Concept[] findConceptByName(String name, String POS)
	{
		Concept[] concepts = null;
		name = name.toLowerCase();
		// With stems switched on the name is matched by its stems, as stored in conceptstem.
		if (STEM) name = StemmerDriver.concat(stemmer.stem(name));
		if ((concepts = (Concept[])cachedNames.get(name.concat("$").concat(POS == null ? "" : POS))) != null) {
			if (concepts == DUMMY_CONCEPTS) {
				return null;
			} else {
				if (debug > 3) System.out.println("CACHED " + concepts.length + " Concepts for Name: " + name);
				return concepts;
			}
		} else {
			try {
				Vector cs = new Vector();
				byName.clearParameters();
				byName.setString(1, name);
				ResultSet rset = byName.executeQuery();
				Vector ids = new Vector();
				while (rset.next())
					ids.add(rset.getString(1));
				rset.close();
				Enumeration enumeration = ids.elements();
				while (enumeration.hasMoreElements()) {
					String id = (String)enumeration.nextElement();
					Concept concept = findConceptById(id);
					if ( concept != null && (POS == null || (POS != null && POS.equals(concept.POS))) ) {
						cs.add(concept);
					} else if ( concept == null ) {
						throw new NullPointerException("FINDCONCEPTBYID(" + id + ") yields null for '" + name + "' !");
					}
				}
				if (cs.size() == 0) {
					cachedNames.put(name.concat("$").concat(POS == null ? "" : POS), DUMMY_CONCEPTS);
					return null;
				} else {
					concepts = new Concept[cs.size()];
					cs.copyInto(concepts);
					cachedNames.put(name.concat("$").concat(POS == null ? "" : POS), concepts);
					return concepts;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return concepts;
	}

	/**
	 * Edge types outside 0 to RELATION_NAMES.length-1 are rejected with an exception. Results are
	 * cached under the relation name followed by the source id, for example "HYPERNYM" + "123"
	 * gives "HYPERNYM123". The method returns null when nothing is found.
	 */
	public synchronized RelatedConcept[] findRelatedConcept(String sourceId, int edgeType)
	{
		RelatedConcept[] rconcepts = null;
		if (edgeType >= 0 && edgeType < RELATION_NAMES.length) {
			try {
				Vector cs = new Vector();
				// Cached arrays are shared between callers, and callers extend the paths, or
				// replace them with a path they go on extending. Each reused entry gets a fresh
				// one-step path of its own relation.
				if ((rconcepts = (RelatedConcept[])cachedRelated.get(RELATION_NAMES[edgeType] + sourceId)) != null) {
					for ( int i = 0 ; i < rconcepts.length ; i++ ) {
						rconcepts[i].relationPath = new RelationPath().add(rconcepts[i].relation);
					}
					return rconcepts;
				} else {
					// SIBLING is derived rather than stored. It is built from the first HYPERNYM
					// and that hypernym's HYPONYM list, leaving out the source itself. Sibling
					// results are not cached.
					if ( edgeType == SIBLING_EDGE ) {
						// siblings: hyponyms of the first hypernym, except the source itself
						RelatedConcept[] hypernyms = findRelatedConcept(sourceId, HYPERNYM_EDGE);
						if ( hypernyms == null ) return rconcepts;
						// Siblings hang only off the first and strongest hypernym. If the source
						// has two hypernyms, children of the second are not listed.
						RelatedConcept[] hyponyms = findRelatedConcept(hypernyms[0].concept.conceptId, HYPONYM_EDGE);
						if ( hyponyms == null ) return rconcepts;
						RelatedConcept rc; Relation r;
						for ( int i = 0 ; i < hyponyms.length ; i++ ) {
							if (!hyponyms[i].concept.conceptId.equals(sourceId)) {
								rc = new RelatedConcept();
								r = new Relation();
								r.relationType = SIBLING_EDGE;
								r.sourceConceptId = sourceId;
								r.targetConceptId = hyponyms[i].concept.conceptId;
								// The sibling score averages the two links: a hypernym sim of 0.8
								// and a hyponym sim of 0.6 give 0.7.
								r.similarity = (hypernyms[0].relation.similarity+hyponyms[i].relation.similarity)/2f;
								rc.concept = hyponyms[i].concept;
								rc.relation = r;
								// The path records both steps, up to the shared hypernym and then
								// across to the sibling. The result can be an empty array, rather
								// than null, when the hypernym's only hyponym is the source
								// itself.
								rc.relationPath = rc.relationPath.add(hypernyms[0].relation);
								rc.relationPath = rc.relationPath.add(r);
								cs.add(rc);
							}
						}
						rconcepts = new RelatedConcept[cs.size()];
						cs.copyInto(rconcepts);
						return rconcepts;
					} else {
						relatedStmts[edgeType].clearParameters();
						relatedStmts[edgeType].setString(1, sourceId);
						ResultSet rset = relatedStmts[edgeType].executeQuery();
						while (rset.next()) {
							// The stored sim is passed through smooth before it becomes the
							// relation's similarity.
							float sim = smooth(rset.getFloat(2));
							String targetId = rset.getString(1);

							RelatedConcept rc = new RelatedConcept();
							Relation r = new Relation();
							r.relationType = edgeType;
							r.sourceConceptId = sourceId;
							r.targetConceptId = targetId;
							r.similarity = sim;
							// This first resolution of the target is replaced by the check below,
							// which drops any target with no synset row.
							rc.concept = findConceptById(targetId);
							rc.relation = r;
							rc.relationPath = rc.relationPath.add(r);
							cs.add(rc);
						}
						rset.close();
						if (cs.size() > 0) {
							Vector temp = new Vector();
							for ( int i = 0 ; i < cs.size() ; i++ ) {
								RelatedConcept rc = (RelatedConcept)cs.elementAt(i);
								Concept c = findConceptById(rc.relation.targetConceptId);
								if ( c != null ) {
									rc.concept = c;
									temp.add(rc);
									if (debug > 3) System.out.println("ID: " + sourceId + " -- EDGETYPE: " +
											RELATION_NAMES[edgeType] + " --> " + rc.concept);
								}
							}
							// Only a non-empty result is cached. When rows existed but none of
							// their targets resolved, the method returns null and the query runs
							// again on the next call.
							if ( temp.size() > 0 ) {
								rconcepts = new RelatedConcept[temp.size()];
								temp.copyInto(rconcepts);
								cachedRelated.put(RELATION_NAMES[edgeType] + sourceId, rconcepts);
							}
							return rconcepts;
						} else {
							return rconcepts;
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			throw new UnsupportedOperationException("Edge type not supported!");
		}
		return rconcepts;
	}

	public synchronized float getConceptSimilarityById(String id1, String id2)
	{
		// Each call gets a fresh helper, so the search state of one comparison never mixes with
		// another; the helper still reads and writes this object's caches.
		return( new OntologyThread(this).getConceptSimilarityById(id1, id2) );
	}

	public synchronized float getConceptSimilarityByTerm(String term1, String term2)
	{
		return( new OntologyThread(this).getConceptSimilarityByTerm(term1, term2) );
	}

	public synchronized RelatedConcept findBestMatch(String conceptId, String[] conceptIds)
	{
		return( new OntologyThread(this).findBestMatch(conceptId, conceptIds) );
	}

	public String getDomain()
	{
		return("DatabaseBackedOntology");
	}

	/**
	 * Collects the stemmed words of a concept's descriptors and description, plus those of the
	 * concepts reached by the eight structural relations. In transitive mode each relation type is
	 * followed on its own for environmentDepth steps, for example hypernyms of hypernyms, and the
	 * walk restarts from id for the next type. Otherwise each depth level expands every id reached
	 * so far through all eight types. At depth 1 both modes give the same words. Repeated words
	 * are kept, so a word shared by many neighbours weighs more in the vector built later.
	 */
	public synchronized String[] getEnvironmentById(String id)
	{
		// Environment edges run from HYPERNYM through SUBSTANCE_HOLONYM.
		int[] edgeTypes = new int[]{ HYPERNYM_EDGE, HYPONYM_EDGE, PART_MERONYM_EDGE, PART_HOLONYM_EDGE,
			MEMBER_MERONYM_EDGE, MEMBER_HOLONYM_EDGE, SUBSTANCE_MERONYM_EDGE, SUBSTANCE_HOLONYM_EDGE };

		Vector strings = new Vector();
		Concept concept = findConceptById(id);
		strings = tokenizeInto(concept.descriptors, strings);
		strings = tokenizeInto(getDescription(id), strings);

		Vector ids = new Vector();
		ids.add(id);
		if ( transitive_edgetraversal ) {
			for ( int type = 0 ; type < edgeTypes.length ; type++ ) {
				for ( int i = 0 ; i < environmentDepth && ids != null ; i++ ) {
					Vector newIds = new Vector();
					for ( int j = 0 ; j < ids.size() ; j++ ) {
						RelatedConcept[] rcs = findRelatedConcept((String)ids.elementAt(j), edgeTypes[type]);
						if ( rcs != null ) {
							for ( int k = 0 ; k < rcs.length ; k++ ) {
								newIds.add(rcs[k].concept.conceptId);
								strings = tokenizeInto(rcs[k].concept.descriptors, strings);
								strings = tokenizeInto(getDescription(rcs[k].concept.conceptId), strings);
							}
						}
					}
					ids = newIds;
				}
				ids = new Vector();
				ids.add(id);
			}
		} else {
			for ( int i = 0 ; i < environmentDepth && ids != null ; i++ ) {
				Vector newIds = new Vector();
				for ( int type = 0 ; type < edgeTypes.length ; type++ ) {
					for (int j = 0; j < ids.size(); j++) {
						RelatedConcept rcs[] = findRelatedConcept((String)ids.elementAt(j), edgeTypes[type]);
						if ( rcs != null ) {
							for ( int k = 0 ; k < rcs.length ; k++ ) {
								newIds.add(rcs[k].concept.conceptId);
								strings = tokenizeInto(rcs[k].concept.descriptors, strings);
								strings = tokenizeInto(getDescription(rcs[k].concept.conceptId), strings);
							}
						}
					}
				}
				// The next level starts from every concept reached at this level, through any of
				// the types.
				ids = newIds;
			}
		}
		if (debug > 2) {
			System.out.print("con(" + id + ") = [ ");
			Enumeration enumeration = strings.elements();
			while (enumeration.hasMoreElements())
				System.out.print((String)enumeration.nextElement() + " ");
			System.out.println("]\n");
		}
		String[] s = new String[strings.size()];
		strings.copyInto(s);
		return s;
	}
        
        /*
         * Once retrieved all possible concepts for a given instance and the document associated, 
         * this method uses the document-concept similarity to decide the best concept
        */
	public synchronized Concept disambiguateConcepts(Concept concepts[], String document[])
	{
		// Builds the document's term-count vector and scores the senses with it.
		return(disambiguateConcepts(concepts, getSparseVector(document)));
	}

	/**
	 * Picks the noun or verb sense whose environment has the highest positive cosine with the
	 * document. If no such sense scores above 0, it falls back to the noun or verb sense with the
	 * highest df. For senses A (n, cosine 0, df 5) and B (v, cosine 0, df 9), B is chosen. The
	 * result is null when the inputs are null or no sense is a noun or verb.
	 */
	public synchronized Concept disambiguateConcepts(Concept concepts[], SparseVector documentSV)
	{
		if ( concepts == null || documentSV == null ) {
			return(null);
		} else {
			if (debug > 1)
				System.out.println("DISAMBIGUATE " + concepts.length + " Concepts, Environment Depth " + environmentDepth);

			int best = -1;
			double bestsim = 0;
				for ( int i = 0 ; i < concepts.length ; i++ ) {
					if (concepts[i] != null) {
						SparseVector conceptSV =
						    getSparseVector(getEnvironmentById(concepts[i].conceptId));
						double sim = documentSV.cosine(conceptSV);
						if (debug > 1)
							System.out.println("           " + concepts[i] + " --> " + sim);
						if (sim > bestsim &&
							   (concepts[i].POS.equals("n") ||
							    concepts[i].POS.equals("v"))) {
							    bestsim = sim;
							    best = i;
						}
					}
				}
				if ( bestsim == 0 ) {
					int df = 0;
					for ( int i = 0 ; i < concepts.length ; i++ ) {
						if ( concepts[i] != null && concepts[i].df > df &&
								(concepts[i].POS.equals("n") ||
								 concepts[i].POS.equals("v"))
						) {
							df = concepts[i].df;
							best = i;
						}
					}
				}
			if (debug > 1 && best >= 0)
				System.out.println("FOUND: " + concepts[best] + " --> " + bestsim + "\n");
			return(best >= 0 ? concepts[best] : null);
		}
	}

	/**
	 * Counts each token under its String hashCode, so ["dog","dog","cat"] gives 2 under
	 * hash("dog") and 1 under hash("cat") before normTF is applied. Two different words with the
	 * same hash share one count.
	 */
	private synchronized SparseVector getSparseVector(String[] document)
	{
		if ( document == null ) return(null);
		SparseVector sv = new SparseVector();
		for (int i = 0; i < document.length; i++) {
			int next = document[i].hashCode();
			double w = sv.get(next);
			w = w + 1;
			sv.put(next, w);
		}
		sv.normTF();
		return(sv);
	}

	/**
	 * Stems a whole free-text string, such as a description, and appends the resulting stems.
	 */
	private synchronized Vector tokenizeInto(String string, Vector vector)
	{
		if (string == null)
			return vector;
		String stemmed[] = stemmer.stem(string);
		for ( int i = 0 ; i < stemmed.length ; i++ ) {
			vector.add(stemmed[i]);
		}
		return vector;
	}

	/**
	 * Splits each string on whitespace first and stems token by token; the same vector is
	 * returned, so calls can be chained.
	 */
	private synchronized Vector tokenizeInto(String[] strings, Vector vector)
	{
		if (strings == null)
			return vector;
		for ( int i = 0 ; i < strings.length ; i++) {
			StringTokenizer tokenizer = new StringTokenizer(strings[i]);
			while(tokenizer.hasMoreTokens()) {
				String next = tokenizer.nextToken();
				String stemmed[] = stemmer.stem(next);
				for ( int j = 0 ; j < stemmed.length ; j++ ) {
					vector.add(stemmed[j]);
				}
			}

		}
		return vector;
	}

	/**
	 * Returns 1 when the term has no row or the query fails, otherwise the stored idf.
	 */
	public float getIdf(String term)
	{
		float f = 1f;
		try {
			idfStmt.clearParameters();
			idfStmt.setString(1,term);
			ResultSet rset = idfStmt.executeQuery();
			if (rset.next()) {
				f = rset.getFloat(1);
			}
			if (debug > 4)
				System.out.println("IDF: " + term + " --> " + Float.toString(f));
			rset.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return(f);
	}

	/**
	 * Counts the distinct documents containing the term. An aggregate query returns a row even
	 * when nothing matches, giving 0, so the starting value of 1 remains only when the query
	 * fails.
	 */
	public float getDF(String term)
	{
		int df = 1;
		try {
			dfStmt.clearParameters();
			dfStmt.setString(1,term);
			ResultSet rset = dfStmt.executeQuery();
			if (rset.next()) {
				df = rset.getInt(1);
			}
			if (debug > 4)
				System.out.println("DF: " + term + " --> " + Integer.toString(df));
			rset.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return(df);
	}

	/**
	 * Plain mean of the terms' IDF values: stems with IDF 2 and 4 give 3. An empty or null array
	 * gives 0.
	 */
	public float getAvgIdf(String stems[])
	{
		if (stems == null || stems.length == 0) return(0f);
		float f = 0f;
		for ( int i = 0 ; i < stems.length ; i++ ) {
			f = f + getIdf(stems[i]);
		}
		return(f / stems.length);
	}

	/**
	 * Averages the two means, so means of 3 and 5 give 4 whatever the array lengths are.
	 */
	private float getAvgIdf(String stems1[], String stems2[])
	{
		float a = getAvgIdf(stems1);
		float b = getAvgIdf(stems2);
		return((a + b) / 2);
	}

	/**
	 * Clamps values to [0,1] and maps values inside that range to 1/ln(1+1/f), with f raised to at
	 * least 0.000001. For example, 0.5 maps to 1/ln 3 ≈ 0.910, and 0 maps to about 0.072.
	 */
	public float smooth(float f)
	{
		if ( f > 1 ) return(1f);
		else if ( f < 0 ) return(0f);
		else return((float)(1d/Math.log(1d+1d/Math.max(0.000001,f))));
	}

	public float getInstanceSimilarity(String object1, String object2, String id)
	{
		throw new UnsupportedOperationException("Method getInstanceSimilarity() not yet implemented.");
	}

	/**
	 * Next id is the highest synset id plus one. On an empty table max is SQL NULL, which getInt
	 * reads as 0, so the first id is 0. On failure the method also returns 0.
	 */
	public synchronized int createConceptId()
	{
		int id = 0;
		try {
			ResultSet rs = stmt.executeQuery("select max(csynsetid)+1 from synsets");
			if (!rs.next()) return(0);
			else id = rs.getInt(1);
			rs.close();
		} catch ( SQLException e ) {
			return(id);
		}
		return(id);
	}

	/**
	 * Deletes the id from every relation table, on either side of a link, then from synsets, and
	 * commits all of it together. A missing relation table (ORA-00942) is skipped without
	 * printing. The caches are then reset, because names, other sources' relation lists and pair
	 * scores may still lead to the removed id.
	 */
	public synchronized void removeConceptById(String id)
	{
		String s = "";
		for ( int i = 0 ; i < RELATION_NAMES.length ; i++ ) {
			try {
				s = new StringBuffer("delete from ").append(RELATION_NAMES[i]).
					append(" where csynsetid = ? or tsynsetid = ?").toString();
				PreparedStatement delete = connection.prepareStatement(s);
				try {
					delete.setString(1, id);
					delete.setString(2, id);
					delete.executeQuery();
				} finally {
					delete.close();
				}
				cachedRelated.remove(RELATION_NAMES[i] + id);
			} catch (SQLException e) {
				// ORA-00942: the relation table does not exist
				if ( e.getMessage().indexOf("ORA-00942") < 0 ) {
					System.out.println(s);
					e.printStackTrace();
				}
			}
		}
		try {
			s = "delete from synsets where csynsetid = ?";
			PreparedStatement delete = connection.prepareStatement(s);
			try {
				delete.setString(1, id);
				delete.executeQuery();
			} finally {
				delete.close();
			}
			connection.commit();
			cachedConcepts.remove(id);
			cachedDescriptions.remove(id);
			// Names, other sources' related lists and pair similarities may lead to the removed id.
			cachedNames = new Hashtable();
			cachedRelated = new Hashtable();
			cachedPairs = new Hashtable();
		} catch (SQLException sqlE) {
			System.out.println(s);
			sqlE.printStackTrace();
		}
	}

	/**
	 * Deletes all rows linking the two ids under that relation type, commits, and evicts the
	 * cached list of the source only.
	 */
	public synchronized void removeRelation(Relation r)
	{
		int edgeType = r.relationType;
		if (edgeType < 0 || edgeType >= (RELATION_NAMES.length))
			throw new UnsupportedOperationException("Edge type not supported !");
		String query = null;
		try {
			query = new StringBuffer("delete from ").append(RELATION_NAMES[edgeType]).
			    append(" where csynsetid = ? and tsynsetid = ?").toString();
			PreparedStatement delete = connection.prepareStatement(query);
			try {
				delete.setString(1, r.sourceConceptId);
				delete.setString(2, r.targetConceptId);
				delete.executeQuery();
			} finally {
				delete.close();
			}
			connection.commit();
			cachedRelated.remove(RELATION_NAMES[edgeType] + r.sourceConceptId);
		} catch (SQLException sqlE) {
			System.out.println(query);
			sqlE.printStackTrace();
		}
	}

	/**
	 * Writes one synsets row per descriptor that stems to at least one word, all under the same
	 * id. The id comes from createConceptId when it is missing, and POS defaults to "n". A df of 0
	 * is replaced by the corpus count of that descriptor's stems. It returns the id used.
	 */
	public synchronized String insertConcept(Concept c1)
	{
		String desc[] = c1.descriptors;
		if ( c1.conceptId == null )
			c1.conceptId = String.valueOf(createConceptId());
		if ( c1.POS == null )
			c1.POS = "n";
		try {
			for ( int i = 0 ; i < desc.length ; i++ ) {
				String[] wordstems = getStemmedWords(desc[i]);
				if ( wordstems.length == 0 ) continue;
				int freq = c1.df;
				if (freq == 0) freq = getFreq(wordstems);
				insert_concept.setString(1, desc[i].toLowerCase().trim());
				insert_concept.setString(2, StemmerDriver.concat(wordstems));
				insert_concept.setString(3, String.valueOf(freq));
				insert_concept.setString(4, c1.conceptId);
				insert_concept.setString(5, c1.POS);
				insert_concept.addBatch();
			}
			insert_concept.executeBatch();
			connection.commit();
			// The caller's object is cached as is, so later lookups by this id return it
			// unchanged. Cached names may hold a miss for its words.
			cachedConcepts.put(c1.conceptId, c1);
			cachedNames = new Hashtable();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return(c1.conceptId);
	}

	/**
	 * A batch of one row, committed at once, and the description is cached so getDescription does
	 * not need to query for it.
	 */
	public synchronized String insertDescription(String id, String description)
	{
		try {
			insert_descr.setString(1, id);
			insert_descr.setString(2, description);
			insert_descr.addBatch();
			insert_descr.executeBatch();
			connection.commit();
			cachedDescriptions.put(id, description);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return(id);
	}

	/**
	 * Writes one row for every pair of descriptors that stem to something, so 2 descriptors
	 * against 3 give 6 rows. The sim is r.similarity when it is positive, otherwise the Dice score
	 * of the two concepts. It is worked out inside the loop but is the same for every pair. If the
	 * batch fails, it is cleared and the transaction rolled back, so no partial set of rows stays.
	 */
	public synchronized String insertRelation(Relation r)
	{
		int edgeType = r.relationType;
		if (edgeType < 0 || edgeType >= (RELATION_NAMES.length))
			throw new UnsupportedOperationException("Edge type not supported !");

		Concept c1 = findConceptById(r.sourceConceptId);
		Concept c2 = findConceptById(r.targetConceptId);
		if ( debug > 1 )
			System.out.println("INSERT INTO " + RELATION_NAMES[edgeType] + ": " + c1.conceptId + " - " + c2.conceptId);

		try {
			for ( int a = 0 ; a < c1.descriptors.length ; a++ ) {
				String[] wordstemsA = getStemmedWords(c1.descriptors[a]);
				if (wordstemsA.length == 0) continue;
				int freqA = getFreq(wordstemsA);
				for ( int b = 0 ; b < c2.descriptors.length ; b++ ) {
					String[] wordstemsB = getStemmedWords(c2.descriptors[b]);
					if (wordstemsB.length == 0) continue;
					int freqB = getFreq(wordstemsB);
					double sim = 0.0;
					sim = r.similarity > 0 ? r.similarity
						: getDiceSimilarityById(c1.conceptId, c2.conceptId);

					if ( debug > 2 ) {
						System.out.println("  " + StemmerDriver.concat(wordstemsA) +
							" - " + StemmerDriver.concat(wordstemsB) +
							" --> " + Double.toString(sim));
					}

					insert_relation[edgeType].setString(1, c1.descriptors[a].toLowerCase());
					insert_relation[edgeType].setString(2, StemmerDriver.concat(wordstemsA));
					insert_relation[edgeType].setInt(3, freqA);
					insert_relation[edgeType].setInt(4, Integer.parseInt(c1.conceptId));

					insert_relation[edgeType].setString(5, c2.descriptors[b].toLowerCase());
					insert_relation[edgeType].setString(6, StemmerDriver.concat(wordstemsB));
					insert_relation[edgeType].setInt(7, freqB);
					insert_relation[edgeType].setInt(8, Integer.parseInt(c2.conceptId));

					insert_relation[edgeType].setDouble(9, sim);
					insert_relation[edgeType].addBatch();
				}
			}
			insert_relation[edgeType].executeBatch();
			connection.commit();
			cachedRelated.remove(RELATION_NAMES[edgeType] + r.sourceConceptId);
		} catch (SQLException e) {
			try {
				insert_relation[edgeType].clearBatch();
				connection.rollback();
			} catch (SQLException e1) { }
			e.printStackTrace();
		}

		return("");
	}

	public String insertInstance(String s1, Concept c1)
	{
		throw new UnsupportedOperationException("Method insertInstance() not yet implemented.");
	}

	/**
	 * The concept is inserted first and cached by insertConcept, so the findConceptById calls in
	 * insertRelation can find it.
	 */
	public String insertRelatedConcept(RelatedConcept c1)
	{
		insertConcept(c1.concept);
		insertRelation(c1.relation);
		return("");
	}

	/** Compute the Dice similarity between two concepts as the best value
	 *  over all descriptor pairs.</br>
	 *  D = [ 2*freq(AB) / (freq(A) + freq(B) + 0.0001) ] * avgIdf(A, B)
	 *
	 * @param  id1  String containing conceptId of one concept
	 * @param  id2  String containing conceptId of second concept
	 * @return The dice similarity value
	 */
	public synchronized float getDiceSimilarityById(String id1, String id2)
	{
		Concept A = findConceptById(id1);
		Concept B = findConceptById(id2);

		String[] descriptorsA = A.getDescriptors();
		String[] descriptorsB = B.getDescriptors();

		double bestDice = 0.0;

		for (int wA = 0; wA < descriptorsA.length; wA++) {
			String[] stemsA = getStemmedWords(descriptorsA[wA]);
			// Descriptors that stem to nothing (stop words) have no frequency, as in insertRelation.
			if (stemsA.length == 0) continue;
			int freqA = getFreq(stemsA);
			for (int wB = 0; wB < descriptorsB.length; wB++) {
				String[] stemsB = getStemmedWords(descriptorsB[wB]);
				if (stemsB.length == 0) continue;
				int freqB = getFreq(stemsB);
				int freqAB = getFreq(stemsA, stemsB);
				double dice = 2 * freqAB / (freqA + freqB + 0.0001);
				dice = (dice * getAvgIdf(stemsA, stemsB));
				if (debug > 4) System.out.println(" --> " + Double.toString(dice));
				if (debug > 4) System.out.println(" IDF:" + Float.toString(getAvgIdf(stemsA, stemsB)));
				if (dice > bestDice) bestDice = dice;
			}
		}
		if (debug > 0) System.out.println("GET DICE: " + A + ", " + B + " --> " + Double.toString(bestDice));
		return((float)(bestDice));
	}

	/** Compute the Dice similarity between the full descriptions of two concepts.</br>
	 *  D = [ 2*freq(AB) / (freq(A) + freq(B) + 0.00001) ] * avgIdf(A, B)
	 *
	 * @param  id1  String containing conceptId of one concept
	 * @param  id2  String containing conceptId of second concept
	 * @return The dice similarity value
	 */
	public synchronized float getDiceSimilarityOnAll(String id1, String id2)
	{
		Concept A = findConceptById(id1);
		Concept B = findConceptById(id2);

		String[] stemsA = getStemmedWords(A.toDescription());
		String[] stemsB = getStemmedWords(B.toDescription());
		// A description that stems to nothing (stop words) has no frequency, as in
		// getDiceSimilarityById.
		if (stemsA.length == 0 || stemsB.length == 0) return(0f);
	
		int freqA = getFreq(stemsA);
		int freqB = getFreq(stemsB);
		int freqAB = getFreq(stemsA,stemsB);
	
		double dice = 2 * freqAB / (freqA + freqB + 0.00001);
		dice = (dice * getAvgIdf(stemsA, stemsB));

		if (debug > 4) System.out.println(" --> " + Double.toString(dice));
		if (debug > 4) System.out.println(" IDF:" + Float.toString(getAvgIdf(stemsA, stemsB)));
		if (debug > 0) System.out.println("GET DICE: " + A + ", " + B + " --> " + Double.toString(dice));
		return((float)(dice));
	}

	/**
	 * Same stemmer as the tokenizers, so stems written by the insert methods match those used in
	 * frequency lookups.
	 */
	private String[] getStemmedWords(String w)
	{
		return(stemmer.stem(w));
	}

	/** Count the distinct corpus documents that contain all of the given terms.</br>
	 *  Results are cached.
	 *
	 * @param  q  search terms
	 * @return Count
	 */
	public int getFreq(String[] q)
	{
		int freq = 0;
		Integer Freq;

		if ((Freq = (Integer)cachedRawFrequencies.get(StemmerDriver.concat(q))) == null) {
			String query = new StringBuffer("select /*+ INDEX_FFS(").append(CORPUS_TABLE).append(" ").append(CORPUS_TABLE).append("_ALL) */ count(distinct f0.docid) from dfreq f0 ").toString();
			// Example: for q={"a","b","c"} this adds aliases f1 and f2. The following loops add
			// "f1.term = ?", "f2.term = ?", "f0.docid = f1.docid" and "f0.docid = f2.docid".
			for (int i = 1; i < q.length; i++) {
				if (q[i].length() < 1) continue;
				query = query.concat(", ").concat(CORPUS_TABLE).concat(" f").concat(String.valueOf(i));
			}
			query = query.concat(" where f0.term = ? ");
			for (int i = 1; i < q.length; i++) {
				if (q[i].length() < 1) continue;
				query = query.concat("and f").concat(String.valueOf(i)).concat(".term = ? ");
			}
			for (int i = 1; i < q.length; i++) {
				if (q[i].length() < 1) continue;
				query = query.concat("and f0.docid = f").concat(String.valueOf(i)).concat(".docid ");
			}
			try {
				PreparedStatement freqStmt = connection.prepareStatement(query);
				try {
					int param = 1;
					freqStmt.setString(param++, q[0]);
					for (int i = 1; i < q.length; i++) {
						if (q[i].length() < 1) continue;
						freqStmt.setString(param++, q[i]);
					}
					ResultSet rset = freqStmt.executeQuery();
					if (rset.next()) {
						freq = rset.getInt(1);
					}
					rset.close();
				} finally {
					freqStmt.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			cachedRawFrequencies.put(StemmerDriver.concat(q), new Integer(freq));
		} else freq = Freq.intValue();
		return(freq);
	}

	/**
	 * Joins both arrays, w first, into one term list, so the count is of documents containing
	 * every term of both.
	 */
	public int getFreq(String[] w, String[] s)
	{
		String[] c = new String[w.length + s.length];
		if (debug > 4) System.out.print("DICE [ ");
		for (int i = 0; i < w.length; i++) {
			c[i] = w[i];
			if (debug > 4) System.out.print(String.valueOf(w[i]).concat(" "));
		}
		if (debug > 4) System.out.print("] - [ ");
		for (int i = 0; i < s.length; i++) {
			c[i + w.length] = s[i];
			if (debug > 4) System.out.print(String.valueOf(s[i]).concat(" "));
		}
		if (debug > 4) System.out.print("]");
		return(getFreq(c));
	}

	/**
	 * Closes the prepared statements and then the connection; the object cannot run queries
	 * afterwards.
	 */
	public synchronized void close() throws SQLException
	{
		byId.close();
		byName.close();
		idfStmt.close();
		dfStmt.close();
		descrStmt.close();
		for ( int i = 0 ; i < RELATION_NAMES.length ; i++ )
			relatedStmts[i].close();
		for ( int i = 0 ; i < RELATION_NAMES.length ; i++ )
			insert_relation[i].close();
		insert_concept.close();
		stmt.close();
		connection.close();
	}

	/**
	 * Only found descriptions are cached, so an id with no description is queried again on every
	 * call.
	 */
	public synchronized String getDescription(String id)
	{
		String d = null;
		if ((d = (String)cachedDescriptions.get(id)) != null)
			return(d);
		try {
			descrStmt.clearParameters();
			descrStmt.setString(1, id);
			ResultSet rset = descrStmt.executeQuery();
			if (rset.next()) {
				d = rset.getString(1);
			}
			if (debug > 4)
				System.out.println("DESCRIPTION (" + id + "): " + d);
			rset.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (d != null)
			cachedDescriptions.put(id, d);
		return(d);
	}

	// THREAD CLASS

	static class OntologyThread extends Thread
	{
		Hashtable hypernymsA, hypernymsB;
		boolean matched;
		float similarity;
		int pathlength;
		final DatabaseBackedOntology owner;

		OntologyThread(final DatabaseBackedOntology o) {
			owner = o;
			hypernymsA = new Hashtable();
			hypernymsB = new Hashtable();
			matched = false;
			similarity = 0f;
			pathlength = 0;
		}

		/**
		 * A single-element int array holds 0, so only edge type 0, HYPERNYM, is followed. Each
		 * round advances both frontiers by one hypernym step until they meet or lookupDepth rounds
		 * pass. Every finished search is cached, including one with no match (score 0), and its
		 * path length goes under the same key plus "$".
		 */
		public synchronized float getConceptSimilarityById(String id1, String id2)
		{
			hypernymsA = new Hashtable();
			hypernymsB = new Hashtable();
			matched = false;

			int[] edgeTypes = new int[1];

			similarity = 0f;
			pathlength = 0;

			StringPair pair = owner.new StringPair(id1, id2);
			Float result;
			// A cached pair answers at once, with the path length it was found with.
			if ((result = (Float)owner.cachedPairs.get(pair.getString())) != null) {
				pathlength = ((Integer)owner.cachedPairs.get(pair.getString().concat("$"))).intValue();
				if (owner.debug > 1) System.out.println("CACHED SIM( " + id1 + ", " + id2 + " ) = " + result);
				return(result.floatValue());
			}
			Concept conceptA = owner.findConceptById(id1);
			Concept conceptB = owner.findConceptById(id2);
			if ( conceptA == null || conceptB == null ) return(0f);
			else if ( conceptA.conceptId == conceptB.conceptId ) { // same id, sim == 1
				matched = true;
				pathlength = 0;
				return(1f);
			} else {
				hypernymsA.put(conceptA.conceptId, new RelationPath());
				hypernymsB.put(conceptB.conceptId, new RelationPath());
				Vector relatedConceptsA = new Vector();
				Vector relatedConceptsB = new Vector();
				RelatedConcept[] rc1, rc2;
	
				for ( int type = 0 ; type < edgeTypes.length ; type++ ) {
					if ((rc1 = owner.findRelatedConcept(conceptA.conceptId, edgeTypes[type])) != null) {
						relatedConceptsA.add(rc1);
						owner.edges = owner.edges + rc1.length;
					}
				}
				for ( int type = 0 ; type < edgeTypes.length ; type++ ) {
					if ((rc2 = owner.findRelatedConcept(conceptB.conceptId, edgeTypes[type])) != null) {
						relatedConceptsB.add(rc2);
						owner.edges = owner.edges + rc2.length;
					}
				}
				// If neither concept has hypernyms, the method returns 0 without caching it, so
				// the next call searches again.
				if ( relatedConceptsA.size() == 0 && relatedConceptsB.size() == 0 )
					return(0f);
				for ( int i = 0 ; i < owner.lookupDepth && !matched ; i++ ) {
					Vector tempA = relatedConceptsA;
					Vector tempB = relatedConceptsB;
					relatedConceptsA = new Vector();
					relatedConceptsB = new Vector();

					// The loop stops once compareItemsA finds a meeting point, so side B is not
					// expanded in that round.
					for ( int a = 0 ; a < tempA.size() && !matched ; a++ ) {
						relatedConceptsA.add(compareItemsA(
						    (RelatedConcept[])tempA.elementAt(a)));
						owner.edges =
						    owner.edges + ((RelatedConcept[])tempA.elementAt(a)).length;
					}
					for ( int b = 0 ; b < tempB.size() && !matched ; b++ ) {
						relatedConceptsB.add(compareItemsB(
						    (RelatedConcept[])tempB.elementAt(b)));
						owner.edges =
						    owner.edges + ((RelatedConcept[])tempB.elementAt(b)).length;
					}
				}
				owner.cachedPairs.put(pair.getString(), new Float(similarity));
				owner.cachedPairs.put(pair.getString().concat("$"), new Integer(pathlength));
				if (owner.debug > 1) System.out.println("QUERIED SIM( " + id1 + ", " + id2 + " ) = " + Float.toString(similarity));
				return(similarity);
			}
		}

		/**
		 * Works like getConceptSimilarityById but starts from every sense of each term. A sense
		 * shared by the two terms scores 1 at once. Only the score is cached, not the path length,
		 * and it goes into the same pair cache as id pairs.
		 */
		public synchronized float getConceptSimilarityByTerm(String term1, String term2)
		{
			hypernymsA = new Hashtable();
			hypernymsB = new Hashtable();
			matched = false;

			int[] edgeTypes = new int[1];

			similarity = 0f;
			pathlength = 0;

			StringPair pair = owner.new StringPair(term1, term2);
			Float result;
			if ((result = (Float)owner.cachedPairs.get(pair.getString())) != null)
				return(result.floatValue());
			Concept[] conceptsA = owner.findConceptByName(term1);
			Concept[] conceptsB = owner.findConceptByName(term2);
			if ( conceptsA == null || conceptsB == null ) return(0f);
			else {
				Vector relatedConceptsA = new Vector();
				Vector relatedConceptsB = new Vector();
				RelatedConcept[] rc1, rc2;
	
				for ( int type = 0 ; type < edgeTypes.length ; type++ ) {
					for ( int a = 0 ; a < conceptsA.length ; a++ ) {
						hypernymsA.put(conceptsA[a].conceptId, new RelationPath());
						if ((rc1 = owner.findRelatedConcept(conceptsA[a].conceptId, edgeTypes[type])) != null) {
							relatedConceptsA.add(rc1);
						}
					}
				}
				for ( int type = 0 ; type < edgeTypes.length ; type++ ) {
					for ( int b = 0 ; b < conceptsB.length ; b++ ) {
						hypernymsB.put(conceptsB[b].conceptId, new RelationPath());
						if ((rc2 = owner.findRelatedConcept(conceptsB[b].conceptId, edgeTypes[type])) != null) {
							relatedConceptsB.add(rc2);
						}
					}
				}
				for ( int a = 0 ; a < conceptsA.length ; a++ ) {
					if (hypernymsB.get(conceptsA[a].conceptId) != null) { // shared concept, sim == 1
						matched = true;
						pathlength = 0;
						return(1f);
					}
				}
				for ( int b = 0 ; b < conceptsB.length ; b++ ) {
					if (hypernymsA.get(conceptsB[b].conceptId) != null) { // shared concept, sim == 1
						matched = true;
						pathlength = 0;
						return(1f);
					}
				}
				if ( relatedConceptsA.size() == 0 && relatedConceptsB.size() == 0 )
					return(0f);
				for ( int i = 0 ; i < owner.lookupDepth && !matched ; i++ ) {
					Vector tempA = relatedConceptsA;
					Vector tempB = relatedConceptsB;
					relatedConceptsA = new Vector();
					relatedConceptsB = new Vector();

					for ( int a = 0 ; a < tempA.size() && !matched ; a++ ) {
						relatedConceptsA.add(compareItemsA((RelatedConcept[])tempA.elementAt(a)));
					}
					for ( int b = 0 ; b < tempB.size() && !matched ; b++ ) {
						relatedConceptsB.add(compareItemsB((RelatedConcept[])tempB.elementAt(b)));
					}
				}
				owner.cachedPairs.put(pair.getString(), new Float(similarity));
				return(similarity);
			}
		}

		/**
		 * For each concept on A's frontier, it checks whether B has reached it. On a hit,
		 * pathlength is the sum of both paths' lengths at that concept, and similarity is the sum
		 * of their path similarities divided by that length. Lengths 1 and 2 with path
		 * similarities 0.9 and 1.6 give 2.5/3 ≈ 0.83. Otherwise the concept is recorded for A and
		 * expanded one more step along the same relation type, each child getting a copy of the
		 * parent's path plus its own link.
		 */
		private RelatedConcept[] compareItemsA(RelatedConcept[] rc)
		{
			RelatedConcept[] rcs;

			if (rc == null )
				return(null);
			else {
				Vector allRelated = new Vector();
				
				for ( int a = 0 ; a < rc.length ; a++ ) {
					if (owner.debug > 2) System.out.println("RELATED_A: "+rc[a].relation.relationType+
					  "  "+rc[a].relation.sourceConceptId+" --> "+rc[a].concept);
					RelationPath rpath;
					if ((rpath = (RelationPath)hypernymsB.get(rc[a].concept.conceptId)) != null) {
						if (owner.debug > 2) System.out.println("->>>>>>>>>>Matched at "+rc[a].concept);
						matched = true;
						pathlength = rpath.getPathLength(rc[a].concept) + 
							rc[a].relationPath.getPathLength(rc[a].concept);
						similarity = (rpath.getPathSimilarity(rc[a].concept) + 
							      rc[a].relationPath.getPathSimilarity(rc[a].concept)) / pathlength;
						if (owner.debug > 2) System.out.println("--> "+Float.toString(similarity)+", Path "+Integer.toString(pathlength));
						break;
					} else {
						hypernymsA.put(rc[a].concept.conceptId, rc[a].relationPath);
						rcs = owner.findRelatedConcept(rc[a].concept.conceptId, rc[a].relation.relationType);
						if (rcs != null) {
							for (int i = 0; i < rcs.length; i++) {
								// The arrays may be the owner's cached ones; findRelatedConcept
								// resets their paths on each cache hit, so the path written here
								// holds until the next lookup of the same source and type.
								rcs[i].relationPath = ((RelationPath)rc[a].relationPath.clone()).add(rcs[i].relation);
								allRelated.add(rcs[i]);
							}
						}
					}
				}
				rcs = new RelatedConcept[allRelated.size()];
				allRelated.copyInto(rcs);
				return(rcs);
			}
		}

		/**
		 * Mirror of compareItemsA with the roles of the two sides swapped.
		 */
		private RelatedConcept[] compareItemsB(RelatedConcept[] rc)
		{
			RelatedConcept[] rcs;

			if (rc == null )
				return(null);
			else {
				Vector allRelated = new Vector();
				
				for ( int a = 0 ; a < rc.length ; a++ ) {
					if (owner.debug > 2) System.out.println("RELATED_B: "+rc[a].relation.relationType+
					  "  "+rc[a].relation.sourceConceptId+" --> "+rc[a].concept);
					RelationPath rpath;
					if ((rpath = (RelationPath)hypernymsA.get(rc[a].concept.conceptId)) != null) {
						if (owner.debug > 2) System.out.println("->>>>>>>>>>Matched at "+rc[a].concept);
						matched = true;
						pathlength = rpath.getPathLength(rc[a].concept) + 
							rc[a].relationPath.getPathLength(rc[a].concept);
						similarity = (rpath.getPathSimilarity(rc[a].concept) + 
							      rc[a].relationPath.getPathSimilarity(rc[a].concept)) / pathlength;
						if (owner.debug > 2) System.out.println("--> "+Float.toString(similarity)+", Path "+Integer.toString(pathlength));
						break;
					} else {
						hypernymsB.put(rc[a].concept.conceptId, rc[a].relationPath);
						rcs = owner.findRelatedConcept(rc[a].concept.conceptId, rc[a].relation.relationType);
						if (rcs != null) {
							for (int i = 0; i < rcs.length; i++) {
								rcs[i].relationPath = ((RelationPath)rc[a].relationPath.clone()).add(rcs[i].relation);
								allRelated.add(rcs[i]);
							}
						}
					}
				}
				rcs = new RelatedConcept[allRelated.size()];
				allRelated.copyInto(rcs);
				return(rcs);
			}
		}

		public void run()
		{
		}

		/**
		 * Compares the concept with each candidate and prefers a shorter positive-scoring path,
		 * then a higher score at equal length. Candidate X (sim 0.5, length 2) loses to Y (sim
		 * 0.3, length 1). A score of 1 at length 0 ends the scan. The pathlength read here is set
		 * by getConceptSimilarityById, from the "$" entry on a cache hit.
		 */
		public synchronized RelatedConcept findBestMatch(String conceptId, String conceptIds[])
		{
			float bestsim = 0; int bestlen = Integer.MAX_VALUE;

			if (owner.debug > 0)
				System.out.println("FIND MATCH for " + conceptId + " with " +
					   conceptIds.length + " Concepts: ");

			float sim; String bestConceptId = conceptId;
			for ( int i = 0 ; i < conceptIds.length ; i++ ) {
					sim = getConceptSimilarityById(conceptId, conceptIds[i]);
					if (owner.debug > 0 && sim > 0) {
						System.out.println("           " + owner.findConceptById(conceptIds[i]) +
							" --> " + Float.toString(sim) + ", Path " +
							Integer.toString(pathlength));
					}
					// prefer shorter paths; on equal length prefer higher similarity
					if ((pathlength < bestlen && sim > 0) ||
					   (pathlength == bestlen && sim > bestsim)) {
						bestsim = sim;
						bestlen = pathlength;
						bestConceptId = conceptIds[i];
					}
					if (bestsim == 1 && bestlen == 0) break;
			}
			RelatedConcept rc = new RelatedConcept();
			Relation r = new Relation();
			r.relationType = SIBLING_EDGE;
			r.sourceConceptId = conceptId;
			r.targetConceptId = bestConceptId;
			// If no candidate scored above 0, the result points back to the concept itself with
			// similarity 1.
			r.similarity = conceptId.equals(bestConceptId) ? 1 : bestsim;
			rc.concept = owner.findConceptById(bestConceptId);
			rc.relation = r;
			if (!conceptId.equals(bestConceptId) && owner.debug > 0)
				System.out.println("MATCHED: " + conceptId + " -> " + bestConceptId +
					   " " + Float.toString(bestsim) + " @L " + Integer.toString(bestlen));
			return(rc);
		}
	}

	// INNER CLASSES

	class StringPair
	{
		String a, b;

		public StringPair(String a, String b)
		{
			this.a = a;
			this.b = b;
		}

		public boolean equals(StringPair op)
		{
			if  ((op.a.equals(a) && op.b.equals(b)) ||
			    (op.a.equals(b) && op.b.equals(a))
			)
				return(true);
			else return(false);
		}

		/**
		 * The sum is the same for (a,b) and (b,a), matching the order-free comparison in equals.
		 */
		public int hashCode()
		{
			return(a.hashCode() + b.hashCode());
		}

		/**
		 * Builds an order-independent cache key by putting the lexically smaller string first, so
		 * ("7","3") and ("3","7") both give "3|7", and ("1","23") stays apart from ("12","3").
		 */
		public String getString()
		{
			return(a.compareTo(b) <= 0 ? a.concat("|").concat(b) : b.concat("|").concat(a));
		}
	}

	/**
	 * After one minute, replaces the owner's connection with a new one from owner.cp and prepares
	 * all statements again on it. The caches are kept. The lock is taken on the connection object
	 * that is being replaced.
	 */
	static class ConnectionRefresher extends Thread
	{
		final DatabaseBackedOntology owner;

		public ConnectionRefresher(final DatabaseBackedOntology owner)
		{
			this.owner = owner;
		}

		public void run()
		{
			try {
				Thread.sleep(60000); // wait a minute, then reconnect once
				synchronized(owner.connection) {
					owner.connection = new ConnectionManager(owner.cp).getConnection();
					owner.initStatements(owner.connection);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
