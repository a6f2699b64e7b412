package com.qualara.vis.action.stylesheet;

import com.qualara.vis.exception.VisualizationException;

/**
 * Thrown when a line of a style sheet is not a valid statement.
 */
public class StyleSheetException extends VisualizationException {

	/**
	 * The offending line appears verbatim in the message.
	 */
	public StyleSheetException(String line) {
		super("Invalid style sheet statement: " + line); //$NON-NLS-1$
	}
}
