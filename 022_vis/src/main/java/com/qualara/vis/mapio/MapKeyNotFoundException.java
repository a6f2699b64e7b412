/*
 * Signals that the map key is absent from the layer of the map file, quoting all three names.
 */
package com.qualara.vis.mapio;

import com.qualara.vis.exception.VisualizationException;

public class MapKeyNotFoundException extends VisualizationException {

	public MapKeyNotFoundException(String mapFile, String layer, String key) {
		super("Map key '" + key + "' not found in layer '" + layer + "' of map file '" + mapFile + "'");
	}
}
