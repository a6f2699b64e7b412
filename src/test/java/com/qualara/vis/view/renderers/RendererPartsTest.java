package com.qualara.vis.view.renderers;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

import com.qualara.vis.specification.aesthetic.ColorComponentType;

/** How renderers compose an item's color, and how a popup template is filled. */
public class RendererPartsTest {

    @Test
    public void compositeColorJoinsBaseComponentsAndTransparency() {
        RendererCompositeColor c = new RendererCompositeColor(null);
        c.setTransparency(0.25f);
        c.setComponent(ColorComponentType.BRIGHTNESS, 0.5f);
        // no base color from a renderer: the style's color is the start
        Color fromStyle = c.getColor(Color.RED);
        // Brightness 0.5 of red is 127.5, rounded to 128; transparency 0.25 leaves alpha at 255 ×
        // 0.75 = 191.25, shown as 191.
        assertEquals(new Color(128, 0, 0, 191), fromStyle);
        // the base set later still gets the components set earlier
        c.setBase(Color.BLUE);
        assertEquals(new Color(0, 0, 128, 191), c.getColor(Color.RED));
        c.setComponent(ColorComponentType.HUE, 1 / 3f);
        // Hue 1/3 turns the base to green while brightness and alpha stay. With a null style color
        // the blue base set earlier is used.
        assertEquals(new Color(0, 128, 0, 191), c.getColor(null));
        // a copy is changed on its own
        RendererCompositeColor copy = c.copy();
        copy.setTransparency(1);
        assertEquals(191, c.getColor(null).getAlpha());
        assertEquals(0, copy.getColor(null).getAlpha());
    }

    @Test
    public void mapSmithReplacesTheValueAndColumnNameTokens() {
        MapSmith smith = new MapSmith("$v", "$n", "Sales", null);
        // With "#x" as the value token, "$v" is plain text and stays as written; only "$n" is
        // replaced.
        assertEquals("Sales = 12 ($v)", new MapSmith("#x", "$n", "Sales", null)
                .forge("$n = 12 ($v)", "9"));
        assertEquals("Sales: 42, Sales: 42", smith.forge("$n: $v, $n: $v", "42"));
        // A null value replaces its token with empty text, not with "null".
        assertEquals("Sales: ", smith.forge("$n: $v", null));
    }
}
