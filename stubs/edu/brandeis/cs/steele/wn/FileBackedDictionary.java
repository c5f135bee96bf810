/*
 * Replacement for the WordNet library that WordNetWrapper calls, which cannot be had here; it hands
 * on to extJWNL, which reads the WordNet dictionary files.
 */
package edu.brandeis.cs.steele.wn;

import java.util.Enumeration;
import java.util.Iterator;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.dictionary.Dictionary;

/**
 * Reads the dictionary files in the directory named by the system property WNSEARCHDIR, by default
 * /usr/share/wordnet.
 */
public class FileBackedDictionary implements DictionaryDatabase {

	private final Dictionary dictionary;

	public FileBackedDictionary() throws JWNLException {
		dictionary = Dictionary.getFileBackedInstance(System.getProperty("WNSEARCHDIR", "/usr/share/wordnet"));
	}

	public Enumeration synsets(POS pos) {
		final Iterator it;
		try {
			it = dictionary.getSynsetIterator(pos.pos);
		} catch (JWNLException e) {
			throw new IllegalStateException(e);
		}
		return new Enumeration() {
			public boolean hasMoreElements() {
				return it.hasNext();
			}

			public Object nextElement() {
				return new Synset((net.sf.extjwnl.data.Synset) it.next());
			}
		};
	}
}
