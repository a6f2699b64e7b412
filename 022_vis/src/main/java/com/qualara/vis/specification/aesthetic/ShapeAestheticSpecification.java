/*
 * Describes a shape aesthetic whose targets are SymbolType symbols: the missing symbol and the
 * style cycle are stored as attributes, and the SymbolMappingSpecification children added one at a
 * time are returned together by getAestheticMappings.
 */
package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.style.StyleCycleSpecification;
import com.qualara.vis.specification.style.SymbolType;

/**
 * The shape aesthetic: categories take their symbols from the style cycle.
 */
public class ShapeAestheticSpecification extends AestheticSpecification implements Cycles {

	public ShapeAestheticSpecification() {
		this(null);
	}

	public ShapeAestheticSpecification(final VariableSpecification variable) {
		super("shape", variable, null);
	}

	/**
	 * Passing SymbolType.class lets the enumerated read turn the stored attribute back into a
	 * SymbolType, matching what setMissing stored.
	 */
	public SymbolType getMissing() {
		return getAttributeAsEnumerated(MISSING, SymbolType.class);
	}

	public void setMissing(final SymbolType missing) {
		setAttribute(MISSING, missing);
	}

	public StyleCycleSpecification getCycle() {
		return (StyleCycleSpecification) getAttributeAsSpecification(CYCLE);
	}

	public void setCycle(final StyleCycleSpecification cycle) {
		setAttribute(CYCLE, cycle);
	}

	public void addAestheticMapping(final SymbolMappingSpecification mapping) {
		add(mapping);
	}

	public SymbolMappingSpecification[] getAestheticMappings() {
		return getChildrenAsArray(SymbolMappingSpecification.class);
	}
}
