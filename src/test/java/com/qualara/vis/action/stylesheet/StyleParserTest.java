/*
 * Feeds style sheet text to StyleParser and StyleStatement and checks how statements are filed by
 * target, numbered and marked as indexed. It then checks how a statement is matched against a
 * specification's ancestry, which a Genealogy built over a shared map provides.
 */
package com.qualara.vis.action.stylesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.PointSpecification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A style sheet parsed into statements per target, and which specifications each statement styles.
 */
public class StyleParserTest {

	@Test
	public void styleSheetParsedIntoStatementsPerTarget() throws Exception {
		// "*" is filed under GLOBAL. The comma in "graph point, legend" gives one body two
		// targets, filed under both POINT and LEGEND. "point[2]" adds a second, indexed statement
		// for POINT, so POINT holds two statements.
		Map<String, List<StyleStatement>> map = StyleParser.parseStatements(
				"* { font-size: 9pt } graph point, legend { color: red; stroke-width: 2px } point[2] { symbol: square }");
		StyleStatement global = map.get(StyleParser.GLOBAL).get(0);
		assertTrue(global.isGlobal());
		StyleStatement red = map.get(StyleParser.LEGEND).get(0);
		assertEquals("red", red.getAttributes().get("color"));
		// The second rule in the sheet reports order 1.
		assertEquals(1, red.getOrder());
		assertEquals(2, map.get(StyleParser.POINT).size());
		assertFalse(red.isIndexed());
		assertTrue(map.get(StyleParser.POINT).get(1).isIndexed());
	}

	@Test
	public void statementsApplyToTheSpecificationsTheirTargetsName() throws Exception {
		VisualizationSpecification vis = new VisualizationSpecification();
		GraphSpecification graph = new GraphSpecification();
		vis.addFrame(graph);
		PointSpecification first = new PointSpecification();
		PointSpecification second = new PointSpecification();
		graph.addElement(first);
		graph.addElement(second);
		// Both Genealogy objects are built over this same map.
		Map<AbstractSpecification, Genealogy> tree = new HashMap<AbstractSpecification, Genealogy>();
		Genealogy firstGenealogy = new Genealogy(first, tree);
		Genealogy secondGenealogy = new Genealogy(second, tree);
		// The index counts the graph's point elements: "point[2]" matches the second point added
		// and not the first.
		StyleStatement indexed = StyleStatement.getInstances("point[2] { color: blue }")[0];
		assertFalse(indexed.isStatementApplicable(firstGenealogy, "point", null));
		assertTrue(indexed.isStatementApplicable(secondGenealogy, "point", null));
		// "legend point" needs a legend among the ancestors. The first point sits directly in a
		// graph, so it does not match.
		StyleStatement inLegend = StyleStatement.getInstances("legend point { color: blue }")[0];
		assertFalse(inLegend.isStatementApplicable(firstGenealogy, "point", null));
	}

	/**
	 * An unknown color value makes parsing throw ValueException.
	 */
	@Test(expected = ValueException.class)
	public void badValueRejected() throws Exception {
		StyleParser.parseStatements("point { color: nocolour }");
	}
}
