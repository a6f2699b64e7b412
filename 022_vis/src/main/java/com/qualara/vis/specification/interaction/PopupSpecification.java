package com.qualara.vis.specification.interaction;

import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.TokenMappingSpecification;
import com.qualara.vis.specification.aesthetic.BoxPlotPartType;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.Arrays;

/**
 * A popup (tooltip) on the graphics of the target. The output template is the popup text, in
 * which the tokens of the token mapping children are replaced by the values they map. The part
 * limits the popup to one part of a boxplot.
 */
public class PopupSpecification extends InteractionSpecification {

	private static final String TARGET = "target";
	private static final String STYLE = "style";
	private static final String OUTPUT_TEMPLATE = "outputTemplate";
	private static final String PART = "part";

	public PopupSpecification() {
		// Target and style are reference attributes: they point at other specifications rather
		// than nesting them.
		super(Arrays.asList(TARGET, STYLE));
	}

	public Specification getTarget() {
		return getAttributeAsSpecification(TARGET);
	}

	public void setTarget(final ElementSpecification target) {
		setAttribute(TARGET, target);
	}

	public StyleSpecification getStyle() {
		return (StyleSpecification) getAttributeAsSpecification(STYLE);
	}

	public void setStyle(final StyleSpecification style) {
		setAttribute(STYLE, style);
	}

	/**
	 * If the template is "Value: X" and a token mapping maps the token X to a column, a case with
	 * 1200 in that column shows "Value: 1200".
	 */
	public String getOutputTemplate() {
		return getAttributeAsString(OUTPUT_TEMPLATE);
	}

	public void setOutputTemplate(final String template) {
		setAttribute(OUTPUT_TEMPLATE, template);
	}

	/**
	 * Only matters when the target draws boxplots; it picks the boxplot part the popup appears on.
	 */
	public BoxPlotPartType getPart() {
		return getAttributeAsEnumerated(PART, BoxPlotPartType.class);
	}

	public void setPart(final BoxPlotPartType part) {
		setAttribute(PART, part);
	}

	public void addTokenMapping(final TokenMappingSpecification mapping) {
		add(mapping);
	}

	public TokenMappingSpecification[] getTokenMappings() {
		return getChildrenAsArray(TokenMappingSpecification.class);
	}
}
