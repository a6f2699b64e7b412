package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.style.StyleCycleSpecification;

/**
 * An aesthetic whose values for categories are taken in turn from a style cycle.
 */
public interface Cycles {

	/**
	 * Lets code read or set the cycle without knowing the aesthetic class.
	 */
	StyleCycleSpecification getCycle();

	void setCycle(StyleCycleSpecification cycle);
}
