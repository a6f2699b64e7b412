/*
 * Builds a one-point chart with a red style and a style aesthetic that holds a cycle. It runs one
 * of StyleSheetExtractor's two strip methods on the chart and checks what is left. Each test
 * builds a new chart, because both methods change the specification they are given.
 */
package com.qualara.vis.graphboard.styleSheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.StyleAestheticSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.style.StyleCycleSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.awt.Color;

import org.junit.Test;

/**
 * Taking the styles out of a chart: every style goes; the style aesthetics go too, or stay without
 * their cycles when the template extractor asks to keep them.
 */
public class StyleSheetExtractorTest {

    /**
     * The nesting is visualization, graph, point. The point carries both the style and the
     * aesthetic, so the tests find them by searching descendants.
     */
    private static VisualizationSpecification styledChart() {
        VisualizationSpecification vis = new VisualizationSpecification();
        GraphSpecification graph = new GraphSpecification();
        PointSpecification point = new PointSpecification();
        StyleSpecification style = new StyleSpecification();
        style.setColor(Color.RED);
        point.setStyle(style);
        StyleAestheticSpecification aesthetic = new StyleAestheticSpecification();
        aesthetic.setStyleCycleSpecification(new StyleCycleSpecification());
        point.addAesthetic(aesthetic);
        graph.addElement(point);
        vis.addFrame(graph);
        return vis;
    }

    @Test
    public void stylesAndStyleAestheticsAreStripped() {
        VisualizationSpecification vis = styledChart();
        // Afterwards the style and the aesthetic are both gone. The search over descendants shows
        // that the aesthetic was removed from the tree, not just emptied.
        StyleSheetExtractor.stripStyles(vis);
        PointSpecification point = vis.findDescendantsOfType(PointSpecification.class)[0];
        assertNull(point.getStyle());
        assertEquals(0, vis.findDescendantsOfType(StyleAestheticSpecification.class).length);
    }

    @Test
    public void styleAestheticsStayWithoutTheirCyclesWhenAsked() {
        VisualizationSpecification vis = styledChart();
        // The aesthetic stays in place but loses its cycle, while the style goes as it does in
        // stripStyles.
        StyleSheetExtractor.stripStylesLeavingStyleAesthetics(vis);
        assertNull(vis.findDescendantsOfType(PointSpecification.class)[0].getStyle());
        StyleAestheticSpecification[] aesthetics = vis.findDescendantsOfType(StyleAestheticSpecification.class);
        assertEquals(1, aesthetics.length);
        assertNotNull(aesthetics[0]);
        assertNull(aesthetics[0].getStyleCycleSpecification());
    }
}
