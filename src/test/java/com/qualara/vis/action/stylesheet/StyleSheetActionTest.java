/*
 * Builds a graph holding an interval and a point that both use age, applies a style sheet whose
 * one statement targets intervals, and checks that only the interval gets a main style. The
 * style's values come from the statement: the hex color and the stroke width.
 */
package com.qualara.vis.action.stylesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import org.junit.Test;

/**
 * A style sheet applied to a chart specification: each element gets a style of its own from the
 * statements that target it.
 */
public class StyleSheetActionTest {

	@Test
	public void elementStatementsGiveEachTargetedElementItsOwnStyle() throws Exception {
		VisualizationSpecification vis = new VisualizationSpecification();
		UserSourceSpecification data = new UserSourceSpecification("data");
		vis.addData(data);
		SourceVariableSpecification x = new SourceVariableSpecification("age", data);
		vis.addVariable(x);
		GraphSpecification graph = new GraphSpecification();
		vis.addFrame(graph);
		IntervalSpecification bar = new IntervalSpecification();
		bar.setX(x);
		graph.addElement(bar);
		PointSpecification point = new PointSpecification();
		point.setX(x);
		graph.addElement(point);

		// modifyWhole applies the sheet to the whole chart. The "interval" selector matches only
		// the bar element.
		new StyleSheetAction("interval { color: #ff0000; stroke-width: 2px }").modifyWhole(vis);

		StyleSpecification style = bar.getMainStyle();
		assertNotNull(style);
		// The hex value #ff0000 is parsed into java.awt.Color.RED.
		assertEquals(java.awt.Color.RED, style.getColor());
		assertEquals("2px", style.getStrokeWidth().toString());
		// The point was not targeted, so it is left with no main style at all.
		assertNull(point.getMainStyle());
	}
}
