/*
 * Writes a StyleSpecification with toXmlElement, checks a few attribute spellings, and reads the
 * element into a new instance. An unknown value is refused by the getter, not by makeFromXml.
 * Reading a bad document therefore succeeds, and the failure appears only when the value is
 * requested.
 */
package com.qualara.vis.specification.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.qualara.vis.exception.SpecificationException;

import java.awt.Color;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * A style writes its symbol, fill, color (with its transparency), font and stroke values as CSS-like attributes and parses them
 * back; an attribute value that names no constant is refused when it is read.
 */
public class StyleSpecificationValuesTest {

	@Test
	public void styleValuesSurviveWritingAndReading() throws Exception {
		StyleSpecification style = new StyleSpecification();
		style.setSymbol(SymbolType.DIAMOND);
		// The fill takes a gradient method, a colour, three numbers and an inversion flag. After
		// reading, the test checks only the method, the 45.0 that getAngle returns, and the flag.
		style.setFill(new Fill(GradientMethodType.RADIAL, Color.red, 0.5, 45.0, 1.0, Boolean.TRUE));
		style.setFontBold(Boolean.TRUE);
		style.setStrokeDecoration(StrokeDecorationType.ETCH_LOWERED);
		// A fully transparent black checks that an alpha of 0 comes back after reading.
		style.setColor(new Color(0, 0, 0, 0));

		Element element = style.toXmlElement();
		assertEquals("diamond", element.getAttribute("symbol"));
		assertEquals("radial", element.getAttribute("gradient-method"));
		assertEquals("bold", element.getAttribute("font-weight"));

		StyleSpecification read = new StyleSpecification();
		read.makeFromXml(element);
		assertSame(SymbolType.DIAMOND, read.getSymbol());
		assertSame(GradientMethodType.RADIAL, read.getFill().getMethod());
		assertEquals(45.0, read.getFill().getAngle(), 0.0);
		assertEquals(Boolean.TRUE, read.getFill().isInverted());
		assertEquals(Boolean.TRUE, read.getFontBold());
		assertSame(StrokeDecorationType.ETCH_LOWERED, read.getStrokeDecoration());
		// A property that was never set reads back as null.
		assertNull(read.getTextLocationHorizontal());
		assertEquals(0, read.getColor().getAlpha());
	}

	@Test
	public void unknownSymbolInTheDocumentIsRefused() throws Exception {
		StyleSpecification style = new StyleSpecification();
		style.setSymbol(SymbolType.CIRCLE);
		Element element = style.toXmlElement();
		// The attribute is overwritten after writing, so the element holds a symbol that names no
		// constant.
		element.setAttribute("symbol", "hexagon");
		StyleSpecification read = new StyleSpecification();
		// makeFromXml does not throw here; the error comes from getSymbol.
		read.makeFromXml(element);
		try {
			read.getSymbol();
			fail("an unknown symbol must be refused");
		} catch (SpecificationException expected) {
			// expected
		}
	}
}
