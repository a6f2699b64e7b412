package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;

/**
 * An aesthetic that changes a colour of a graphic, where the "affect" attribute says which
 * colour: the main colour, the fill, the stroke or both. With no affect set, the main colour is
 * changed.
 */
public abstract class AffectableAestheticSpecification extends AestheticSpecification {

	/**
	 * Subclasses pass their element name. The variable and summary may be null, as the colour and
	 * transparency aesthetics show.
	 */
	protected AffectableAestheticSpecification(final String xmlName, final VariableSpecification variable,
			final SummaryStatisticSpecification summary) {
		super(xmlName, variable, summary);
	}

	public ColorAffectType getAffect() {
		return getAttributeAsEnumerated(COLOR_AFFECT_ATTRIBUTE, ColorAffectType.class);
	}

	public void setAffect(final ColorAffectType affect) {
		setAttribute(COLOR_AFFECT_ATTRIBUTE, affect);
	}
}
