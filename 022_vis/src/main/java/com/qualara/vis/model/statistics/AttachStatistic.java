/*
 * Produces points from another element graphic rather than from the subset's own numbers. The
 * category strings of the first dimension are handed to the target graphic together with the
 * target key and attach type. The coordinates it returns become the points, paired with the
 * source's weights and rows. The statistic adds one dimension, reports an empty range for every
 * scale and allows categorical output.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.model.scales.ResultDomain;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.element.AttachType;
import com.qualara.vis.util.Range;

import java.awt.Dimension;

/**
 * Statistic whose points are the attach positions taken from a target element graphic.
 */
public class AttachStatistic extends PositionStatistic {

	/**
	 * The graphic asked for attach positions; it is fixed at construction, like the key and attach
	 * type.
	 */
	private final ElementGraphic target;
	private final String targetKey;
	private final AttachType attachType;
	
    public AttachStatistic( ElementGraphic target, String targetKey, AttachType attachType ) {
        super( PositionStatistic.INITIALIZE_NONE, false, true );
        this.target = target;
        this.targetKey = targetKey;
        this.attachType = attachType;
    }

    /* 
     * @see com.qualara.vis.model.statistics.PositionStatistic#getAddedDimensionCount()
     */
	public int getAddedDimensionCount() {
		return 1;
	}

	/**
	 * @see com.qualara.vis.model.statistics.PositionStatistic#getResultRange(com.qualara.vis.model.DataSubset, double, com.qualara.vis.model.scales.Scale[])
	 */
	public ResultDomain[] getResultRange(DataSubset subset, double base, Scale[] scales) throws VisualizationException {
		// One result per scale, each with an empty range and a false flag, so this statistic
		// contributes no extent to the scales.
		ResultDomain[] results = new ResultDomain[scales.length];
		for( int i=0; i<results.length; i++) {
			results[i] = new ResultDomain( Range.EMPTY, false );
		}
		return results;
	}

	/* (non-Javadoc)
	 * @see com.qualara.vis.model.statistics.PositionStatistic#allowsCategoricalOutput()
	 */
	public boolean allowsCategoricalOutput() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.qualara.vis.model.statistics.PositionStatistic#compute(com.qualara.vis.model.DataSubset, com.qualara.vis.model.scales.Scale[], java.lang.Double)
	 */
	public SubGraph compute(DataSubset source, Scale[] scales, Double base) throws VisualizationException {
        // Only the first string dimension is read; it supplies the categories to look up on the
        // target.
        String[] categories = source.getStrings()[ 0 ];
		double[][] data = target.getAttachPositions( categories, targetKey, attachType );
		// The subset's weights and rows are reused unchanged for the points the target returned.
		return new PointSubGraph( data, source.getWeights(), source.getRows() );
	}

	/**
	 * @return  the target
	 */
	public ElementGraphic getTarget() {
		return target;
	}
	/**
	 * @return  the targetKey
	 */
	public String getTargetKey() {
		return targetKey;
	}
	/**
	 * @return  the attachType
	 */
	public AttachType getAttachType() {
		return attachType;
	}
	
	public Dimension getPreferredDisplaySizeInPixels( float scale, int maxCount) {
        // A fixed 10 by 10 size, whatever scale and maxCount are passed.
        return new Dimension(10,10);
    }
}
