package com.qualara.vis.model.data.source;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;

/**
 * A source that adds to the source it wraps (filters, brushing): variables of its own, and work
 * after the data specification has been read.
 */
public interface DecoratedSource {

    /** @return the variables the decoration adds */
    SourceVariableSpecification[] getAdditionalSourceVariables();

    /** Sets the decoration up from the data specification, with the domains of its variables. */
    void postProcess(DataSpecification spec, DomainProvider provider) throws VisualizationException;
}
