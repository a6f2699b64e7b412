/*
 * Looks up the Variable for a variable specification; the statistic sorters fetch their source and
 * statistic columns through it.
 */
package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.specification.data.VariableSpecification;

public interface VariableProvider {

    Variable getVariable(VariableSpecification vspec) throws VisualizationException;
}
