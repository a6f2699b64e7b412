package com.qualara.vis.action.variable;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;

/**
 * Defines a variable for a column of a data source: the variable of the
 * visualization that already reads that column of that source, or a new one.
 * Its result's primary specification is the variable.
 */
public class DefineSourceVariableAction extends SpecificationAction {

	private final String sourceName;
	private final boolean categorical;
	private final String dataId;

	public DefineSourceVariableAction(String sourceName, boolean categorical, String dataId) {
		super(ACTS_ON_WHOLE);
		this.sourceName = sourceName;
		this.categorical = categorical;
		this.dataId = dataId;
	}

	@Override
	public Specification modifyWhole(VisualizationSpecification vis) throws VisualizationException {
		// The id must name a data specification; anything else, or nothing, is an error.
		Specification data = vis.getSpecification(dataId);
		if (!(data instanceof DataSpecification)) {
			throw new SpecificationException("Unable to find data source: " + dataId); //$NON-NLS-1$
		}
		for (VariableSpecification variable : vis.getVariableSpecifications()) {
			// The source is compared by identity; a reused variable keeps its own categorical
			// setting, whatever this action was given.
			if (variable instanceof SourceVariableSpecification && variable.getSource() == data
					&& sourceName.equals(((SourceVariableSpecification) variable).getSourceName())) {
				return variable;
			}
		}
		SourceVariableSpecification variable = new SourceVariableSpecification(sourceName, (DataSpecification) data, categorical);
		// Added only when no variable reads this column of this source, so repeating the action
		// makes no duplicate.
		vis.addVariable(variable);
		return variable;
	}
}
