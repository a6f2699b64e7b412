/*
 * Builds a chart with one graph holding an interval element and three variables. It checks how
 * panel actions grow the graph's faceting expression from one variable reference into a cross. It
 * checks how FacetDimensionAssignment maps facet indexes, counted from 1, to variables and
 * dimension indexes, including nested operands. It also checks how LayerFilterInfo choices sort
 * and collapse in a sorted set and which one LayerSelectionInfo reports as selected.
 */
package com.qualara.vis.action.facet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.qualara.vis.action.dimension.PanelByVariableAction;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.facet.CrossSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.facet.NestSpecification;
import com.qualara.vis.specification.facet.VariableReferenceSpecification;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

/**
 * Panels added to a chart by variable, the facet dimensions they go along,
 * and the layer choices of a graph.
 */
public class PanelAndLayerActionsTest {

	private final VisualizationSpecification vis = new VisualizationSpecification();
	private final UserSourceSpecification data = new UserSourceSpecification("data");
	/**
	 * variable() uses vis and data, so these fields must stay below them in declaration order.
	 */
	private final SourceVariableSpecification region = variable("region");
	private final SourceVariableSpecification year = variable("year");
	private final SourceVariableSpecification month = variable("month");
	private final GraphSpecification graph = new GraphSpecification();

	public PanelAndLayerActionsTest() {
		vis.addData(data);
		vis.addFrame(graph);
		graph.addElement(new IntervalSpecification());
	}

	private SourceVariableSpecification variable(String name) {
		SourceVariableSpecification v = new SourceVariableSpecification(name, data);
		vis.addVariable(v);
		return v;
	}

	@Test
	public void eachPanelVariableGetsAFacetDimensionOfItsOwn() throws Exception {
		// With one panel variable, the faceting expression is a bare variable reference, not a
		// cross.
		new PanelByVariableAction(region.getId()).modify(vis);
		FacetingSpecification faceting = graph.getFacetingChild();
		assertSame(region, ((VariableReferenceSpecification) faceting.getExpressionChild()).getReference());
		// A second panel variable turns the expression into a cross of two operands.
		new PanelByVariableAction(year.getId()).modify(vis);
		// a second panel variable crosses the first; the same variable again changes nothing
		assertNull(new PanelByVariableAction(region.getId()).modify(vis));
		CrossSpecification cross = (CrossSpecification) faceting.getExpressionChild();
		assertEquals(2, cross.getOperands().length);
		// Each crossed operand gets a dimension of its own: facet 1 (region) goes on dimension 1
		// and facet 2 (year) on dimension 2.
		FacetDimensionAssignment assignment = new FacetDimensionAssignment(faceting);
		assertEquals(2, assignment.getFacetCount());
		assertSame(region, assignment.facetIndexToVariable(1));
		assertSame(year, assignment.facetIndexToVariable(2));
		assertEquals(1, assignment.facetIndexToDimensionIndex(1));
		assertEquals(2, assignment.facetIndexToDimensionIndex(2));
		// the two facet dimensions change places
		new MoveFacetDimensionAction(1, 2).modify(vis);
		assignment = new FacetDimensionAssignment(graph.getFacetingChild());
		assertSame(year, assignment.facetIndexToVariable(1));
		assertSame(region, assignment.facetIndexToVariable(2));
	}

	@Test
	public void nestedFacetsShareTheirDimension() {
		// region * (year / month): month is nested within year
		NestSpecification nest = new NestSpecification();
		nest.addOperand(new VariableReferenceSpecification(year));
		nest.addOperand(new VariableReferenceSpecification(month));
		CrossSpecification cross = new CrossSpecification();
		cross.addOperand(new VariableReferenceSpecification(region));
		cross.addOperand(nest);
		FacetingSpecification faceting = new FacetingSpecification();
		faceting.setExpressionChild(cross);
		// Region is crossed with the nest, so it takes dimension 1. Year and month both sit inside
		// the nest and share dimension 2, giving three facets over two dimensions in the order
		// region, year, month.
		FacetDimensionAssignment assignment = new FacetDimensionAssignment(faceting);
		assertEquals(3, assignment.getFacetCount());
		assertEquals(Arrays.asList(1, 2, 2), Arrays.asList(assignment.facetIndexToDimensionIndex(1),
				assignment.facetIndexToDimensionIndex(2), assignment.facetIndexToDimensionIndex(3)));
		assertSame(month, assignment.facetIndexToVariable(3));
		// A null faceting gives zero facets rather than failing.
		assertEquals(0, new FacetDimensionAssignment(null).getFacetCount());
	}

	@Test
	public void layerChoicesSortByValueAndTheOneOfTheLayersValuesIsSelected() throws Exception {
		String[] vars = {region.getId(), year.getId()};
		TreeSet<LayerFilterInfo> choices = new TreeSet<LayerFilterInfo>();
		// The first and third rows are equal. The TreeSet keeps one of them, and "east" orders
		// before "west".
		for (String[] row : new String[][] {{"west", "2001"}, {"east", "2002"}, {"west", "2001"}}) {
			// The fourth argument gives display labels: the region value in upper case and null
			// for year. toString shows the label, so the first choice prints "EAST".
			LayerFilterInfo info = new LayerFilterInfo(graph.getId(), vars, row, new String[] {row[0].toUpperCase(), null});
			// Every choice is told that the selected categories are west and 2001.
			info.setSelected(new String[] {"west", "2001"});
			choices.add(info);
		}
		assertEquals(2, choices.size());
		assertEquals("EAST", choices.first().toString());
		// Built from the choices, an empty layer array and a title. getSelected returns the choice
		// whose categories are west and 2001.
		LayerSelectionInfo selection = new LayerSelectionInfo(choices, new com.qualara.vis.specification.facet.LayerSpecification[0], "Region");
		assertEquals(Arrays.asList("west", "2001"), Arrays.asList(selection.getSelected().getCategories()));

	}
}
