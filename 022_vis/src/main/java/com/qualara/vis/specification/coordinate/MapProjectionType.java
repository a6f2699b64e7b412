/*
 * Six fixed map projection constants, each holding the string a specification writes.
 * MapProjectionSpecification reads its type attribute as one of these.
 */
package com.qualara.vis.specification.coordinate;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The projections a map can be drawn in.
 */
public final class MapProjectionType extends EnumeratedType {

	public static final MapProjectionType LOCAL = new MapProjectionType("local");
	public static final MapProjectionType MERCATOR = new MapProjectionType("mercator");
	public static final MapProjectionType TRANSVERSE_MERCATOR = new MapProjectionType("transverseMercator");
	public static final MapProjectionType LAMBERT = new MapProjectionType("lambert");
	public static final MapProjectionType ORTHOGRAPHIC = new MapProjectionType("orthographic");
	public static final MapProjectionType WINKEL_TRIPEL = new MapProjectionType("winkelTripel");

	/**
	 * Private, so the six constants above are the only projections that can be made.
	 */
	private MapProjectionType(String value) {
		super(value);
	}

	/**
	 * Passes the string and this class to the shared EnumeratedType lookup.
	 */
	public static MapProjectionType get(String value) {
		return EnumeratedType.get(value, MapProjectionType.class);
	}
}
