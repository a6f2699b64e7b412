/*
 * Names the purposes a label frame can have as shared constants of an enumerated type, with lookup
 * by text and tests that group the title and footnote levels.
 */
package com.qualara.vis.specification;

/**
 * What a label frame is for: a title or footnote at one of three levels, or a layer's label.
 */
public final class LabelPurposeType extends EnumeratedType {

	public static final LabelPurposeType TITLE = new LabelPurposeType("title");
	public static final LabelPurposeType SUB_TITLE = new LabelPurposeType("subtitle");
	public static final LabelPurposeType SUB_SUB_TITLE = new LabelPurposeType("subsubtitle");
	public static final LabelPurposeType FOOTNOTE = new LabelPurposeType("footnote");
	public static final LabelPurposeType SUB_FOOTNOTE = new LabelPurposeType("subfootnote");
	public static final LabelPurposeType SUB_SUB_FOOTNOTE = new LabelPurposeType("subsubfootnote");
	public static final LabelPurposeType LAYER = new LabelPurposeType("layer");

	private LabelPurposeType(String value) {
		super(value);
	}

	/**
	 * Passes this class to the EnumeratedType lookup, so the text is checked against this type's
	 * values.
	 */
	public static boolean contains(String value) {
		return EnumeratedType.contains(LabelPurposeType.class, value);
	}

	public static LabelPurposeType get(String value) {
		return EnumeratedType.get(value, LabelPurposeType.class);
	}

	/**
	 * Compares by identity against the three title constants; null or any other purpose, such as
	 * LAYER, gives false.
	 */
	public static boolean isTitle(LabelPurposeType type) {
		return type == TITLE || type == SUB_TITLE || type == SUB_SUB_TITLE;
	}

	public static boolean isFootnote(LabelPurposeType type) {
		return type == FOOTNOTE || type == SUB_FOOTNOTE || type == SUB_SUB_FOOTNOTE;
	}
}
