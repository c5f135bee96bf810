/*
 * Replacement for the WordNet library that WordNetWrapper calls, which cannot be had here; it hands
 * on to extJWNL, which reads the WordNet dictionary files.
 */
package edu.brandeis.cs.steele.wn;

public class PointerType {

	public static final PointerType HYPERNYM = new PointerType(net.sf.extjwnl.data.PointerType.HYPERNYM);
	public static final PointerType HYPONYM = new PointerType(net.sf.extjwnl.data.PointerType.HYPONYM);
	public static final PointerType PART_MERONYM = new PointerType(net.sf.extjwnl.data.PointerType.PART_MERONYM);
	public static final PointerType PART_HOLONYM = new PointerType(net.sf.extjwnl.data.PointerType.PART_HOLONYM);
	public static final PointerType MEMBER_MERONYM = new PointerType(net.sf.extjwnl.data.PointerType.MEMBER_MERONYM);
	public static final PointerType MEMBER_HOLONYM = new PointerType(net.sf.extjwnl.data.PointerType.MEMBER_HOLONYM);
	public static final PointerType SUBSTANCE_MERONYM = new PointerType(net.sf.extjwnl.data.PointerType.SUBSTANCE_MERONYM);
	public static final PointerType SUBSTANCE_HOLONYM = new PointerType(net.sf.extjwnl.data.PointerType.SUBSTANCE_HOLONYM);
	public static final PointerType ANTONYM = new PointerType(net.sf.extjwnl.data.PointerType.ANTONYM);
	public static final PointerType ENTAILMENT = new PointerType(net.sf.extjwnl.data.PointerType.ENTAILMENT);
	public static final PointerType CAUSE = new PointerType(net.sf.extjwnl.data.PointerType.CAUSE);
	public static final PointerType VERB_GROUP = new PointerType(net.sf.extjwnl.data.PointerType.VERB_GROUP);
	public static final PointerType ATTRIBUTE = new PointerType(net.sf.extjwnl.data.PointerType.ATTRIBUTE);
	public static final PointerType SEE_ALSO = new PointerType(net.sf.extjwnl.data.PointerType.SEE_ALSO);
	public static final PointerType SIMILAR_TO = new PointerType(net.sf.extjwnl.data.PointerType.SIMILAR_TO);
	public static final PointerType PARTICIPLE_OF = new PointerType(net.sf.extjwnl.data.PointerType.PARTICIPLE_OF);
	public static final PointerType PERTAINYM = new PointerType(net.sf.extjwnl.data.PointerType.PERTAINYM);
	public static final PointerType DERIVED = new PointerType(net.sf.extjwnl.data.PointerType.DERIVATION);

	final net.sf.extjwnl.data.PointerType type;

	private PointerType(net.sf.extjwnl.data.PointerType type) {
		this.type = type;
	}
}
