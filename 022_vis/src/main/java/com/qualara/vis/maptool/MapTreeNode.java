package com.qualara.vis.maptool;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A node of a map being converted: a feature and the layers below it. The
 * root's feature outlines the whole map and its layers are the map's layers.
 */
public class MapTreeNode {

	private final MapFeature mapFeature;
	/**
	 * Layers keep the order they were added in. Adding a layer with an existing name replaces it
	 * in its old position.
	 */
	private final Map<String, MapLayer> layers = new LinkedHashMap<String, MapLayer>();

	public MapTreeNode(MapFeature mapFeature) {
		this.mapFeature = mapFeature;
	}

	public MapFeature getMapFeature() {
		return mapFeature;
	}

	public float[][][] getFeatureCoordinates() {
		return mapFeature.getMapData().getFeatureCoordinates();
	}

	public void addMapLayer(MapLayer layer) {
		layers.put(layer.getName(), layer);
	}

	public MapLayer getMapLayer(String name) {
		return layers.get(name);
	}

	public Collection<MapLayer> getMapLayers() {
		return layers.values();
	}
}
