/*
 * Replacement for the WordNet library that WordNetWrapper calls, which cannot be had here; it hands
 * on to extJWNL, which reads the WordNet dictionary files.
 */
package edu.brandeis.cs.steele.wn;

public class Word {

	private final net.sf.extjwnl.data.Word word;

	Word(net.sf.extjwnl.data.Word word) {
		this.word = word;
	}

	public String getLemma() {
		return word.getLemma();
	}

	public Synset getSynset() {
		return new Synset(word.getSynset());
	}
}
