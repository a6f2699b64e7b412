package com.qualara.vis.specification.element;

/**
 * Polygons (such as map regions or bins) drawn for the cases.
 */
public class PolygonSpecification extends BoundarySpecification {

	/**
	 * A boundary element, so it shares the closed and break attributes with paths.
	 */
	public PolygonSpecification() {
		super();
	}
}
