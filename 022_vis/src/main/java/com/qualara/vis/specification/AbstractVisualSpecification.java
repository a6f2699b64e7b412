package com.qualara.vis.specification;

import com.qualara.vis.specification.style.StyleSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A specification drawn with styles: a main style and a style for each of its named parts (such
 * as a label's text frame or a box plot's hinge). Each style is a reference to a style
 * specification.
 */
public abstract class AbstractVisualSpecification extends AbstractSpecification {

	private static final String STYLE = "style";

	private final String[] styleParts;

	protected AbstractVisualSpecification(String[] styleParts) {
		this(styleParts, null);
	}

	/**
	 * @param styleParts the names of the parts that have their own style
	 * @param referenceAttributes other reference attributes of the subclass
	 */
	protected AbstractVisualSpecification(String[] styleParts, Collection<String> referenceAttributes) {
		// The style parts and the main style become reference attributes, so the superclass holds
		// their values as references to specifications.
		super(references(styleParts, referenceAttributes));
		// Cloned so that changing the caller's array cannot change the parts. getStyleParts clones
		// again for the same reason.
		this.styleParts = styleParts.clone();
	}

	private static Collection<String> references(String[] styleParts, Collection<String> referenceAttributes) {
		List<String> answer = new ArrayList<String>(Arrays.asList(styleParts));
		// The main style is kept under "style", so no part may have that name.
		answer.add(STYLE);
		if (referenceAttributes != null) {
			answer.addAll(referenceAttributes);
		}
		return answer;
	}

	public String[] getStyleParts() {
		return styleParts.clone();
	}

	public StyleSpecification getMainStyle() {
		return (StyleSpecification) getAttributeAsSpecification(STYLE);
	}

	public void setMainStyle(StyleSpecification style) {
		setAttribute(STYLE, style);
	}

	/**
	 * @return the style of the part, or null
	 */
	public StyleSpecification getStyle(String part) {
		return (StyleSpecification) getAttributeAsSpecification(part);
	}

	public void setStyle(String part, StyleSpecification style) {
		setAttribute(part, style);
	}
}
