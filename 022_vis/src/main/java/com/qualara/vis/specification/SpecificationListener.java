package com.qualara.vis.specification;

/**
 * Told of the changes made to a visualization specification.
 */
public interface SpecificationListener {

	/**
	 * This is called once for each change. The event's severity says how much of the visualization
	 * to build again.
	 */
	void specificationChanged(SpecificationChangeEvent event);
}
