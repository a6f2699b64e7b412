package com.qualara.vis.action.stylesheet;

import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.Locale;
import java.util.Map;

/**
 * Writes the attributes of style sheet statements into one style specification. The style sheet
 * names its attributes as the style specification does (color, font-size, stroke-width, ...);
 * an empty value drops the attribute so the default applies again.
 */
class StyleSheetStyle {

	private final StyleSpecification style;

	StyleSheetStyle(StyleSpecification style) {
		this.style = style;
	}

	/**
	 * @param attributes the statement's attributes, by name
	 * @return whether any attribute was set
	 */
	boolean applyAttributes(Map<String, String> attributes) {
		boolean applied = false;
		for (Map.Entry<String, String> attribute : attributes.entrySet()) {
			// A null value counts as empty, and blanks around a value are dropped.
			String value = attribute.getValue() == null ? "" : attribute.getValue().trim(); //$NON-NLS-1$
			// Lower-cased with Locale.US so names such as "Font-Size" match under any default
			// locale; an empty value goes on as null.
			SpecificationConverter.setAttribute(style, attribute.getKey().toLowerCase(Locale.US),
					value.length() == 0 ? null : value);
			// True for any attribute, even one that was dropped.
			applied = true;
		}
		return applied;
	}
}
