package com.qualara.vis.action;

import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.VariableSpecification;

/**
 * An action that puts a variable, named by its id, into a specification.
 */
public abstract class AbstractVariableSpecificationAction extends SpecificationAction {

	private final boolean modifiesStyles;
	/**
	 * Stays null until set; getVariable then finds nothing.
	 */
	private String variableID;

	protected AbstractVariableSpecificationAction(ActionTargetType targetType, boolean modifiesStyles) {
		super(targetType);
		this.modifiesStyles = modifiesStyles;
	}

	@Override
	public boolean modifiesStyles() {
		// Fixed per action when it is constructed.
		return modifiesStyles;
	}

	public String getVariableID() {
		return variableID;
	}

	public void setVariableID(String variableID) {
		this.variableID = variableID;
	}

	/**
	 * Returns the variable of the visualization with the id, or null.
	 */
	protected VariableSpecification getVariable(VisualizationSpecification vis) {
		// An id that names a specification other than a variable also gives null.
		return variableID == null ? null : ActionHelper.getVariableByID(vis, variableID);
	}

	/**
	 * True when the action can't do without its variable.
	 */
	public boolean needsVariable() {
		// Subclasses that can act without a variable return false here.
		return true;
	}
}
