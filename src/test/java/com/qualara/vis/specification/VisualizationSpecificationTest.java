/*
 * Reads a VizML bar chart from a string and checks the rules its specification tree keeps.
 * References resolve by id to the very object stored under that id, and writing then reading back
 * gives an equivalent tree. A specification set as a reference joins the tree together with the
 * source it points to. An undeclared reference attribute, an id used twice and a reference to no
 * id are all refused. Change events reach only listeners added to that specification. Every test
 * builds its own tree from the BAR_CHART text, so no tree is shared between tests.
 */
package com.qualara.vis.specification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.vis.exception.DuplicateIdException;
import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.aesthetic.ColorAestheticSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.element.PositionModifierType;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A VizML specification read, changed and written back, with the rules its tree keeps: references
 * by id, declared references, unique ids, and change events to listeners.
 */
public class VisualizationSpecificationTest {

	/**
	 * One graph with two dimensions holding a stacked interval of the mean of sales by region.
	 * Both variables read from the user source sales_data, and the extension carries a free
	 * attribute that is read back through get.
	 */
	private static final String BAR_CHART = "<visualization xmlns=\"http://xml.qualara.com/visualization\""
			+ " version=\"2.9\" id=\"vis_t1\">"
			+ "<userSource id=\"sales_data\"/>"
			+ "<sourceVariable id=\"region\" source=\"sales_data\" sourceName=\"REGION\" categorical=\"true\"/>"
			+ "<sourceVariable id=\"sales\" source=\"sales_data\" sourceName=\"SALES\"/>"
			+ "<graph id=\"graph_t1\"><coordinates id=\"coords_t1\"><dimension id=\"dim_t1\"/><dimension id=\"dim_t2\"/>"
			+ "</coordinates><interval id=\"bars\" x=\"region\" y=\"sales\" positionModifier=\"stack\">"
			+ "<summaryStatistic id=\"stat_t1\" method=\"mean\"/></interval></graph>"
			+ "<extension id=\"ext_t1\" editor=\"chart editor\"/></visualization>";

	@Test
	public void aVizmlSpecificationIsReadAndWrittenBack() throws Exception {
		VisualizationSpecification vis = new VisualizationSpecification(new StringReader(BAR_CHART));
		// The version is parsed from text into a float, so it is compared within a tolerance
		// rather than exactly.
		assertEquals(2.9f, vis.getVersion(), 1e-6f);
		assertEquals(2, vis.getVariableSpecifications().length);
		// The graph is the only frame in BAR_CHART, so index 0 is safe to cast.
		GraphSpecification graph = (GraphSpecification) vis.getFrameSpecifications()[0];
		ElementSpecification bars = graph.getElementSpecifications()[0];
		// assertSame: the x reference is the object stored under the id region, not an equal copy.
		assertSame(vis.getSpecification("region"), bars.getX());
		assertSame(PositionModifierType.STACK, bars.getPositionModifier());
		assertSame(SummaryType.MEAN, ((SummaryStatisticSpecification) bars.getStatistics()[0]).getMethod());
		assertEquals("chart editor", vis.getExtensionSpecifications()[0].get("editor"));

		StringWriter out = new StringWriter();
		vis.writeXml(out);
		String written = out.toString();
		// The default namespace must survive writing, or the reader would not take the output
		// back.
		assertTrue(written, written.contains("xmlns=\"http://xml.qualara.com/visualization\""));
		VisualizationSpecification again = new VisualizationSpecification(new StringReader(written));
		// again is a separate tree, so equivalent compares content, not identity.
		assertTrue(vis.equivalent(again));
		assertEquals("SALES", ((SourceVariableSpecification) again.getSpecification("sales")).getSourceName());
	}

	@Test
	public void aSpecificationNamingADtdIsReadWithoutReadingTheDtd() throws Exception {
		// The DOCTYPE names a file that does not exist, so reading succeeds only if the external
		// DTD is not fetched.
		VisualizationSpecification vis = new VisualizationSpecification(new StringReader(
				"<!DOCTYPE visualization SYSTEM \"no-such-file.dtd\">" + BAR_CHART));
		assertEquals(2, vis.getVariableSpecifications().length);
	}

	@Test
	public void anAestheticWrittenUnderItsOwnElementNameIsReadBack() throws Exception {
		// The color aesthetic is added after reading; it must be written under the element name
		// color and read back into an equivalent tree.
		VisualizationSpecification vis = new VisualizationSpecification(new StringReader(BAR_CHART));
		((ElementSpecification) vis.getSpecification("bars")).addAesthetic(
				new ColorAestheticSpecification((SourceVariableSpecification) vis.getSpecification("region")));
		StringWriter out = new StringWriter();
		vis.writeXml(out);
		assertTrue(out.toString(), out.toString().contains("<color "));
		assertTrue(vis.equivalent(new VisualizationSpecification(new StringReader(out.toString()))));
	}

	@Test
	public void aReferencedSpecificationJoinsTheTree() throws Exception {
		VisualizationSpecification vis = new VisualizationSpecification(new StringReader(BAR_CHART));
		IntervalSpecification bars = (IntervalSpecification) vis.getSpecification("bars");
		// other and profit are built outside the tree and have no top until they are referenced.
		UserSourceSpecification other = new UserSourceSpecification("other_data");
		SourceVariableSpecification profit = new SourceVariableSpecification("PROFIT", other);
		bars.setY(profit);
		// Setting y makes vis the top of profit and adds it as a third variable to the two read
		// in.
		assertSame(vis, profit.getTop());
		assertEquals(3, vis.getVariableSpecifications().length);
		vis.checkReferentialIntegrity();
		// The source that profit reads from ends up under vis as well.
		assertSame(vis, other.getTop());
	}

	@Test
	public void referencesMustBeDeclaredAndResolveToOneSpecification() throws Exception {
		VisualizationSpecification vis = new VisualizationSpecification(new StringReader(BAR_CHART));
		AbstractSpecification bars = (AbstractSpecification) vis.getSpecification("bars");
		try {
			// colour is not a reference the interval declares, so setting it throws.
			SpecificationConverter.setAttribute(bars, "colour", vis.getSpecification("sales"));
			fail("an undeclared reference was set");
		} catch (UndeclaredReferenceException e) {
			// expected
		}
		// Renaming sales to region gives two specifications one id; the later lookup, not setId,
		// is what throws.
		SpecificationConverter.setId((AbstractSpecification) vis.getSpecification("sales"), "region");
		try {
			vis.getSpecification("region");
			fail("two specifications share an id");
		} catch (DuplicateIdException e) {
			// expected
		}
		VisualizationSpecification dangling = new VisualizationSpecification(
				new StringReader(BAR_CHART.replace("y=\"sales\"", "y=\"profit\"")));
		try {
			dangling.writeXml(new StringWriter());
			fail("a reference to no specification was written");
		} catch (SpecificationException e) {
			assertTrue(e.getMessage().contains("profit"));
		}
	}

	@Test
	public void changesAreToldToTheListenersOfTheSpecificationOnly() throws Exception {
		VisualizationSpecification vis = new VisualizationSpecification(new StringReader(BAR_CHART));
		// final because the anonymous listener adds to it.
		final List<SpecificationChangeEvent> heard = new ArrayList<SpecificationChangeEvent>();
		SpecificationListener listener = new SpecificationListener() {
			public void specificationChanged(SpecificationChangeEvent event) {
				heard.add(event);
			}
		};
		vis.addListener(listener);
		vis.fireSpecificationChangedEvent(new SpecificationChangeEvent(this, "paging"));
		assertEquals(1, heard.size());
		assertEquals("paging", heard.get(0).getCommand());
		// The paging command carries a severity that asks for a data pass.
		assertTrue(heard.get(0).getSeverity().needsDataPass());

		// The clone does not carry the listener, and after removal vis no longer calls it, so
		// heard stays at one event.
		vis.clone().fireSpecificationChangedEvent(new SpecificationChangeEvent(this, "copy"));
		vis.removeListener(listener);
		vis.fireSpecificationChangedEvent(new SpecificationChangeEvent(this, "after removal"));
		assertEquals(1, heard.size());
	}
}
