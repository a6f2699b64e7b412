/*
 * Describes an image aesthetic as attributes plus child mappings: the missing entry and the style
 * cycle are stored as attributes, and each StringMappingSpecification passed to
 * addAestheticMapping becomes a child that getAestheticMappings collects back into an array.
 */
package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.style.StyleCycleSpecification;

/**
 * The image aesthetic: categories take their images (image locations) from the style cycle.
 */
public class ImageAestheticSpecification extends AestheticSpecification implements Cycles {

	public ImageAestheticSpecification() {
		this(null);
	}

	public ImageAestheticSpecification(final VariableSpecification variable) {
		super("image", variable, null);
	}

	public String getMissing() {
		return getAttributeAsString(MISSING);
	}

	public void setMissing(final String missing) {
		setAttribute(MISSING, missing);
	}

	/**
	 * The cast matches what setCycle stores, since that setter takes only a
	 * StyleCycleSpecification; any other specification held under the same key would throw
	 * ClassCastException here.
	 */
	public StyleCycleSpecification getCycle() {
		return (StyleCycleSpecification) getAttributeAsSpecification(CYCLE);
	}

	public void setCycle(final StyleCycleSpecification cycle) {
		setAttribute(CYCLE, cycle);
	}

	public void addAestheticMapping(final StringMappingSpecification mapping) {
		add(mapping);
	}

	public StringMappingSpecification[] getAestheticMappings() {
		return getChildrenAsArray(StringMappingSpecification.class);
	}
}
