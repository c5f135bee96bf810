-- Ontology directory that OntologyServerImpl reads.
CREATE TABLE IF NOT EXISTS OntologyDescriptor (
	ID varchar(60) PRIMARY KEY,
	Name varchar(200) NOT NULL,
	supportsFindByName boolean NOT NULL DEFAULT false,
	supportsFindByConcept boolean NOT NULL DEFAULT false,
	supportsConceptSimilarity boolean NOT NULL DEFAULT false,
	supportsInstanceSimilarity boolean NOT NULL DEFAULT false,
	supportsFindSubConcept boolean NOT NULL DEFAULT false,
	supportsFindSuperConcept boolean NOT NULL DEFAULT false,
	supportsFindSimilarConcepts boolean NOT NULL DEFAULT false
);
CREATE TABLE IF NOT EXISTS Descriptors ( ID varchar(60) NOT NULL, OntologyDescriptor varchar(200) NOT NULL );
