/*
 * Describes a pattern aesthetic whose targets are integer pattern indexes: the missing index and
 * the style cycle are stored as attributes, and the IntegerMappingSpecification children added one
 * at a time are read back together as an array.
 */
package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.style.StyleCycleSpecification;

/**
 * The texture pattern aesthetic: categories take their pattern indexes from the style cycle.
 */
public class PatternAestheticSpecification extends AestheticSpecification implements Cycles {

	public PatternAestheticSpecification() {
		this(null);
	}

	public PatternAestheticSpecification(final VariableSpecification variable) {
		super("pattern", variable, null);
	}

	public Integer getMissing() {
		return getAttributeAsInt(MISSING);
	}

	public void setMissing(final Integer missing) {
		setAttribute(MISSING, missing);
	}

	public StyleCycleSpecification getCycle() {
		return (StyleCycleSpecification) getAttributeAsSpecification(CYCLE);
	}

	public void setCycle(final StyleCycleSpecification cycle) {
		setAttribute(CYCLE, cycle);
	}

	public void addAestheticMapping(final IntegerMappingSpecification mapping) {
		add(mapping);
	}

	/**
	 * Reads back the mappings added through addAestheticMapping by asking the base class for
	 * children of the IntegerMappingSpecification class.
	 */
	public IntegerMappingSpecification[] getAestheticMappings() {
		return getChildrenAsArray(IntegerMappingSpecification.class);
	}
}
