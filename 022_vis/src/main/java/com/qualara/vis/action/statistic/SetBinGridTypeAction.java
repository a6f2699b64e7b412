package com.qualara.vis.action.statistic;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.statistic.BinMethodType;
import com.qualara.vis.specification.statistic.BinStatisticSpecification;
import com.qualara.vis.specification.statistic.GridType;
import com.qualara.vis.specification.statistic.StatisticSpecification;

/**
 * Bins the cases of the target elements on a grid of the type: the element's bin statistic
 * gets the grid type (and the method, when one is given), or one is added. The result's
 * primary specification is the bin statistic.
 */
public class SetBinGridTypeAction extends SpecificationAction {

	private final GridType gridType;
	private final BinMethodType method;

	/**
	 * @param method the binning method, or null to keep the statistic's own
	 */
	public SetBinGridTypeAction(GridType gridType, BinMethodType method) {
		super(ACTS_ON_MULTIPLE_ELEMENTS);
		this.gridType = gridType;
		this.method = method;
	}

	@Override
	public Specification modifyElement(ElementSpecification element, GraphSpecification graph,
			VisualizationSpecification vis) throws VisualizationException {
		BinStatisticSpecification bin = null;
		// Only the first bin statistic is changed; any others are left alone.
		for (StatisticSpecification statistic : element.getStatistics()) {
			if (statistic instanceof BinStatisticSpecification) {
				bin = (BinStatisticSpecification) statistic;
				break;
			}
		}
		if (bin == null) {
			// A new bin statistic is added after the element's present statistics.
			bin = new BinStatisticSpecification(gridType);
			element.addStatistic(bin);
		} else {
			bin.setGridType(gridType);
		}
		// Without a method, an existing statistic keeps its own and a new one keeps its default.
		if (method != null) {
			bin.setMethod(method);
		}
		// The bin statistic is always returned, even when its grid type was already this one.
		return bin;
	}
}
