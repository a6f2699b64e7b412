package com.qualara.vis.maptool;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of a map being converted: its name, type, attribute names, the
 * attribute that keys its features, and its features.
 */
public class MapLayer {

	private final String name;
	private final MapLayerType type;
	private final String[] attributeNames;
	private final String keyName;
	/**
	 * getNodes returns this list itself, and callers fill the layer by adding to it.
	 */
	private final List<MapTreeNode> nodes = new ArrayList<MapTreeNode>();

	public MapLayer(String name, MapLayerType type, String[] attributeNames, String keyName) {
		this.name = name;
		this.type = type;
		this.attributeNames = attributeNames;
		this.keyName = keyName;
	}

	public String getName() {
		return name;
	}

	public MapLayerType getType() {
		return type;
	}

	public String[] getAttributeNames() {
		// This returns the array without a copy, while LayerInfo copies it.
		return attributeNames;
	}

	public String getKeyName() {
		return keyName;
	}

	public List<MapTreeNode> getNodes() {
		return nodes;
	}
}
