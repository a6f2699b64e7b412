/*
 * Signals that a map file was given without naming a layer; the message quotes the file.
 */
package com.qualara.vis.mapio;

import com.qualara.vis.exception.VisualizationException;

public class LayerNotSpecifiedException extends VisualizationException {

	public LayerNotSpecifiedException(String mapFile) {
		super("No layer specified for map file '" + mapFile + "'");
	}
}
