/*
 * Checks that SetAestheticAction, given an aesthetic type and a variable id, builds an aesthetic
 * on the chart's existing element, and that AddLegendForAestheticAction adds a legend without
 * disturbing the graphs. The constructor builds the chart the first and third tests change: one
 * source, two variables, and one graph holding a single interval element whose x is "age".
 */
package com.qualara.vis.action.aesthetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.qualara.vis.specification.aesthetic.AestheticType;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorAestheticSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

import java.io.StringReader;

import org.junit.Test;

/**
 * An aesthetic set on the elements of a chart specification by the id of its variable.
 */
public class SetAestheticActionTest {

	private final VisualizationSpecification vis = new VisualizationSpecification();
	private final UserSourceSpecification data = new UserSourceSpecification("data");
	/**
	 * Built with the flag set, region is the variable the mode test treats as categorical.
	 */
	private final SourceVariableSpecification region = new SourceVariableSpecification("region", data, true);
	private final IntervalSpecification bar = new IntervalSpecification();

	/**
	 * JUnit 4 makes a new instance for every test method, so each test gets a fresh chart and the
	 * statistic added in the mode test does not leak into the others.
	 */
	public SetAestheticActionTest() {
		vis.addData(data);
		SourceVariableSpecification x = new SourceVariableSpecification("age", data);
		vis.addVariable(x);
		vis.addVariable(region);
		GraphSpecification graph = new GraphSpecification();
		vis.addFrame(graph);
		bar.setX(x);
		graph.addElement(bar);
	}

	@Test
	public void colorByVariableWithLegend() throws Exception {
		// With these two flags the action also leaves one legend in the chart, which the last
		// assertion counts.
		AestheticSpecification color = (AestheticSpecification) new SetAestheticAction(AestheticType.COLOR, region.getId(), false, true)
				.modify(vis).getPrimarySpecification();
		assertEquals(ColorAestheticSpecification.class, color.getClass());
		assertSame(region, color.getVariable());
		// assertSame proves the aesthetic is attached to the interval the fixture built, as its
		// first aesthetic, not to a copy.
		assertSame(color, bar.getAestheticSpecifications()[0]);
		assertEquals(1, vis.findDescendantsOfType(LegendSpecification.class).length);
	}

	@Test
	public void legendForAGraphInsideALabelFrameKeepsTheGraph() throws Exception {
		// The graph is nested inside a labelFrame here, and its interval already carries a colour
		// aesthetic on region.
		VisualizationSpecification spec = new VisualizationSpecification(new StringReader("<visualization id='v'>"
				+ "<userSource id='data'/><sourceVariable id='region' source='data' sourceName='region' categorical='true'/>"
				+ "<labelFrame id='lf'><graph id='g'><interval id='bar' x='region'><color variable='region'/></interval>"
				+ "</graph></labelFrame></visualization>"));
		new AddLegendForAestheticAction().modify(spec);
		// One graph after the action shows that adding the legend neither drops nor duplicates the
		// graph inside the label frame.
		assertEquals(1, spec.findDescendantsOfType(GraphSpecification.class).length);
		assertEquals(1, spec.findDescendantsOfType(LegendSpecification.class).length);
	}

	@Test
	public void categoricalVariableSummarizedByItsModeOnASummarizingElement() throws Exception {
		// A mean summary makes the bar a summarizing element, so the aesthetic also needs a
		// summary.
		bar.addStatistic(new SummaryStatisticSpecification(SummaryType.MEAN));
		// MEAN is requested, but region is categorical, so the aesthetic's summary child is
		// expected to use MODE instead.
		AestheticSpecification color = (AestheticSpecification) new SetAestheticAction(AestheticType.COLOR, region.getId(), SummaryType.MEAN, false)
				.modify(vis).getPrimarySpecification();
		assertEquals(SummaryType.MODE, color.getSummaryChild().getMethod());
	}
}
