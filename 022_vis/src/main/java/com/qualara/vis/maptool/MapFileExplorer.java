package com.qualara.vis.maptool;

/**
 * What the map conversion shows of a map file's layers.
 */
public class MapFileExplorer {

	private MapFileExplorer() {
	}

	/**
	 * The name, type and attribute names of a layer.
	 */
	public static class LayerInfo {

		private final MapLayer layer;

		public LayerInfo(MapLayer layer) {
			this.layer = layer;
		}

		public String getName() {
			return layer.getName();
		}

		public MapLayerType getType() {
			return layer.getType();
		}

		public String[] getAttributes() {
			// This returns a copy, so callers cannot alter the layer's own attribute name array.
			return layer.getAttributeNames().clone();
		}
	}
}
