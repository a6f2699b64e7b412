package com.qualara.vis.specification.coordinate;

/**
 * Projects longitude and latitude onto the plane.
 */
public class MapProjectionSpecification extends CoordinateTransformSpecification {

	public MapProjectionSpecification() {
		super();
	}

	/**
	 * @return the projection, or null for the map's own
	 */
	public MapProjectionType getType() {
		// The attribute is named "type"; its text selects one of the MapProjectionType constants.
		return getAttributeAsEnumerated("type", MapProjectionType.class);
	}
}
