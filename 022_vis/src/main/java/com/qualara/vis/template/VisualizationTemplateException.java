package com.qualara.vis.template;

import com.qualara.vis.exception.VisualizationException;

/**
 * Thrown when a template cannot be read, found or applied.
 */
public class VisualizationTemplateException extends VisualizationException {

	public VisualizationTemplateException(String template, String reason) {
		super("Template '" + template + "': " + reason);
	}

	public VisualizationTemplateException(String template, Exception cause) {
		// With a null cause the message is only the quoted template name; a cause without a
		// message shows "null".
		super("Template '" + template + "'" + (cause == null ? "" : ": " + cause.getMessage()), cause);
	}
}
