package com.qualara.vis.specification;

import java.util.EventObject;

/**
 * Tells the listeners of a visualization specification that it has changed; the command names
 * what changed it (such as "paging" or "drag interaction").
 */
public class SpecificationChangeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final String command;

	public SpecificationChangeEvent(Object source, String command) {
		super(source);
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	/**
	 * @return how much of the visualization has to be built again: a change made through the
	 *         specification can touch anything, so all of it
	 */
	public SpecificationChangeSeverity getSeverity() {
		// Every event reports allChanged, so listeners redo the data pass and the full rebuild
		// whatever the command is.
		return SpecificationChangeSeverity.allChanged;
	}
}
