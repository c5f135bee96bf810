/*
 * Replacement for the WordNet library that WordNetWrapper calls, which cannot be had here; it hands
 * on to extJWNL, which reads the WordNet dictionary files.
 */
package edu.brandeis.cs.steele.wn;

import net.sf.extjwnl.data.PointerTarget;

public class Pointer {

	private final Object target;

	Pointer(PointerTarget target) {
		if (target instanceof net.sf.extjwnl.data.Word)
			this.target = new Word((net.sf.extjwnl.data.Word) target);
		else
			this.target = new Synset((net.sf.extjwnl.data.Synset) target);
	}

	/**
	 * A Synset for a semantic pointer, a Word for a lexical one.
	 */
	public Object getTarget() {
		return target;
	}
}
