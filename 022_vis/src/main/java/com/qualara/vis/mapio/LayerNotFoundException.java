/*
 * Signals that the named layer is absent from the map file; the message quotes both names.
 */
package com.qualara.vis.mapio;

import com.qualara.vis.exception.VisualizationException;

public class LayerNotFoundException extends VisualizationException {

	public LayerNotFoundException(String mapFile, String layer) {
		super("Layer '" + layer + "' not found in map file '" + mapFile + "'");
	}
}
