/*
 * Signals that a map file was given without a map key; the message quotes the file.
 */
package com.qualara.vis.mapio;

import com.qualara.vis.exception.VisualizationException;

public class MapKeyNotSpecifiedException extends VisualizationException {

	public MapKeyNotSpecifiedException(String mapFile) {
		super("No map key specified for map file '" + mapFile + "'");
	}
}
