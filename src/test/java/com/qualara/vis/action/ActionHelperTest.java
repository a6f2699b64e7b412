/*
 * Builds one chart specification for each test method: a data source, source variables registered
 * through variable(), and a graph whose interval element puts region on x and sales on y. JUnit
 * makes a new instance for each test, so label variables, panels and guides added in one test do
 * not carry into the next. The tests call ActionHelper's static helpers on that specification and
 * check variable pruning, value labels, facet lookup, labels, standard ids and plane guides.
 */
package com.qualara.vis.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.action.dimension.PanelByVariableAction;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.MultipleResponseVariableSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.specification.dimension.DimensionType;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.guide.PlaneGuideSpecification;

import java.util.Arrays;

import org.junit.Test;

/**
 * The rules the actions, templates and table export share: which variables
 * a chart uses and how they are named, and which plane guides it can have.
 */
public class ActionHelperTest {

	private final VisualizationSpecification vis = new VisualizationSpecification();
	private final UserSourceSpecification data = new UserSourceSpecification("data");
	/**
	 * variable() reads vis and data. Field initializers run in textual order, so these fields must
	 * stay declared after those two.
	 */
	private final SourceVariableSpecification region = variable("region");
	private final SourceVariableSpecification sales = variable("sales in $");
	private final SourceVariableSpecification unused = variable("unused");
	private final SourceVariableSpecification regionNames = variable("regionName");
	private final GraphSpecification graph = new GraphSpecification();
	private final IntervalSpecification bar = new IntervalSpecification();

	/**
	 * Runs after all field initializers, so every variable is already registered before the frame
	 * and element are wired.
	 */
	public ActionHelperTest() {
		vis.addData(data);
		vis.addFrame(graph);
		bar.setX(region);
		bar.setY(sales);
		graph.addElement(bar);
	}

	/**
	 * Creates a variable on the shared source and registers it in vis. getVariableSpecifications
	 * then lists variables in creation order.
	 */
	private SourceVariableSpecification variable(String name) {
		SourceVariableSpecification v = new SourceVariableSpecification(name, data);
		vis.addVariable(v);
		return v;
	}

	@Test
	public void variablesNobodyUsesAreStrippedButLabelVariablesOfUsedOnesStay() throws Exception {
		// regionNames is used only as region's label variable. Stripping must keep it because
		// region is used, while unused is referenced by nothing and must go.
		region.setLabelVariable(regionNames);
		SourceVariableSpecification year = variable("year");
		// Panelling by year puts it in the graph's faceting. getFacetVariableFromElement(bar, 0)
		// then returns year, and index 1 gives null because there is one facet.
		new PanelByVariableAction(year.getId()).modify(vis);
		ActionHelper.stripUselessVariables(vis);
		// The expected list keeps registration order with unused removed: region, sales,
		// regionNames, year.
		assertEquals(Arrays.asList(region, sales, regionNames, year), Arrays.asList(vis.getVariableSpecifications()));
		assertTrue(ActionHelper.hasValueLabel(region));
		assertFalse(ActionHelper.hasValueLabel(sales));
		assertSame(year, ActionHelper.getFacetVariableFromElement(bar, 0));
		assertNull(ActionHelper.getFacetVariableFromElement(bar, 1));
		assertSame(sales, ActionHelper.getVariableFromElement(bar, 1));
	}

	@Test
	public void namesAndStandardIdsComeFromTheColumns() {
		MultipleResponseVariableSpecification both = new MultipleResponseVariableSpecification(
				new SourceVariableSpecification[] {region, unused});
		// A multiple-response variable's label joins its members' labels with ", ".
		assertEquals("region, unused", ActionHelper.getLabel(both));
		sales.setLabel("Sales");
		assertEquals("Sales", ActionHelper.getLabel(sales));
		// The label "Sales" set just above does not feed the id. The id comes from "sales in $":
		// both spaces and the dollar sign each become an underscore, giving "sales_in__". "region"
		// needs no change, so lookup by that id still finds the same object.
		ActionHelper.setIDsToStandardForm(vis);
		assertEquals("sales_in__", sales.getId());
		assertSame(region, vis.getSpecification("region"));
	}

	@Test
	public void aPlaneNormalToAMissingDimensionIsRemoved() {
		// The bar has only x and y. The plane normal to Z refers to a dimension the chart lacks
		// and is removed, while the one normal to Y stays.
		PlaneGuideSpecification floor = new PlaneGuideSpecification();
		floor.setNormal(DimensionType.Z);
		PlaneGuideSpecification back = new PlaneGuideSpecification();
		back.setNormal(DimensionType.Y);
		graph.addGuide(floor);
		graph.addGuide(back);
		ActionHelper.checkPlanes(vis);
		assertEquals(Arrays.asList(back), Arrays.asList(graph.findDescendantsOfType(PlaneGuideSpecification.class)));
	}
}
