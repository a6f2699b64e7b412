/*
 * Holds one mapping from a data value to a SymbolType; the setter stores the symbol as an
 * attribute and the getter turns it back by passing SymbolType.class to the enumerated read.
 */
package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.style.SymbolType;

/**
 * Maps a data value to a symbol for a shape aesthetic.
 */
public final class SymbolMappingSpecification extends AestheticMappingSpecification<SymbolType> {

	public SymbolMappingSpecification() {
	}

	public SymbolMappingSpecification(final DataValue from, final SymbolType to) {
		this();
		setFrom(from);
		setToAesthetic(to);
	}

	@Override
	public SymbolType getToAesthetic() {
		return getAttributeAsEnumerated(TO, SymbolType.class);
	}

	@Override
	public void setToAesthetic(final SymbolType value) {
		setAttribute(TO, value);
	}
}
