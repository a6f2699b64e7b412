package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.style.StyleCycleSpecification;

/**
 * The dash aesthetic: categories take their stroke dashings from the style cycle. A dashing is stored as its lengths joined by commas, such as "4px,2px".
 */
public class DashAestheticSpecification extends AestheticSpecification implements Cycles {

	public DashAestheticSpecification() {
		this(null);
	}

	public DashAestheticSpecification(final VariableSpecification variable) {
		super("dash", variable, null);
	}

	public Length[] getMissing() {
		String value = getAttributeAsString(MISSING);
		// A null stored string gives null, not an empty array, because makeLengthArray runs only
		// on a stored string.
		return value == null ? null : Length.makeLengthArray(value);
	}

	public void setMissing(final Length[] missing) {
		// Uses the same comma-joined format as dash mappings, so both are read back through
		// makeLengthArray.
		setAttribute(MISSING, DashMappingSpecification.toDashString(missing));
	}

	public StyleCycleSpecification getCycle() {
		return (StyleCycleSpecification) getAttributeAsSpecification(CYCLE);
	}

	public void setCycle(final StyleCycleSpecification cycle) {
		setAttribute(CYCLE, cycle);
	}

	public void addAestheticMapping(final DashMappingSpecification mapping) {
		add(mapping);
	}

	public DashMappingSpecification[] getAestheticMappings() {
		return getChildrenAsArray(DashMappingSpecification.class);
	}
}
