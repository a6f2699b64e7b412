/*
 * Builds a graph with one point element plotting age against income, then checks the popup that
 * tooltip actions attach to it. AddRemoveTooltipsAction adds or removes the popup.
 * AddToolTipsAction first defines any missing source variables and then builds the popup's output
 * template from them.
 */
package com.qualara.vis.action.interactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.qualara.vis.action.SpecificationActionResult;
import com.qualara.vis.action.variable.DefineSourceVariableAction;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.interaction.PopupSpecification;

import org.junit.Test;

/**
 * Tooltips added to and removed from the elements of a chart specification.
 */
public class TooltipsActionTest {

	private final VisualizationSpecification vis = new VisualizationSpecification();
	private final UserSourceSpecification data = new UserSourceSpecification("data");
	/**
	 * Kept as a field so the popup's target can be compared to this exact element.
	 */
	private final PointSpecification point = new PointSpecification();

	/**
	 * The variables are registered before the point uses them, so the tooltip template can name
	 * them.
	 */
	public TooltipsActionTest() {
		vis.addData(data);
		SourceVariableSpecification x = new SourceVariableSpecification("age", data);
		SourceVariableSpecification y = new SourceVariableSpecification("income", data);
		vis.addVariable(x);
		vis.addVariable(y);
		GraphSpecification graph = new GraphSpecification();
		vis.addFrame(graph);
		point.setX(x);
		point.setY(y);
		graph.addElement(point);
	}

	@Test
	public void tooltipsAddedThenRemoved() throws Exception {
		// With false as its second argument, the action adds a popup aimed at the point.
		PopupSpecification popup = (PopupSpecification) new AddRemoveTooltipsAction(false, false).modify(vis).getPrimarySpecification();
		assertSame(point, popup.getTarget());
		// Each variable gives one line "name = $[n]$", numbered from 1 in x then y order and
		// joined by a newline.
		assertEquals("age = $[1]$\nincome = $[2]$", popup.getOutputTemplate());
		assertEquals(1, vis.findDescendantsOfType(PopupSpecification.class).length);
		// With true as its second argument, the action removes the popup and returns null.
		assertNull(new AddRemoveTooltipsAction(false, true).modify(vis));
		assertEquals(0, vis.findDescendantsOfType(PopupSpecification.class).length);
	}

	@Test
	public void tooltipVariablesDefinedOnTheElementsSourceOnce() throws Exception {
		// Both definitions target the source with id "data". "age" matches a variable the
		// constructor already registered.
		DefineSourceVariableAction[] define = {new DefineSourceVariableAction("age", true, "data"),
				new DefineSourceVariableAction("region", true, "data")};
		// The template numbers the defined variables in array order: age is 1 and region is 2.
		SpecificationActionResult result = new AddToolTipsAction(define).modify(vis);
		PopupSpecification popup = (PopupSpecification) result.getPrimarySpecification();
		assertEquals("age = $[1]$\nregion = $[2]$", popup.getOutputTemplate());
		// "age" was there already; only "region" is new
		assertEquals(3, vis.getVariableSpecifications().length);
	}
}
