package com.qualara.vis.mapio;

/**
 * The kind of geometry held by the features of a map layer.
 */
public enum MapLayerType {
	/**
	 * These constants differ from the maptool enum of the same name (AREA, MULTI_POINT).
	 */
	POLYGON, LINE, POINT, MULTIPOINT
}
