/*
 * Replacement for the WordNet library that WordNetWrapper calls, which cannot be had here; it hands
 * on to extJWNL, which reads the WordNet dictionary files.
 */
package edu.brandeis.cs.steele.wn;

import java.util.Enumeration;

public interface DictionaryDatabase {

	/**
	 * Enumerates every synset of the given part of speech.
	 */
	public Enumeration synsets(POS pos);
}
