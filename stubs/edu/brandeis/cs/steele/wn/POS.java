/*
 * Replacement for the WordNet library that WordNetWrapper calls, which cannot be had here; it hands
 * on to extJWNL, which reads the WordNet dictionary files.
 */
package edu.brandeis.cs.steele.wn;

public class POS {

	public static final POS NOUN = new POS(net.sf.extjwnl.data.POS.NOUN);
	public static final POS VERB = new POS(net.sf.extjwnl.data.POS.VERB);
	public static final POS ADJ = new POS(net.sf.extjwnl.data.POS.ADJECTIVE);
	public static final POS ADV = new POS(net.sf.extjwnl.data.POS.ADVERB);

	final net.sf.extjwnl.data.POS pos;

	private POS(net.sf.extjwnl.data.POS pos) {
		this.pos = pos;
	}

	static POS of(net.sf.extjwnl.data.POS pos) {
		POS[] all = { NOUN, VERB, ADJ, ADV };
		for (int i = 0; i < all.length; i++)
			if (all[i].pos == pos)
				return all[i];
		throw new IllegalArgumentException(String.valueOf(pos));
	}

	public String getLabel() {
		return pos.getLabel();
	}

	/**
	 * n, v, a or r.
	 */
	public String getKey() {
		return pos.getKey();
	}
}
