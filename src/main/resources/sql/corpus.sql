-- Corpus tables that DatabaseBackedOntology reads (getIdf, getDF, getFreq, the Dice similarities).
-- Nothing in the code fills them.
CREATE TABLE IF NOT EXISTS IDFVALUES ( term varchar(60) NOT NULL, idf float NOT NULL );
CREATE TABLE IF NOT EXISTS DFREQ ( id int NOT NULL, docid int NOT NULL, term varchar(60) NOT NULL );
