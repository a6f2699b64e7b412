/*
 * Builds a graph with an age variable and checks the statistic actions on an element placed in it.
 * The first call adds the statistic to the element. Later calls change that same statistic object
 * in place, so the element never holds more than one.
 */
package com.qualara.vis.action.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.statistic.BinStatisticSpecification;
import com.qualara.vis.specification.statistic.GridType;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

import org.junit.Test;

/**
 * The statistic of the elements of a chart specification: added the first time, changed in place after.
 */
public class SetStatisticActionsTest {

	private final VisualizationSpecification vis = new VisualizationSpecification();
	private final GraphSpecification graph = new GraphSpecification();
	/**
	 * Assigned in the constructor because it needs the data source, which exists only there.
	 */
	private final SourceVariableSpecification x;

	/**
	 * The graph is added without elements. Each test adds the element its action should find.
	 */
	public SetStatisticActionsTest() {
		UserSourceSpecification data = new UserSourceSpecification("data");
		vis.addData(data);
		x = new SourceVariableSpecification("age", data);
		vis.addVariable(x);
		vis.addFrame(graph);
	}

	@Test
	public void summaryAddedToTheElementThenItsMethodChanged() throws Exception {
		IntervalSpecification bar = new IntervalSpecification();
		bar.setX(x);
		graph.addElement(bar);
		// The bar has no statistic yet, so a new summary is added as its first statistic.
		SummaryStatisticSpecification summary = (SummaryStatisticSpecification) new SetSummaryStatisticAction(SummaryType.MEAN)
				.modify(vis).getPrimarySpecification();
		assertSame(summary, bar.getStatistics()[0]);
		// The second call returns the existing summary with its method set to MODE rather than
		// adding a second one.
		assertSame(summary, new SetSummaryStatisticAction(SummaryType.MODE).modify(vis).getPrimarySpecification());
		assertEquals(SummaryType.MODE, summary.getMethod());
		assertEquals(1, bar.getStatistics().length);
	}

	@Test
	public void binGridTypeSetOnTheElementsBin() throws Exception {
		PointSpecification point = new PointSpecification();
		point.setX(x);
		graph.addElement(point);
		// The point has no statistic, so a bin statistic is created with a square grid.
		BinStatisticSpecification bin = (BinStatisticSpecification) new SetBinGridTypeAction(GridType.SQUARE, null)
				.modify(vis).getPrimarySpecification();
		assertSame(bin, point.getStatistics()[0]);
		// The same bin is changed to a hex grid, and the point still has one statistic.
		new SetBinGridTypeAction(GridType.HEX, null).modify(vis);
		assertEquals(GridType.HEX, bin.getGridType());
		assertEquals(1, point.getStatistics().length);
	}
}
