package com.qualara.vis.specification.dimension;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.statistic.DistributionType;

/**
 * The scale of a dimension or aesthetic: linear, logarithmic, power, probability, ...
 */
public class ScaleSpecification extends AbstractSpecification {

	public ScaleSpecification() {
		super();
	}

	public ScaleMethodType getMethod() {
		return getAttributeAsEnumerated("method", ScaleMethodType.class);
	}

	/**
	 * @return the base of a logarithmic scale or the exponent of a power scale, or null
	 */
	public Double getBase() {
		// One attribute serves as both base and exponent, so the scale method decides how it is
		// read.
		return getAttributeAsDouble("base");
	}

	/**
	 * @return the value the scale is anchored at (such as a bar's base), or null
	 */
	public DataValue getOrigin() {
		return getAttributeAsDataValue("origin");
	}

	public Boolean getInvert() {
		return getAttributeAsBoolean("invert");
	}

	/**
	 * @return the distribution of a probability scale, or null
	 */
	public DistributionType getDistribution() {
		// The distribution and its two parameters are only used by a probability scale.
		return getAttributeAsEnumerated("distribution", DistributionType.class);
	}

	/**
	 * First parameter of the distribution getDistribution returns; it is read on its own and may
	 * be absent.
	 */
	public Double getDistributionParameter() {
		return getAttributeAsDouble("distributionParameter");
	}

	/**
	 * Second parameter of that distribution, read independently of the first.
	 */
	public Double getDistributionParameter2() {
		return getAttributeAsDouble("distributionParameter2");
	}
}
