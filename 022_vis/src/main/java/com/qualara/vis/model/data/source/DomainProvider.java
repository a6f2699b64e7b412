package com.qualara.vis.model.data.source;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.specification.domain.DomainSpecification;

/**
 * Gives the data domain a domain specification stands for.
 */
public interface DomainProvider {

    /**
     * Lets a decorated source resolve the domains of its variables in postProcess.
     */
    DataDomain getDomain(DomainSpecification domainSpec) throws VisualizationException;
}
