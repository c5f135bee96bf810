/*
 * Replacement for the WordNet library that WordNetWrapper calls, which cannot be had here; it hands
 * on to extJWNL, which reads the WordNet dictionary files.
 */
package edu.brandeis.cs.steele.wn;

import java.util.List;
import java.util.Vector;

import net.sf.extjwnl.JWNLException;

public class Synset {

	final net.sf.extjwnl.data.Synset synset;

	Synset(net.sf.extjwnl.data.Synset synset) {
		this.synset = synset;
	}

	public Word[] getWords() {
		List words = synset.getWords();
		Word[] result = new Word[words.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = new Word((net.sf.extjwnl.data.Word) words.get(i));
		return result;
	}

	/**
	 * The synset's offset in its data file with the digit of its part of speech appended (1 noun,
	 * 2 verb, 3 adjective, 4 adverb), so synsets of different data files at one offset stay apart.
	 */
	public long getID() {
		return synset.getOffset() * 10 + synset.getPOS().getId();
	}

	public POS getPOS() {
		return POS.of(synset.getPOS());
	}

	public String getGloss() {
		return synset.getGloss();
	}

	/**
	 * The synset's pointers of the given type, semantic ones and lexical ones of its words.
	 */
	public Pointer[] getPointers(PointerType type) {
		Vector result = new Vector();
		List pointers = synset.getPointers();
		try {
			for (int i = 0; i < pointers.size(); i++) {
				net.sf.extjwnl.data.Pointer p = (net.sf.extjwnl.data.Pointer) pointers.get(i);
				if (p.getType() == type.type)
					result.add(new Pointer(p.getTarget()));
			}
		} catch (JWNLException e) {
			throw new IllegalStateException(e);
		}
		Pointer[] array = new Pointer[result.size()];
		result.copyInto(array);
		return array;
	}
}
