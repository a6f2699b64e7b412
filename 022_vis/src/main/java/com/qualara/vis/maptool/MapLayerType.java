package com.qualara.vis.maptool;

/**
 * The kind of shapes of a layer being converted.
 */
public enum MapLayerType {
	/**
	 * EsriShapefileReader maps shape types 5, 3, 8 and 1 to these, in this order.
	 */
	AREA, LINE, MULTI_POINT, POINT
}
