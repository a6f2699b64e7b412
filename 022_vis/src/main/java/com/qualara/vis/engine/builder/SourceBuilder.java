package com.qualara.vis.engine.builder;

import com.qualara.vis.Source;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.implementation.VisualizationInput;
import com.qualara.vis.model.data.source.Sources;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationChangeSeverity;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;

import java.util.Map;

/**
 * Performs building of the Source objects based on the Specification.
 *
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example\r\n\r\nExample Products: Visualization Designer\r\n\r\n© Copyright Example Corp. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class SourceBuilder{
	
	  private Pool pool;
	
	  /**
	   * Constructor
	   * @param pool the pool to add Sources to
	   */
	 public SourceBuilder(Pool pool) {
		 this.pool = pool;
	 }
	
	 /**
	   * Builds types of Sources found in the {@link Specification}.  The souces are placed in the pool.
	   * @param input inputs to the Visualization
	   * @param severity how much the Specification changed from a previous specification.  This can be null implying a full rebuild.
	   * @param sources sources for those data sets that are not part of the Specification
	   */
	public void build(VisualizationInput input, SpecificationChangeSeverity severity, Map<Specification, Object> sources) throws VisualizationException{
		Log.entering(input, severity, sources);
		if (severity == null || severity.needsFullRebuild()) {
            // Sources are only cleared on a full rebuild; otherwise new sources replace entries
            // that share an ID and the others are kept.
            pool.clear();
        }
        // Every source from the spec, the user and the caller's map goes into the GENERAL pool,
        // keyed by ID; a later source with the same ID overwrites an earlier one.
        for (final Source source : Sources.makeDataSources(input.getSpecification(), input.getUserSources(), sources, input.getCredentials())) {
            pool.put(Pool.PoolType.GENERAL, source.getID(), source);
        }
	}
}
