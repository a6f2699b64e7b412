package com.qualara.vis.maptool;

/**
 * A feature being converted: its name (the value of the layer's key) and its data.
 */
public class MapFeature {

	/**
	 * This is the value of the layer's key attribute for this feature.
	 */
	private final String name;
	private final MapData mapData;

	public MapFeature(String name, MapData mapData) {
		this.name = name;
		this.mapData = mapData;
	}

	public String getName() {
		return name;
	}

	public MapData getMapData() {
		return mapData;
	}
}
