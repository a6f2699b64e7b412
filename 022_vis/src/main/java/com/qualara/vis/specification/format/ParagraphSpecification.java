package com.qualara.vis.specification.format;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Length;

/**
 * Paragraph settings of the text in a label frame: the hanging indent of the lines after the
 * first.
 */
public class ParagraphSpecification extends AbstractSpecification {

	private static final String HANGING_INDENT = "hangingIndent";

	public ParagraphSpecification() {
		super();
	}

	/**
	 * The indent applies to every line after the first. Null when unset.
	 */
	public Length getHangingIndent() {
		return getAttributeAsLength(HANGING_INDENT);
	}

	public void setHangingIndent(final Length indent) {
		setAttribute(HANGING_INDENT, indent);
	}
}
