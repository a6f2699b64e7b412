package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.ColorNaming;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;

import java.awt.Color;
import java.util.concurrent.locks.Lock;

/**
 * The aesthetic specification for an aesthetic which is represented by one of
 * the components of a color (e.g. brightness, saturation).
 * 
 * 
 */
public class ColorComponentAestheticSpecification extends AffectableAestheticSpecification {

	private static final String TYPE = "type";

	public ColorComponentAestheticSpecification() {
		this(null, null);
	}

	public ColorComponentAestheticSpecification(final VariableSpecification variable) {
		this(variable, null);
	}

	public ColorComponentAestheticSpecification(final VariableSpecification variable,
			final SummaryStatisticSpecification summary) {
		this(null, variable, summary);
	}

	public ColorComponentAestheticSpecification(final ColorComponentType type,
			final VariableSpecification variable, final SummaryStatisticSpecification summary) {
		// The xml name "colorComponent" is fixed for every instance; the type may be null until
		// setType is called.
		super("colorComponent", variable, summary);
		setType(type);
	}

	/**
	 * Gets the value to use for values in the data set which cannot otherwise be mapped
	 * 
	 * @return the missing
	 */
	public Double getMissing() {
		return this.getAttributeAsDouble(MISSING);
	}

	/**
	 * Sets the value which should be used for missing values
	 * 
	 * @param missing
	 *            the missing to set
	 */
	public void setMissing(final Double missing) {
		this.setAttribute(MISSING, missing);
	}

	/**
	 * The value to use for the component at the top of the color scale
	 * 
	 * @return the high
	 */
	public Double getHigh() {
		final Lock lock = this.getLock().readLock();
		lock.lock();
		try {
			// first attempt to get a double value
			final Double high = this.getAttributeAsDouble(HIGH);
			testZeroToOneRange(high, HIGH, HIGH);
			return high;
		} catch (final SpecificationException e) {
			// try interpreting the attribute as a color
			final ColorComponentType type = getType();
			// When the stored string names a color, the component selected by getType is taken
			// from it, for example the brightness of a stored color.
			final Color highColor = ColorNaming.toColor(getAttributeAsString(HIGH));

			// The original range or parse exception is rethrown when the value is neither a valid
			// number nor a color.
			if (highColor == null) {
				throw e;
			}
			return new Double(ColorNaming.getComponent(highColor, type));
		} finally {
			lock.unlock();
		}
	}

	/**
	 * The value to use for the component at the low end of the color scale
	 * 
	 * @return the low
	 */
	public Double getLow() {
		final Lock lock = this.getLock().readLock();
		lock.lock();
		try {
			// first attempt to get a double value
			final Double low = this.getAttributeAsDouble(LOW);
			testZeroToOneRange(low, LOW, LOW);
			return low;
		} catch (final SpecificationException e) {
			// try interpreting the attribute as a color
			final ColorComponentType type = getType();
			final Color lowColor = ColorNaming.toColor(getAttributeAsString(LOW));
			if (lowColor == null) {
				throw e;
			}
			return new Double(ColorNaming.getComponent(lowColor, type));
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Sets the high end value for the color component mapping
	 * 
	 * @param high
	 *            the high to set
	 */
	public void setHigh(final Double high) {
		// Range checking happens when the value is set as well as when it is read, so an
		// out-of-range double is never stored through this setter.
		testZeroToOneRange(high, "setHigh", "maxValue");
		this.setAttribute(HIGH, high);
	}

	/**
	 * Sets the low value for the component mapping
	 * 
	 * @param low
	 *            the low to set
	 */
	public void setLow(final Double low) {
		testZeroToOneRange(low, "setLow", "minValue");
		this.setAttribute(LOW, low);
	}

	/**
	 * A color is stored in its string form; getHigh converts it back to a component value when
	 * read.
	 */
	public void setHigh(final Color colorValue) {
		this.setAttribute(HIGH, ColorNaming.toString(colorValue));
	}

	public void setLow(final Color colorValue) {
		this.setAttribute(LOW, ColorNaming.toString(colorValue));
	}

	/**
	 * Specifies which component of the color should be represented by this
	 * aesthetic specification
	 * 
	 * @param type
	 *            the type to set
	 */
	public void setType(final ColorComponentType type) {
		this.setAttribute(TYPE, type);
	}

	/**
	 * The component of the color represented by this aesthetic
	 * 
	 * @return the color component type
	 */
	public ColorComponentType getType() {
		return getAttributeAsEnumerated(TYPE, ColorComponentType.class);
	}

	public void addAestheticMapping(final DoubleMappingSpecification mapping) {
		this.add(mapping);
	}

	/**
	 * Gets the double mapping children
	 * 
	 * @return the DoubleMappingSpecification[] containing the children
	 */
	public DoubleMappingSpecification[] getAestheticMappings() {
		return this.getChildrenAsArray(DoubleMappingSpecification.class);
	}

}
