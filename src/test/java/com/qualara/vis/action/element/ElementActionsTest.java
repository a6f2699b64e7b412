/*
 * Sets up a graph with one interval element plotting region against sales with a mean summary,
 * then runs element, aesthetic, coordinate and guide actions against it. Each modify call returns
 * a result whose primary specification is the part created or changed. Repeating an action on a
 * chart already in that state returns null. The layout checks show how the title and footnote
 * frames attach to the graph's top and bottom.
 */
package com.qualara.vis.action.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.qualara.vis.action.aesthetic.StackAction;
import com.qualara.vis.action.coordinate.AddObliqueCoordinatesAction;
import com.qualara.vis.action.guide.AutoTitleAction;
import com.qualara.vis.action.guide.SetPageTitleAction;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.LabelPurposeType;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticType;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.coordinate.ObliqueCoordinateSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PositionModifierType;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

import org.junit.Test;

/**
 * Actions that change how the elements of a chart are drawn: their kind,
 * stacking, oblique coordinates, and the title made from their variables.
 */
public class ElementActionsTest {

	/**
	 * Every fixture is an instance field, so JUnit's one-instance-per-test rule gives each test an
	 * unshared chart.
	 */
	private final VisualizationSpecification vis = new VisualizationSpecification();
	private final UserSourceSpecification data = new UserSourceSpecification("data");
	private final SourceVariableSpecification region = new SourceVariableSpecification("region", data, true);
	private final SourceVariableSpecification sales = new SourceVariableSpecification("sales", data);
	private final GraphSpecification graph = new GraphSpecification();
	private final IntervalSpecification bar = new IntervalSpecification();

	public ElementActionsTest() {
		vis.addData(data);
		vis.addVariable(region);
		vis.addVariable(sales);
		vis.addFrame(graph);
		graph.addCoordinates(new CoordinatesSpecification(2));
		bar.setX(region);
		bar.setY(sales);
		// The mean statistic is on the bar so the element conversion can be seen to carry it over.
		bar.addStatistic(new SummaryStatisticSpecification(SummaryType.MEAN));
		graph.addElement(bar);
	}

	@Test
	public void barsBecomeALineWithTheirVariablesAndStatistics() throws Exception {
		// The new line replaces the bar rather than sitting beside it. The graph still has one
		// element, the same x and y variable objects, and a summary whose method is still MEAN.
		LineSpecification line = (LineSpecification) new ChangeElementTypeAction(ChangeElementTypeAction.Type.LINE)
				.modify(vis).getPrimarySpecification();
		ElementSpecification[] elements = graph.getElementSpecifications();
		assertEquals(1, elements.length);
		assertSame(line, elements[0]);
		assertSame(region, line.getX());
		assertSame(sales, line.getY());
		assertEquals(SummaryType.MEAN, ((SummaryStatisticSpecification) line.getStatistics()[0]).getMethod());
		// The graph already holds a line, so converting to a line again returns null.
		assertNull(new ChangeElementTypeAction(ChangeElementTypeAction.Type.LINE).modify(vis));
	}

	@Test
	public void stackingByAVariableAndObliqueCoordinatesOnce() throws Exception {
		// The variable is passed by id. Stacking sets the STACK position modifier and adds a color
		// aesthetic bound to region as the bar's first aesthetic.
		new StackAction(AestheticType.COLOR, region.getId()).modify(vis);
		assertEquals(PositionModifierType.STACK, bar.getPositionModifier());
		assertSame(region, bar.getAestheticSpecifications()[0].getVariable());
		new AddObliqueCoordinatesAction().modify(vis);
		// The second request returns null, and the graph holds exactly one oblique coordinate
		// specification.
		assertNull(new AddObliqueCoordinatesAction().modify(vis));
		assertEquals(1, graph.findDescendantsOfType(ObliqueCoordinateSpecification.class).length);
	}

	@Test
	public void titleNamesTheSummaryAndBothVariablesSitsAboveTheGraphAndIsKept() throws Exception {
		LabelFrameSpecification title = (LabelFrameSpecification) new AutoTitleAction(false, true).modify(vis).getPrimarySpecification();
		// The text is built from the summary method, the y variable and the x variable: MEAN,
		// sales and region give "Mean sales by region".
		assertEquals("Mean sales by region", title.getLabelChild().getTextSpecifications()[0].getText());
		// A title already exists, so a second AutoTitleAction with the same arguments returns
		// null.
		assertNull(new AutoTitleAction(false, true).modify(vis));
		// the title sits at the top of the page, the graph below it; a footnote goes below the graph
		assertEquals(Length.PERCENT_ZERO, title.getLocation(LocationPartType.TOP).getFixedValue());
		assertSame(title, graph.getLocation(LocationPartType.TOP).getAttachedTo());
		// The footnote takes the graph's bottom attachment and leaves the top attached to the
		// title, as the check after it confirms.
		FrameSpecification footnote = (FrameSpecification) new SetPageTitleAction("n = 3", LabelPurposeType.FOOTNOTE)
				.modify(vis).getPrimarySpecification();
		assertSame(footnote, graph.getLocation(LocationPartType.BOTTOM).getAttachedTo());
		assertSame(title, graph.getLocation(LocationPartType.TOP).getAttachedTo());
	}
}
