/*
 * Builds renderers through the Renderers factories and applies each to a RendererContext taken
 * from a red style at size 20, through applyToContext(value, text, context). Each test then reads
 * back the color, size, label, popup and visibility from the context. resetStyle must undo
 * everything the renderers wrote for the previous item.
 */
package com.qualara.vis.view.renderers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.UnitType;
import com.qualara.vis.specification.aesthetic.ColorAffectType;
import com.qualara.vis.specification.aesthetic.SizeType;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.SpecialStyleCycles;
import com.qualara.vis.view.styles.Style;

/** What the renderers write into an item's context, and how a new item starts afresh. */
public class RenderersTest {

    /**
     * The default style with its color turned red; it starts each context and is what resetStyle
     * restores.
     */
    private static final Style RED = new Style(Style.getDefaultStyle(), Collections.singletonMap("color", "#ff0000"));

    /**
     * A new context for each test, so writes from one test do not reach another; 20 is the size
     * that percentage sizes are taken from.
     */
    private static RendererContext context() {
        return new RendererContext(RED, 20, Collections.singletonList(Style.getDefaultTextStyle()),
                new LabelLocation(1, 1, 500, null), true, null, false);
    }

    @Test
    public void colorsComeFromTheCycleAndComposeWithTransparency() {
        RendererContext c = context();
        Renderer color = Renderers.makeColor("c", null, null, null, Color.GRAY, null, false,
                SpecialStyleCycles.getColorDefaultCycle());
        // After setSplitting(false, true), the renderer reads its cycle index from the text "2"
        // instead of from the numeric value.
        color.setSplitting(false, true);
        color.applyToContext(Double.NaN, "2", c); // the third color of the cycle fills the item
        assertEquals(new Color(0xff9900), c.getColor(ColorAffectType.FILL));
        // The color renderer changes only the fill; the stroke keeps the style's red.
        assertEquals(Color.RED, c.getColor(ColorAffectType.STROKE));
        Renderers.makeTransparency("t", null, null, null, ColorAffectType.FILL, true).applyToContext(0.5, null, c);
        // A transparency of 0.5 gives an alpha of 255 · 0.5 = 127.5, rounded to 128.
        assertEquals(128, c.getColor(ColorAffectType.FILL).getAlpha());
        // the style taken from the context shows the color, e.g. for a legend entry
        assertEquals(new Color(0xff, 0x99, 0, 128), c.getStyle().getColor(Style.MAIN, Style.FILL));
        color.applyToContext(Double.NaN, null, c); // a missing value takes the missing color
        // The missing color is the Color.GRAY passed to makeColor, and it keeps the alpha of 128
        // set earlier.
        assertEquals(new Color(128, 128, 128, 128), c.getColor(ColorAffectType.FILL));
    }

    @Test
    public void sizesRunFromLowToHighOfTheHundredPercentSize() {
        RendererContext c = context();
        Length tenPercent = new Length(10, UnitType.PERCENT);
        Renderers.makeSize(SizeType.ALL, "s", tenPercent, Length.PERCENT_100, null, true, null).applyToContext(0.5, null, c);
        // 10 % of 20 is 2 and 100 % is 20, so the value 0.5 gives 2 + 0.5 · 18 = 11.
        assertEquals(11, c.getWidth(), 1e-5); // halfway from 10 % to 100 % of 20
        assertEquals(11, c.getHeight(), 1e-5);
        Renderers.makeSize(SizeType.WIDTH, "s", tenPercent, Length.PERCENT_100, null, true, null).applyToContext(7, null, c);
        // The value 7 lies beyond 1, so the width is held at the high end, 20.
        assertEquals(20, c.getWidth(), 1e-5); // pegged at the high end
        // without low and high: from a quarter of to twice the style's size (here 8px)
        c.resetStyle(new Style(RED, Collections.singletonMap("size", "8px")));
        Renderers.makeSize(SizeType.HEIGHT, "s", null, null, null, true, null).applyToContext(1, null, c);
        // The range runs from a quarter of 8 to twice 8, that is from 2 to 16, so the value 1
        // gives 16.
        assertEquals(16, c.getHeight(), 1e-5);
    }

    @Test
    public void labelsPopupsAndVisibilityAreWrittenAndResetPerItem() {
        RendererContext c = context();
        Renderers.makeLabeling(0, null, "n/a", true, null, null, null).applyToContext(Double.NaN, "12.5", c);
        Map<String, LabelRendererContext.Footnote> notes = new LinkedHashMap<String, LabelRendererContext.Footnote>();
        notes.put("12.5", new LabelRendererContext.Footnote("a", 1, null));
        Renderers.makeFootnotes(notes, null).applyToContext(Double.NaN, "12.5", c);
        LabelRendererContext label = c.getLabelContext(0);
        // The footnote for the label text "12.5" adds its mark "a" to the label, and the text is
        // also read as the number 12.5.
        assertEquals("12.5a", label.getLabel().toString());
        assertEquals(12.5, (Double) label.getValue(), 0);
        assertTrue(label.hasConnectingLines());

        PopupRenderer popup = Renderers.makePopup(new MapSmith[] {new MapSmith("$v", "$n", "Sales", null),
                new MapSmith("$w", null, "Region", null)}, "$n=$v in $w", null, null);
        // Each sub-renderer fills the token of its own MapSmith, and applying Region before Sales
        // still gives the complete template.
        popup.makeSubRenderer(1).applyToContext(Double.NaN, "North", c);
        popup.makeSubRenderer(0).applyToContext(Double.NaN, "42", c);
        assertEquals("Sales=42 in North", c.getPopup());

        Renderer visibility = Renderers.makeVisibility("v", null, null, null, true);
        visibility.setSplitting(false, true);
        // With splitting on, the category text "0" hides the item.
        visibility.applyToContext(Double.NaN, "0", c); // the first category hides the item
        assertFalse(c.isVisible());

        c.resetStyle(RED);
        // resetStyle brings back visibility, clears the popup and the label, and restores the red
        // fill.
        assertTrue(c.isVisible());
        assertNull(c.getPopup());
        assertNull(c.getLabelContext(0).getLabel());
        assertEquals(Color.RED, c.getColor(ColorAffectType.FILL));
    }
}
