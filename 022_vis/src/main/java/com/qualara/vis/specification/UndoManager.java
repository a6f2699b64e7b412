package com.qualara.vis.specification;

/**
 * Keeps the undo history of one visualization specification, its target.
 */
public class UndoManager {

	private VisualizationSpecification target;

	/**
	 * Set by the specification when the manager is attached to it (null when detached).
	 */
	public void setTarget(VisualizationSpecification target) {
		// Only stores the link; nothing here checks that the target holds this manager.
		this.target = target;
	}

	public VisualizationSpecification getTarget() {
		return target;
	}
}
