/*
 * Holds a label's text together with its language; the locale is stored as a name made by
 * LocaleUtils and turned back into a Locale each time getLocale reads it.
 */
package com.qualara.vis.specification;

import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.util.LocaleUtils;

import java.util.Locale;

/**
 * The text of a label in another language.
 */
public class AlternateLabelSpecification extends LabelSpecification {

	private static final String LOCALE = "locale";

	AlternateLabelSpecification() {
		super();
	}

	public AlternateLabelSpecification(String text, Locale locale) {
		super(text);
		setAttribute(LOCALE, LocaleUtils.getLocaleName(locale));
	}

	public Locale getLocale() {
		return LocaleUtils.getLocale(getAttributeAsString(LOCALE));
	}
}
