package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.style.StyleCycleSpecification;

/**
 * The size aesthetic. The type says which extent changes (all, width, height, depth or aspect);
 * continuous data is mapped between the low and the high length, categories take their sizes
 * from the style cycle.
 */
public class SizeAestheticSpecification extends AestheticSpecification implements Cycles {

	private static final String TYPE = "type";

	public SizeAestheticSpecification() {
		this(null);
	}

	/**
	 * Takes the size type rather than a variable, so the variable always starts null. The
	 * no-argument constructor passes a null type.
	 */
	public SizeAestheticSpecification(final SizeType type) {
		super("size", null, null);
		setType(type);
	}

	public SizeType getType() {
		// Null when no type was given; which extent then changes is not decided here.
		return getAttributeAsEnumerated(TYPE, SizeType.class);
	}

	public void setType(final SizeType type) {
		setAttribute(TYPE, type);
	}

	public Length getLow() {
		// Low and high are separate lengths, each with its own unit.
		return getAttributeAsLength(LOW);
	}

	public void setLow(final Length low) {
		setAttribute(LOW, low);
	}

	public Length getHigh() {
		return getAttributeAsLength(HIGH);
	}

	public void setHigh(final Length high) {
		setAttribute(HIGH, high);
	}

	public Length getMissing() {
		return getAttributeAsLength(MISSING);
	}

	public void setMissing(final Length missing) {
		setAttribute(MISSING, missing);
	}

	public StyleCycleSpecification getCycle() {
		return (StyleCycleSpecification) getAttributeAsSpecification(CYCLE);
	}

	public void setCycle(final StyleCycleSpecification cycle) {
		setAttribute(CYCLE, cycle);
	}

	public void addAestheticMapping(final LengthMappingSpecification mapping) {
		add(mapping);
	}

	public LengthMappingSpecification[] getAestheticMappings() {
		return getChildrenAsArray(LengthMappingSpecification.class);
	}
}
