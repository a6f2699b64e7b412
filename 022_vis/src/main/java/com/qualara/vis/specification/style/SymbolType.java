package com.qualara.vis.specification.style;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.EnumeratedType;

/**
 * The symbol (shape) values of a style.
 */
public final class SymbolType extends EnumeratedType {

	public static final SymbolType CIRCLE = new SymbolType("circle");
	public static final SymbolType SQUARE = new SymbolType("square");
	public static final SymbolType TRIANGLE = new SymbolType("triangle");
	public static final SymbolType DIAMOND = new SymbolType("diamond");
	public static final SymbolType CROSS = new SymbolType("cross");
	public static final SymbolType STAR = new SymbolType("star");
	public static final SymbolType IBEAM = new SymbolType("ibeam");

	private SymbolType(final String value) {
		super(value);
	}

	/**
	 * Looks up the constant for an attribute or style sheet value. A value that names no constant is
	 * refused.
	 *
	 * @throws SpecificationException for an unknown value
	 */
	public static SymbolType get(final String key) {
		// A null result always throws, so this lookup never returns null to a caller.
		SymbolType type = EnumeratedType.get(key, SymbolType.class);
		if (type == null) {
			// The bad key goes into the message so the offending value shows in the error.
			throw new SpecificationException("Unknown symbol '" + key + "'");
		}
		return type;
	}
}
