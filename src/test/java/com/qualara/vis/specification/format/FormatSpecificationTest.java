/*
 * Sets values of several kinds on a FormatSpecification: enumerated constants, a number, a flag, a
 * text, a relabel child and a unit rule child. It then writes the format with toXmlElement, reads
 * the element into a new instance with makeFromXml, and compares each value. Enumerated constants
 * are written as their VizML spellings, as the useScientific attribute shows.
 */
package com.qualara.vis.specification.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * A format is written as VizML attributes and children and read back the same.
 */
public class FormatSpecificationTest {

	@Test
	public void formatSurvivesWritingAndReading() throws Exception {
		FormatSpecification format = new FormatSpecification();
		format.setUseScientific(ScientificType.ONLY_FOR_SMALL);
		format.setMdyOrder(MdyOrderType.DAY_MONTH_YEAR);
		format.setMaximumFractionDigits(2);
		format.setTryStringsAsNumbers(false);
		format.setSeparaterCharacters(",.");
		format.addRelabel(new RelabelSpecification("m", "Male"));
		UnitRuleSpecification thousands = new UnitRuleSpecification();
		// A unit rule with factor 1000 and suffix K, so the test can check both child values after
		// reading.
		thousands.setFactor(1000.0);
		thousands.setSuffix("K");
		format.addNumberRule(thousands);

		Element element = format.toXmlElement();
		assertEquals("format", element.getTagName());
		assertEquals("onlyForSmall", element.getAttribute("useScientific"));

		FormatSpecification read = new FormatSpecification();
		read.makeFromXml(element);
		assertSame(ScientificType.ONLY_FOR_SMALL, read.getUseScientific());
		assertSame(MdyOrderType.DAY_MONTH_YEAR, read.getMdyOrder());
		// The getters return boxed values, so the digit count is compared as Integer 2 and the
		// flag as Boolean.FALSE.
		assertEquals(Integer.valueOf(2), read.getMaximumFractionDigits());
		assertEquals(Boolean.FALSE, read.isTryStringsAsNumbers());
		assertEquals(",.", read.getSeparaterCharacters());
		assertEquals(1, read.getRelabeling().length);
		assertEquals("Male", read.getRelabeling()[0].getTo());
		assertEquals(1000.0, read.getNumberRuleSpecifications()[0].getFactor(), 0.0);
		assertEquals("K", read.getNumberRuleSpecifications()[0].getSuffix());
	}
}
