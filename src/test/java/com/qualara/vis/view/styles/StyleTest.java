/*
 * Checks how a Style looks up properties through its parent chain and sizes them against a base
 * length, how a margin for one side overrides the margin for all sides, and how the symbol maker
 * tells line symbols from fillable ones and closes outline shapes.
 */
package com.qualara.vis.view.styles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class StyleTest {

    @Test
    public void propertiesAreLookedUpDownTheChainAndPercentOfTheBase() {
        Map<String, String> base = new HashMap<String, String>();
        base.put("color", "#ff0000");
        base.put("width", "50%");
        Style top = new Style(new Style(base), java.util.Collections.singletonMap("opacity", "0.5"));
        // The color comes from the parent style and the opacity from the child, so red gets an
        // alpha of 0.5 · 255, rounded to 128.
        assertEquals(new Color(255, 0, 0, 128), top.getColor(Style.MAIN, Style.FILL));
        // no color2: the secondary color is the main one (symbols compare the two before and after renderers)
        assertEquals(new Color(255, 0, 0, 128), top.getColor(Style.SECONDARY, Style.FILL));
        // A width of 50 % of the base 80 is 40.
        assertEquals(40f, top.getWidth(80), 0);
        // No style in the chain sets a size, so the result is NaN.
        assertTrue(Float.isNaN(top.getSize(80)));
        assertFalse(Style.getHiddenStyle().isVisible());
        assertTrue(Style.getDefaultStyle().isVisible());
    }

    @Test
    public void boxDecorationTakesEachSideOverTheWholeMargin() {
        Map<String, String> m = new HashMap<String, String>();
        m.put("margin", "2px");
        m.put("margin-top", "10%");
        Style s = new Style(m);
        assertFalse(s.isMarginsAndPaddingsDefault());
        float[] margins = s.getBoxDecoration(50).getMargins();
        assertEquals(2f, margins[0], 0);
        // margin-top, 10 % of 50 = 5, overrides the 2px set for every side; index 1 holds the top
        // side.
        assertEquals(5f, margins[1], 0);
        assertTrue(Style.getDefaultStyle().isMarginsAndPaddingsDefault());
    }

    @Test
    public void lineSymbolsCannotBeFilled() {
        assertTrue(SymbolMaker.getInstance(Style.getDefaultStyle(), "circle").isFillable());
        // The style's ibeam symbol is used instead of the circle passed in, and a line symbol
        // cannot be filled.
        assertFalse(SymbolMaker.getInstance(new Style("symbol", "ibeam"), "circle").isFillable());
        float[][] xy = SymbolMaker.getInstance(Style.getDefaultStyle(), "square")
                .make2DShapePoints(new java.awt.geom.Rectangle2D.Double(0, 0, 4, 2), false, true);
        // The square's outline is closed: five points, with the last one repeating the first.
        assertEquals(5, xy[0].length);
        assertEquals(xy[0][0], xy[0][4], 0);
    }
}
